/*
 * Shows the questions of one quiz, lets the user pick an answer for each from a spinner, and then
 * closes the quiz with a note. The quiz id arrives as the int extra idQuiz. onCreate loads the
 * quiz, fills QuestionAdapter with its Question rows and adds a note footer, and each spinner
 * change writes the chosen answer straight to the database. Two panels share the screen:
 * continuarEvaluation shows the finish panel, voltar goes back to the list, and finalizar stamps
 * the end time, saves the note, marks the quiz finished and opens ActionActivity. The canUpload
 * preference is kept false while the screen is open.
 */
package br.com.mivalix.citgismobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Answer;
import br.com.mivalix.citgismobile.entity.Question;
import br.com.mivalix.citgismobile.entity.Quiz;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EvaluationActivity extends AppCompatActivity {
    /**
     * viewEvaluation holds the question list and finishView the closing panel; the continuar and
     * voltar buttons each show one of them and hide the other.
     */
    Button continuarEvaluation, finalizar, voltar;
    RelativeLayout viewEvaluation, finishView;
    private EditText observacao;
    /**
     * Primary key of the quiz being answered; it defaults to 0 when the intent carries no idQuiz
     * extra.
     */
    private int idQuiz;
    private boolean cameFromConsult;
    private Spinner spinner2;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        setTitle("Avaliação");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewEvaluation = findViewById(R.id.evaluation_view);
        finishView = findViewById(R.id.finish_view);
        continuarEvaluation = findViewById(R.id.continuar_evaluation);
        finalizar = findViewById(R.id.finalizar);
        voltar = findViewById(R.id.voltar);
        idQuiz = getIntent().getIntExtra("idQuiz", 0);
        cameFromConsult = getIntent().getBooleanExtra("cameFromConsult", false);
        prefs = getSharedPreferences(Constants.SHARED_PREF_KEY, MODE_PRIVATE);
        // The flag is cleared on entry and again in onResume, so it is false whenever this screen
        // is in front.
        prefs.edit().putBoolean("canUpload", false).apply();

        finalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end time is formatted as hours and minutes at the moment the button is
                // pressed, for example 14:05.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String horaFim = dateformat.format(c.getTime());

                Quiz quiz = null;
                try {
                    DBHelperMivalixTelemetria dbHelper = DBHelperMivalixTelemetria.getInstance(getApplicationContext());
                    Dao<Quiz, Integer> quizDAO = dbHelper.getDao(Quiz.class);
                    quiz = quizDAO.queryBuilder().where().eq("ID", idQuiz).queryForFirst();

                    // se ja tiver preenchido no Form a hora nao atualiza
                    if (quiz.getHoraFim().isEmpty()) quiz.setHoraFim(horaFim);

                    // observacao is the EditText in the footer added in onCreate, so the note
                    // typed under the list is what gets stored.
                    quiz.setObservacao(observacao.getText().toString());
                    // statusFinished 1 marks the quiz as closed; the update then writes the whole
                    // quiz row, including the end time and the note set above.
                    quiz.setStatusFinished(1);
                    quizDAO.update(quiz);
                    Toast.makeText(getApplicationContext(), "Avaliação salva com sucesso!", Toast.LENGTH_SHORT).show();
                } catch (SQLException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.algo_errado, Toast.LENGTH_SHORT).show();
                    // Returning here keeps the user on this screen after a failed save instead of
                    // moving on to ActionActivity.
                    return;
                }

                Intent intent = new Intent(EvaluationActivity.this, ActionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });

        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewEvaluation.setVisibility(View.VISIBLE);
                finishView.setVisibility(View.GONE);
            }
        });

        continuarEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewEvaluation.setVisibility(View.GONE);
                finishView.setVisibility(View.VISIBLE);
            }
        });

        ListView lv = findViewById(R.id.list_view_questions);
        QuestionAdapter adapter = new QuestionAdapter(getApplicationContext());

        try {
            DBHelperMivalixTelemetria dbHelper = DBHelperMivalixTelemetria.getInstance(getApplicationContext());
            Dao<Quiz, Integer> quizDAO = dbHelper.getDao(Quiz.class);
            Quiz quiz = quizDAO.queryBuilder().where().eq("ID", idQuiz).queryForFirst();

            // Questions are matched by their QUIZ foreign column against the loaded quiz object,
            // so only this quiz's questions are listed, in the order the query returns them.
            List<Question> allQuestions = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(Question.class).queryBuilder().where().eq("QUIZ", quiz).query();

            for (Question q : allQuestions) {
                adapter.addItem(q);
            }

            LayoutInflater inflater = getLayoutInflater();
            // The note footer is added before setAdapter, which older Android versions require for
            // ListView footers; it scrolls in after the last question.
            View footerObservacao = inflater.inflate(R.layout.view_footer_note, null);
            observacao = footerObservacao.findViewById(R.id.et_observacao);
            lv.addFooterView(footerObservacao);

            lv.setAdapter(adapter);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag again each time the screen returns to the foreground.
        prefs.edit().putBoolean("canUpload", false).apply();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // FormActivity parses its quiz id from a String extra named id, so the int is converted
        // here.
        Intent intent = new Intent(this, FormActivity.class);
        intent.putExtra("id", String.valueOf(idQuiz));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // Sets the flag true when the activity is destroyed, including after the finish() calls in
        // the up and back handlers, so it is true once this screen is gone, whichever way it was
        // left.
        prefs.edit().putBoolean("canUpload", true).apply();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The flag is set before navigating; FormActivity's onCreate clears it again as soon as it
        // opens.
        prefs.edit().putBoolean("canUpload", true).apply();
        Intent intent = new Intent(EvaluationActivity.this, FormActivity.class);
        intent.putExtra("id", String.valueOf(idQuiz));
        EvaluationActivity.this.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Backs the question ListView with the Question objects added through addItem. Each row
     * re-reads its question from the database, so the list only supplies ids and positions.
     */
    @SuppressLint("ResourceAsColor")
    class QuestionAdapter extends BaseAdapter {
        private ArrayList<Question> questions = new ArrayList<>();
        private Context context;

        QuestionAdapter(Context context) {
            this.context = context;
        }

        public void addItem(Question q) {
            questions.add(q);
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            List<String> lista = new ArrayList<>();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int posicao = 0, indiceResposta = 0;

            // A new row is inflated on every call rather than reusing the recycled view, so each
            // row gets its own spinner and a listener bound to the right question.
            view = inflater.inflate(R.layout.list_question_row, viewGroup, false);
            final Spinner spinner = view.findViewById(R.id.spinner_evaluation);
            TextView question = view.findViewById(R.id.question);

            try {
                DBHelperMivalixTelemetria dbHelper = DBHelperMivalixTelemetria.getInstance(getApplicationContext());
                final Dao<Question, Integer> questionDao = dbHelper.getDao(Question.class);
                // Reloads the question by id instead of using the cached object, so a row redrawn
                // after scrolling shows the answer saved by its last spinner change.
                final Question q = questionDao.queryForId(questions.get(position).getId());
                question.setText((position + 1) + " - " + q.getQuestion());

                // indiceResposta is 1-based; 0 means the saved answer was not found
                for (Answer answer : q.getAnswers()) {
                    posicao++;
                    lista.add(answer.getAnswer());
                    // Example: answers Sim, Não, Parcial with the saved answer Não give
                    // indiceResposta 2, and setSelection below picks index 1. If two answers have
                    // the same text, the last match wins.
                    if (q.getAnswer() != null && q.getAnswer().equals(answer.getAnswer())) {
                        indiceResposta = posicao;
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.view_spinner_evaluation, lista);
                adapter.setDropDownViewResource(R.layout.view_spinner_evaluation);
                spinner.setAdapter(adapter);
                spinner.setSelection(indiceResposta - 1);

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        // This position is the spinner index and shadows getView's row position.
                        // The answer text, not its index, is stored, so the loop above can
                        // reselect it only when it matches an Answer text exactly.
                        String item = spinner.getItemAtPosition(position).toString();
                        q.setAnswer(item);
                        try {
                            // Each selection is written immediately; finalizar only updates the
                            // quiz row, so there is no later save for answers.
                            questionDao.update(q);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

            } catch (SQLException e) {
                e.printStackTrace();
            }

            return view;
        }
    }
}
