/*
 * Lets the user justify either a whole alarm group or one alarm, depending on whether the launch
 * intent carries "alarmesGroup" or "alarme". Each server call goes through SingletonRetrofit and
 * its answer comes back as a local broadcast to one of three receivers. Every call shows the
 * loading overlay and clears clickable, and the matching receiver reverses that. For one alarm,
 * buscaDetalhes runs first, receiverDetails fills the details and then calls buscaMotivos. For a
 * group, the details block is hidden and buscaMotivos runs at once. The action button then sends
 * the chosen reason through executaAcaoAlarme.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.AlarmeDetailsRetrofit;
import br.com.mivalix.citgismobile.retrofit.AlarmeRetrofit;
import br.com.mivalix.citgismobile.retrofit.AlarmesGroupRetrofit;
import br.com.mivalix.citgismobile.retrofit.ReasonRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class AlarmesActionActivity extends AppCompatActivity {
    private RelativeLayout container_loading;
    private LocalBroadcastManager lbm;

    /**
     * Gate for the action button; false from the moment a request is sent until its broadcast
     * answer arrives, so a second tap cannot send a duplicate request.
     */
    private boolean clickable = true;
    /**
     * Passed as the ConstraintSet margin in reposicionaElementos, which takes the value in pixels,
     * not dp.
     */
    int LEFT_RIGHT_MARGIN = 96;

    /**
     * Only one of these two is set in onCreate; getAlarmesArray treats a null alarme as group
     * mode.
     */
    private AlarmesGroupRetrofit alarmesGroup = null;
    private AlarmeRetrofit alarme = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmes_action);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        container_loading = findViewById(R.id.loading_container);

        lbm = LocalBroadcastManager.getInstance(this);

        // Registration is paired with onDestroy, so an answer that arrives while this screen is
        // paused still hides the overlay and frees the button.
        IntentFilter intentFilter = new IntentFilter("REASON_ALARMES_ACTION");
        lbm.registerReceiver(receiverReasons, intentFilter);

        IntentFilter intentDetails = new IntentFilter("ALARME_DETAILS_ACTION");
        lbm.registerReceiver(receiverDetails, intentDetails);

        IntentFilter intentSync = new IntentFilter("SYNC_ALARME_ACTION");
        lbm.registerReceiver(sincronizaAcaoReceiver, intentSync);

        Intent intent = getIntent();

        // The group extra is checked first, so group mode wins if both extras are present.
        if (intent.getExtras().containsKey("alarmesGroup")){
            findViewById(R.id.cg_detalhes).setVisibility(View.GONE);
            // With the details block gone, the justification widgets are re-anchored so they do
            // not depend on the hidden views.
            reposicionaElementos();

            alarmesGroup = intent.getExtras().getParcelable("alarmesGroup");

            setTitle(getString(R.string.acao_grupo) + " " + alarmesGroup.getIdentificadorGrupo());

            setListeners();
            buscaMotivos();
        }else if (intent.getExtras().containsKey("alarme")){
            alarme = intent.getExtras().getParcelable("alarme");

            // Listeners are attached now, but taps are ignored until both details and reasons have
            // arrived, because buscaDetalhes clears clickable.
            setListeners();
            buscaDetalhes();
        }else {
            Toast.makeText(this, R.string.algo_errado, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }


    }

    @Override
    protected void onDestroy() {
        lbm.unregisterReceiver(receiverReasons);
        lbm.unregisterReceiver(receiverDetails);
        lbm.unregisterReceiver(sincronizaAcaoReceiver);

        super.onDestroy();
    }

    /**
     * Closes with the slide-left animation; onBackPressed routes here so both ways out look the
     * same.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    /**
     * Stretches the reason spinner and description field between the start of tv_justificativa and
     * the end of tv_alinhamento, and pins those labels to the parent edges with LEFT_RIGHT_MARGIN.
     */
    private void reposicionaElementos(){
        ConstraintSet set = new ConstraintSet();
        ConstraintLayout constraintLayout = findViewById(R.id.cl_acao_alarme);

        set.clone(constraintLayout);

        set.connect(R.id.ll_justificativa, ConstraintSet.START, R.id.tv_justificativa, ConstraintSet.START, 0);
        // The old END anchor is cleared before the new one is connected, so only tv_alinhamento
        // constrains the end.
        set.clear(R.id.ll_justificativa, ConstraintSet.END);
        set.connect(R.id.ll_justificativa, ConstraintSet.END, R.id.tv_alinhamento, ConstraintSet.END, 0);

        set.connect(R.id.et_descricao, ConstraintSet.START, R.id.tv_justificativa, ConstraintSet.START, 0);
        set.clear(R.id.et_descricao, ConstraintSet.END);
        set.connect(R.id.et_descricao, ConstraintSet.END, R.id.tv_alinhamento, ConstraintSet.END, 0);

        set.clear(R.id.tv_justificativa, ConstraintSet.START);
        set.connect(R.id.tv_justificativa, ConstraintSet.START, R.id.cl_acao_alarme, ConstraintSet.START, LEFT_RIGHT_MARGIN);

        set.clear(R.id.tv_descricao, ConstraintSet.START);
        set.connect(R.id.tv_descricao, ConstraintSet.START, R.id.cl_acao_alarme, ConstraintSet.START, LEFT_RIGHT_MARGIN);

        set.clear(R.id.tv_alinhamento, ConstraintSet.END);
        set.connect(R.id.tv_alinhamento, ConstraintSet.END, R.id.cl_acao_alarme, ConstraintSet.END, LEFT_RIGHT_MARGIN);

        set.applyTo(constraintLayout);
    }

    /**
     * Needs alarme.getAlarmeDetails() to be set already; receiverDetails stores the details before
     * calling this.
     */
    private void exibeDados(){
        AlarmeDetailsRetrofit details = alarme.getAlarmeDetails();

        setTitle(getString(R.string.acao_alarme) + " " + details.getParametro());

        TextView tv_alarme_valor = findViewById(R.id.tv_alarme_valor);
        tv_alarme_valor.setText(details.getTimeData());

        TextView tv_veiculo_valor = findViewById(R.id.tv_veiculo_valor);
        tv_veiculo_valor.setText(details.getVeiculo());

        TextView tv_motorista_valor = findViewById(R.id.tv_motorista_valor);
        tv_motorista_valor.setText(details.getMotorista());

        TextView tv_cobrador_valor = findViewById(R.id.tv_cobrador_valor);
        tv_cobrador_valor.setText(details.getCobrador());

        TextView tv_linha_valor = findViewById(R.id.tv_linha_valor);
        tv_linha_valor.setText(details.getLinha());

        TextView tv_localizacao_valor = findViewById(R.id.tv_localizacao_valor);
        tv_localizacao_valor.setText(details.getEndereco());

        // Shows the numeric speed, a space and the R.string.kmh text.
        String vel = String.valueOf(details.getVelocidadePonto()) + " " + getString(R.string.kmh);
        TextView tv_velocidade_valor = findViewById(R.id.tv_velocidade_valor);
        tv_velocidade_valor.setText(vel);

        TextView tv_observacao_valor = findViewById(R.id.tv_observacao_valor);
        tv_observacao_valor.setText(details.getObservacao());

        TextView tv_instrucoes_valor = findViewById(R.id.tv_instrucoes_valor);
        tv_instrucoes_valor.setText(details.getInstrucaoParametro());
    }

    private void setListeners(){
        findViewById(R.id.bt_acao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable){
                    executaAcaoAlarme();
                }
            }
        });
    }

    /**
     * Sends the chosen reason and description for every alarm code on this screen, on behalf of
     * the first user row flagged IS_LOGGED.
     */
    private void executaAcaoAlarme(){
        try {
            Dao<User, Integer> dao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
            User user = dao.queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();

            String alarmesArray = getAlarmesArray();

            Spinner spinner = findViewById(R.id.sp_motivo_alteracao);

            // Position 0 is the placeholder prompt added by receiverReasons, so 0 means no reason
            // has been picked yet, and -1 that no reasons were loaded.
            if (spinner.getSelectedItemPosition() > 0){
                String motivo = spinner.getSelectedItem().toString();
                String descricao = ((EditText) findViewById(R.id.et_descricao)).getText().toString();

                SingletonRetrofit retrofit = SingletonRetrofit.getInstance(getApplicationContext());

                // The outcome arrives as a SYNC_ALARME_ACTION broadcast handled by
                // sincronizaAcaoReceiver.
                retrofit.sincronizaAcaoAlarmes(user.getMatricula(), alarmesArray, descricao, motivo);

                container_loading.setVisibility(View.VISIBLE);
                clickable = false;
            }else {
                // Opens the dropdown so the user is led straight to the missing choice.
                spinner.performClick();
                Toast.makeText(this, R.string.informe_justificativa, Toast.LENGTH_SHORT).show();
            }
        }catch (SQLException e){
            Toast.makeText(getApplicationContext(), R.string.algo_errado, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the code list the server expects. Single mode gives one code; group mode joins all
     * codes with commas.
     */
    private String getAlarmesArray(){
        String ret;

        if (alarme != null){
            ret = String.valueOf(alarme.getCodAlarme());
        }else {
            ArrayList<AlarmeRetrofit> alarmeList = alarmesGroup.getAlarmes();

            StringBuilder builder = new StringBuilder();

            Iterator<AlarmeRetrofit> iterator = alarmeList.iterator();

            while (iterator.hasNext()){
                AlarmeRetrofit item = iterator.next();

                builder.append(item.getCodAlarme());
                builder.append(",");
            }

            String codigos = builder.toString();

            // Drops the trailing comma: codes 10, 11 and 12 build "10,11,12,", which becomes
            // "10,11,12". An empty group stays as the empty string.
            ret = !codigos.isEmpty() ? codigos.substring(0, codigos.length()-1) : codigos;
        }

        return ret;
    }

    /**
     * The answer arrives as a REASON_ALARMES_ACTION broadcast for receiverReasons.
     */
    private void buscaMotivos(){
        SingletonRetrofit retrofit = SingletonRetrofit.getInstance(getApplicationContext());

        retrofit.getJustificativasAlarmes();

        container_loading.setVisibility(View.VISIBLE);
        clickable = false;
    }

    /**
     * The answer arrives as an ALARME_DETAILS_ACTION broadcast for receiverDetails.
     */
    private void buscaDetalhes(){
        SingletonRetrofit retrofit = SingletonRetrofit.getInstance(getApplicationContext());

        retrofit.getAlarmeDetails(alarme.getCodAlarme());

        container_loading.setVisibility(View.VISIBLE);
        clickable = false;
    }

    BroadcastReceiver receiverReasons = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent){
            // Unlocks even when the answer is invalid, leaving whatever the spinner held before.
            clickable = true;

            if (intent.getBooleanExtra("validInfo", false)){
                ArrayList<ReasonRetrofit> list = intent.getParcelableArrayListExtra("reasonList");

                Spinner spinner = findViewById(R.id.sp_motivo_alteracao);

                // One extra slot for the prompt. With 3 reasons the array has 4 entries, and entry
                // i holds list.get(i-1).
                String [] reasons = new String[list.size() + 1];

                for (int i = 0; i < reasons.length; i++) {
                    reasons[i] = i == 0 ? getString(R.string.justificativa) : list.get(i-1).getMotivo();
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, reasons){
                    @Override
                    public boolean isEnabled(int position) {
                        // Greys out the prompt in the dropdown so it cannot be picked as a reason.
                        return position == 0 ? false : true;
                    }
                };

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spinner.setAdapter(adapter);
            }

            container_loading.setVisibility(View.GONE);
        }
    };

    BroadcastReceiver sincronizaAcaoReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent){
            // Unlocks on any answer. An invalid answer shows no toast at all, only hides the
            // overlay.
            clickable = true;

            if (intent.getBooleanExtra("validInfo", false)){
                if (intent.getBooleanExtra("sucesso", false)){
                    Toast.makeText(getBaseContext(), R.string.sucesso_salvar_dados, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getBaseContext(), R.string.erro_salvar_dados, Toast.LENGTH_SHORT).show();
                }
            }

            container_loading.setVisibility(View.GONE);
        }
    };

    BroadcastReceiver receiverDetails = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Leaves clickable false on purpose: buscaMotivos keeps the button locked until the
            // reasons arrive as well.
            if (intent.getBooleanExtra("validInfo", false)){
                AlarmeDetailsRetrofit details = intent.getParcelableExtra("alarmeDetails");

                alarme.setAlarmeDetails(details);

                exibeDados();

                buscaMotivos();
            }else {
                // Without details the screen cannot be filled, so it closes instead.
                onBackPressed();
            }
        }
    };
}
