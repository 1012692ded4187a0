/*
 * Edits the header data of one quiz (date, times, instructor, driver, line, vehicle, boarding and
 * alighting places) and then moves on to its evaluation. onCreate reads the logged-in user's
 * restriction and the quiz whose id comes as a String extra, then fills the fields; for a quiz
 * without a start time it presets today's date and the current time. Continuar validates the
 * fields and saves them. It then opens EvaluationActivity directly when cameFromConsult is set;
 * otherwise it asks SingletonRetrofit for the vehicle's questionnaire and waits for
 * VEICULO_QUESTIONARIO_ACTION broadcasts, which the receiver turns into Question and Answer rows.
 * The receiver is registered only between onResume and onPause.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Answer;
import br.com.mivalix.citgismobile.entity.Question;
import br.com.mivalix.citgismobile.entity.Quiz;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.util.Mask;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FormActivity extends AppCompatActivity {
    private EditText data, horaFim, horaInicio, nomeInstrutor, nomeMotorista, matriculaInstrutor, matriculaMotorista, linha, veiculo;
    private EditText localEmbarque, localDesembarque;
    private int idQuiz;
    private boolean cameFromConsult;
    /**
     * Restriction of the logged-in user, sent with the vehicle in the questionnaire request; it
     * stays null if loading the user fails.
     */
    private String restricao;
    private SharedPreferences prefs;
    Button continuar;
    /**
     * Overlay shown while the questionnaire request is pending; the receiver hides it.
     */
    private RelativeLayout loading_container_form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        setTitle("Formulário");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must hold a decimal integer string; EvaluationActivity builds it with
        // String.valueOf when returning here.
        idQuiz = Integer.valueOf(getIntent().getStringExtra("id"));
        cameFromConsult = getIntent().getBooleanExtra("cameFromConsult", false);
        prefs = getSharedPreferences(Constants.SHARED_PREF_KEY, MODE_PRIVATE);
        prefs.edit().putBoolean("canUpload", false).apply();

        try {
            DBHelperMivalixTelemetria dbHelper = DBHelperMivalixTelemetria.getInstance(getApplicationContext());
            Dao<User, Integer> userDAO = dbHelper.getDao(User.class);
            // The first user row with IS_LOGGED true supplies the restriction.
            User user = userDAO.queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();

            restricao = user.getRestricao();
        } catch (SQLException e) {
            // On a database error the screen still opens, with restricao left unset.
            Toast.makeText(getBaseContext(), R.string.erro_carregar_restricao, Toast.LENGTH_SHORT).show();
        }

        try {
            DBHelperMivalixTelemetria dbHelper = DBHelperMivalixTelemetria.getInstance(getApplicationContext());
            final Dao<Quiz, Integer> quizDAO = dbHelper.getDao(Quiz.class);
            // The quiz is final so that the click listener below can update this same loaded
            // object.
            final Quiz quiz = quizDAO.queryBuilder().where().eq("ID", idQuiz).queryForFirst();

            continuar = findViewById(R.id.continuar_form);
            loading_container_form = findViewById(R.id.loading_form_container);
            data = findViewById(R.id.data);
            horaFim = findViewById(R.id.hora_fim);
            horaInicio = findViewById(R.id.hora_inicio);
            nomeInstrutor = findViewById(R.id.nome_instrutor);
            nomeMotorista = findViewById(R.id.nome_motorista);
            matriculaInstrutor = findViewById(R.id.matricula_instrutor);
            matriculaMotorista = findViewById(R.id.matricula_motorista);
            linha = findViewById(R.id.codigo_linha);
            veiculo = findViewById(R.id.veiculo);
            localEmbarque = findViewById(R.id.local_embarque);
            localDesembarque = findViewById(R.id.local_desembarque);

            // The fields start with the stored values, so reopening a saved quiz shows what was
            // entered before.
            data.setText(quiz.getDataQuiz());
            nomeInstrutor.setText(quiz.getNomeInstrutor());
            nomeMotorista.setText(quiz.getNomeMotorista());
            matriculaMotorista.setText(quiz.getMatriculaMotorista());
            matriculaInstrutor.setText(quiz.getMatriculaInstrutor());
            linha.setText(quiz.getDescricaoLinha());
            veiculo.setText(quiz.getVeiculo());
            localDesembarque.setText(quiz.getLocalDesembarque());
            localEmbarque.setText(quiz.getLocalEmbarque());
            horaFim.setText(quiz.getHoraFim());
            horaInicio.setText(quiz.getHoraInicio());

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is saved unless every required field is filled;
                    // verificaPreenchimento shows a toast naming the first empty one.
                    if (verificaPreenchimento()) {
                        quiz.setDataQuiz(data.getText().toString());
                        quiz.setNomeInstrutor(nomeInstrutor.getText().toString());
                        quiz.setNomeMotorista(nomeMotorista.getText().toString());
                        quiz.setMatriculaInstrutor(matriculaInstrutor.getText().toString());
                        quiz.setMatriculaMotorista(matriculaMotorista.getText().toString());
                        quiz.setDescricaoLinha(linha.getText().toString());
                        quiz.setVeiculo(veiculo.getText().toString());
                        quiz.setLocalEmbarque(localEmbarque.getText().toString());
                        quiz.setLocalDesembarque(localDesembarque.getText().toString());
                        // Hora fim is saved as typed, even when empty; EvaluationActivity fills it
                        // at finalization only if it is still empty.
                        quiz.setHoraFim(horaFim.getText().toString());
                        quiz.setHoraInicio(horaInicio.getText().toString());

                        try {
                            quizDAO.update(quiz);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // When cameFromConsult is set, the questionnaire request is skipped and
                        // the evaluation opens at once with the same quiz id and flag.
                        if (cameFromConsult) {
                            Intent intent = new Intent(FormActivity.this, EvaluationActivity.class);
                            intent.putExtra("idQuiz", idQuiz);
                            intent.putExtra("cameFromConsult", cameFromConsult);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                            FormActivity.this.finish();
                        } else {
                            // The fields and the button are locked and the overlay is shown until
                            // a broadcast reaches the receiver, which unlocks them.
                            setViewsClickable(false);
                            loading_container_form.setVisibility(View.VISIBLE);
                            getSharedPreferences(Constants.SHARED_PREF_KEY, MODE_PRIVATE);
                            // The vehicle is read from the field at click time, after the quiz has
                            // been saved above.
                            SingletonRetrofit.getInstance(getApplicationContext()).getVeiculoQuestionario(veiculo.getText().toString(), restricao);
                        }
                    }
                }
            });

            // The time and date strings come from the same Calendar reading, so the preset date
            // and start time agree.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String horaAtual = dateformat.format(c.getTime());
            dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String dataAtual = dateformat.format(c.getTime());

            // The date mask is attached before the defaults are written, so the current date set
            // below also passes through its TextWatcher; the stored date set earlier did not.
            this.data.addTextChangedListener(Mask.insert(Mask.DATE_MASK, this.data));
            // A quiz whose form was already filled keeps its stored date and start time.
            if (TextUtils.isEmpty(quiz.getHoraInicio())) {
                this.data.setText(dataAtual);
                this.horaInicio.setText(horaAtual);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each VEICULO_QUESTIONARIO_ACTION broadcast while the screen is resumed. It first
     * re-enables continuar and hides the overlay. Then, when ValidQuestion is true, a
     * questionsFinished flag opens the evaluation; otherwise a question text other than a single
     * space is stored with its answers, and anything else shows an error and closes the form.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            continuar.setClickable(true);
            loading_container_form.setVisibility(View.GONE);
            try {
                if (intent.getBooleanExtra("ValidQuestion", false)) {
                    // questionsFinished defaults to true, so a valid broadcast without that extra
                    // counts as the end of the questionnaire.
                    if (intent.getBooleanExtra("questionsFinished", true)) {
                        Intent i = new Intent(FormActivity.this, EvaluationActivity.class);
                        i.putExtra("idQuiz", idQuiz);
                        i.putExtra("cameFromConsult", cameFromConsult);
                        // Both forms of the id are sent; EvaluationActivity reads the int idQuiz.
                        i.putExtra("id", String.valueOf(idQuiz));
                        FormActivity.this.startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        FormActivity.this.finish();
                    } else if (intent.getStringExtra("question").compareTo(" ") != 0) {
                        DBHelperMivalixTelemetria dbHelper = DBHelperMivalixTelemetria.getInstance(getApplicationContext());
                        Dao<Quiz, Integer> quizDAO = dbHelper.getDao(Quiz.class);
                        // The quiz is re-read so the new question is linked to the stored row.
                        Quiz quiz = quizDAO.queryBuilder().where().eq("ID", idQuiz).queryForFirst();

                        Dao<Question, Long> questionDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(Question.class);
                        Dao<Answer, Long> answerDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(Answer.class);
                        Question question = new Question();
                        question.setQuiz(quiz);
                        question.setQuestion(intent.getStringExtra("question"));
                        question.setIdQuestionGiz(intent.getIntExtra("idQuestionGiz", 0));

                        String[] answers = intent.getStringArrayExtra("answers");
                        // The first answer becomes the question's stored answer, so a new question
                        // already has a selection that EvaluationActivity's spinner can match.
                        // Example: answers Sim and Não give answer Sim and two Answer rows.
                        question.setAnswer(answers[0]);
                        // The question is created before its answers so that it has an id for the
                        // Answer rows that reference it.
                        questionDao.create(question);

                        for (int i = 0; i < answers.length; i++) {
                            Answer answer = new Answer();
                            answer.setAnswer(answers[i]);
                            answer.setQuestion(question);
                            answerDao.create(answer);
                        }
                    } else {
                        Toast.makeText(context, "Erro ao recuperar avaliação!", Toast.LENGTH_SHORT).show();
                        FormActivity.this.finish();
                    }
                }
                // This runs for every broadcast, valid or not, unless a database error interrupts
                // it, so the form is usable again after each message.
                FormActivity.this.setViewsClickable(true);
                FormActivity.this.loading_container_form.setVisibility(View.GONE);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public boolean onSupportNavigateUp() {
        // Going up returns to MonitoringActivity without touching canUpload; onDestroy sets it
        // after finish().
        Intent i = new Intent(this, MonitoringActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The flag is set before leaving, just as onDestroy will do again.
        prefs.edit().putBoolean("canUpload", true).apply();
        Intent i = new Intent(this, MonitoringActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause means broadcasts sent while this
        // screen is hidden are not received.
        IntentFilter filter = new IntentFilter("VEICULO_QUESTIONARIO_ACTION");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        // Sets the flag true when the screen is destroyed, whichever way it was left.
        prefs.edit().putBoolean("canUpload", true).apply();
        super.onDestroy();
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, so only one message
     * appears at a time. Text is checked only for emptiness, not format, and hora fim is not
     * required. Example: with both names empty, only the Nome Instrutor message is shown.
     */
    public boolean verificaPreenchimento() {
        if (this.nomeInstrutor.getText().toString().isEmpty()) {
            exibeMsgErro("Nome Instrutor");
            return false;
        } else if (this.matriculaInstrutor.getText().toString().isEmpty()) {
            exibeMsgErro("Matrícula Instrutor");
            return false;
        } else if (this.nomeMotorista.getText().toString().isEmpty()) {
            exibeMsgErro("Nome Motorista");
            return false;
        } else if (this.matriculaMotorista.getText().toString().isEmpty()) {
            exibeMsgErro("Matrícula Motorista");
            return false;
        } else if (this.data.getText().toString().isEmpty()) {
            exibeMsgErro("Data");
            return false;
        } else if (this.linha.getText().toString().isEmpty()) {
            exibeMsgErro("Linha");
            return false;
        } else if (this.veiculo.getText().toString().isEmpty()) {
            exibeMsgErro("Veículo");
            return false;
        } else if (this.localEmbarque.getText().toString().isEmpty()) {
            exibeMsgErro("Local Embarque");
            return false;
        } else if (this.horaInicio.getText().toString().isEmpty()) {
            exibeMsgErro("Hora Início");
            return false;
        } else if (this.localDesembarque.getText().toString().isEmpty()) {
            exibeMsgErro("Local Desembarque");
            return false;
        }

        return true;
    }

    /**
     * campo is the field label inserted into the long toast message.
     */
    public void exibeMsgErro(String campo) {
        Toast.makeText(getApplicationContext(), "Preencha o campo " + campo + " corretamente!", Toast.LENGTH_LONG).show();
    }

    /**
     * Locks or unlocks the editable fields and the continuar button together; turning off focus as
     * well as clicks stops a field from taking keyboard input while it is locked.
     */
    public void setViewsClickable(boolean clickable) {
        data.setClickable(clickable);
        nomeInstrutor.setClickable(clickable);
        nomeMotorista.setClickable(clickable);
        matriculaMotorista.setClickable(clickable);
        matriculaInstrutor.setClickable(clickable);
        linha.setClickable(clickable);
        veiculo.setClickable(clickable);
        localDesembarque.setClickable(clickable);
        localEmbarque.setClickable(clickable);

        data.setFocusable(clickable);
        nomeInstrutor.setFocusable(clickable);
        nomeMotorista.setFocusable(clickable);
        matriculaMotorista.setFocusable(clickable);
        matriculaInstrutor.setFocusable(clickable);
        linha.setFocusable(clickable);
        veiculo.setFocusable(clickable);
        localDesembarque.setFocusable(clickable);
        localEmbarque.setFocusable(clickable);

        data.setFocusableInTouchMode(clickable);
        nomeInstrutor.setFocusableInTouchMode(clickable);
        nomeMotorista.setFocusableInTouchMode(clickable);
        matriculaMotorista.setFocusableInTouchMode(clickable);
        matriculaInstrutor.setFocusableInTouchMode(clickable);
        linha.setFocusableInTouchMode(clickable);
        veiculo.setFocusableInTouchMode(clickable);
        localDesembarque.setFocusableInTouchMode(clickable);
        localEmbarque.setFocusableInTouchMode(clickable);

        continuar.setClickable(clickable);
    }
}
