/*
 * Lets the user type a vehicle identifier, asks SingletonRetrofit for it, and waits for the answer
 * as a "MONITORING_ACTION" broadcast. While the request is pending, a loading container is shown
 * and the inputs are locked through setViewsClickable. When the broadcast marks the vehicle valid,
 * a Quiz row is built from the broadcast extras plus the logged-in User and stored through the
 * ORMLite Dao. FormActivity is then opened with the vehicle and the row's id, and this screen
 * finishes. The receiver only listens between onResume and onPause, so replies that arrive while
 * the screen is paused are not handled here.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Quiz;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MonitoringActivity extends AppCompatActivity {

    private EditText veiculo;
    private Button continuar;
    /**
     * Overlay shown while the vehicle request is pending and hidden again by the receiver.
     */
    private RelativeLayout container_loading_monitoring;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitoring);

        setTitle("Monitoramento");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        veiculo = findViewById(R.id.buscar_veiculo);
        continuar = findViewById(R.id.continuar);
        container_loading_monitoring = findViewById(R.id.loading_monitoring_container);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty string is rejected, so whitespace-only input is still sent; the
                // result is not returned here but arrives later as a broadcast handled by
                // receiver.
                if(!veiculo.getText().toString().isEmpty()){
                    container_loading_monitoring.setVisibility(View.VISIBLE);
                    // Locking the inputs keeps a second request from starting while the first is
                    // pending; the receiver unlocks them.
                    setViewsClickable(false);
                    SingletonRetrofit.getInstance(getApplicationContext())
                            .getCabecalho(veiculo.getText().toString());
                }else{
                    Toast.makeText(getApplicationContext(),"Campo vazio!",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    //Broadcast receiver que recebe a resposta da consulta do veículo
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The overlay is hidden first, whatever the reply, so the screen is not left blocked
            // once an answer comes back.
            container_loading_monitoring.setVisibility(View.GONE);
            continuar.setClickable(true);

            try {
                Quiz quiz = new Quiz();

                // An invalid vehicle, or a missing "ValidVeiculo" extra, skips straight to
                // unlocking the views below with no message to the user.
                if(intent.getBooleanExtra("ValidVeiculo",false)){
                    //Guardar a data setada pelo sistema na variavel. PADRÃO dd/MM/yy
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());//Define o padrão de formato//
                    // The date is formatted in the device's default locale as two-digit day, month
                    // and year separated by slashes.
                    String dateIniFormatada = dateFormat.format(new Date());

                    //Pegar o nome completo e a matricula do instrutor
                    User user = DBHelperMivalixTelemetria.getInstance(MonitoringActivity.this.
                            getApplicationContext())
                            .getDao(User.class).queryBuilder().where().eq("IS_LOGGED",true)
                            .queryForFirst();

                    //Setar todos os dados no objeto Quiz
                    quiz.setStatus(0);
                    quiz.setVeiculo(intent.getStringExtra("veiculo"));
                    quiz.setDataQuiz(dateIniFormatada);
                    quiz.setLocalDesembarque(intent.getStringExtra("localDesembarque"));
                    quiz.setLocalEmbarque(intent.getStringExtra("localEmbarque"));
                    quiz.setMatriculaMotorista(intent.getStringExtra("matricula"));
                    quiz.setNomeMotorista(intent.getStringExtra("nomeMotorista"));
                    quiz.setDescricaoLinha(intent.getStringExtra("linha"));
                    // user is the first User row whose IS_LOGGED column is true, from the query
                    // above; its name and matricula are copied into the Quiz.
                    quiz.setNomeInstrutor(user.getName());
                    quiz.setMatriculaInstrutor(user.getMatricula());
                    quiz.setIdInsertGaragem(intent.getStringExtra("idInsertGaragem"));
                    quiz.setIdInsertLinha(intent.getStringExtra("idInsertLinha"));
                    quiz.setIdInsertVeiculo(intent.getStringExtra("idInsertVeiculo"));

                    //Inserir o objeto no banco de dados do celular
                    Dao<Quiz,Integer> quizDao = DBHelperMivalixTelemetria.getInstance(MonitoringActivity.this.
                            getApplicationContext())
                            .getDao(Quiz.class);

                    // Besides the copied name and matricula fields, the same User object is also
                    // linked to the Quiz.
                    quiz.setUser(user);

                    // create inserts the row, and quiz.getId() is read only after this call, so
                    // the id passed to FormActivity is read from the stored object.
                    quizDao.create(quiz);

                    Intent iForm = new Intent(MonitoringActivity.this, FormActivity.class);
                    iForm.putExtra("veiculo",intent.getStringExtra("veiculo"));
                    iForm.putExtra("id",String.valueOf(quiz.getId()));
                    startActivity(iForm);

                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

                    // Finishing here removes this screen, so leaving FormActivity does not come
                    // back to the vehicle search.
                    MonitoringActivity.this.finish();
                }

                // Reached on both valid and invalid replies; after a successful insert it only
                // resets the views of an activity that is already finishing.
                container_loading_monitoring.setVisibility(View.GONE);
                setViewsClickable(true);
            } catch (SQLException e) {}

        }
    };

    @Override
    public void onResume(){
        super.onResume();

        IntentFilter iFilter = new IntentFilter("MONITORING_ACTION");
        // Registered in onResume and paired with the unregister call in onPause.
        registerReceiver(receiver,iFilter);
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Up and Back both start ActionActivity explicitly and finish, sliding left to mirror the
        // right slide used when moving forward.
        Intent i = new Intent(this, ActionActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
        finish();

        return true;
    }

    @Override
    public void onPause(){
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onBackPressed(){
        Intent i = new Intent(this, ActionActivity.class);
        startActivity(i);

        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
        finish();
    }

    //Define se os elementos da View podem ter algum tipo de ação
    public void setViewsClickable(boolean clickable){
        // Turning off clickable and both focus flags stops the EditText from taking taps or focus
        // without disabling it.
        veiculo.setClickable(clickable);
        veiculo.setFocusable(clickable);
        veiculo.setFocusableInTouchMode(clickable);

        continuar.setClickable(clickable);
    }
}
