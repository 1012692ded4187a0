/*
 * Lets the user type a vehicle, look up its CIV record through SingletonRetrofit, and then open
 * one detail screen per category. Each request shows the loading overlay and sets clickable to
 * false. Replies arrive as local "CIV_DATA_ACTION" broadcasts handled by receiverCiv, which is
 * registered only between onResume and onPause. The receiver hides the overlay, re-enables taps
 * and picks the next step from whichever known extra key the reply holds. A successful lookup
 * stores codVeiculo and saves the typed vehicle in shared preferences. Every later detail request
 * sends that code with the user's restricao, and the saved vehicle is looked up again
 * automatically when the window gains focus.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class CivPanelActivity extends AppCompatActivity {
    private EditText et_veiculo_get;
    private TextView tv_veiculo_edit;
    private RelativeLayout loading_container;
    private SharedPreferences sharedPref;
    /**
     * False while a request is outstanding; nextActivityListener ignores taps until receiverCiv
     * sets it back to true. The fb_get button does not check it.
     */
    private boolean clickable = true;
    /**
     * 0 means no successful lookup yet; it is replaced by the "codVeiculo" extra of a lookup reply
     * and then sent with every detail request.
     */
    private Long codVeiculo = 0L;
    /**
     * Restriction of the logged-in user, forwarded with each request; it stays null if the user
     * query below throws.
     */
    private String restricao;
    private SingletonRetrofit singletonRetrofit;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_civ_painel);
        loading_container = findViewById(R.id.loading_container);
        sharedPref = getSharedPreferences( Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
        singletonRetrofit = SingletonRetrofit.getInstance(getApplicationContext());
        tv_veiculo_edit = findViewById(R.id.tv_veiculo_edit);
        et_veiculo_get = findViewById(R.id.et_veiculo_get);

        // Finds the first user row flagged IS_LOGGED. On SQLException only a toast is shown and
        // the screen carries on without a restriction.
        try {
            Dao<User, Long> userDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
            User user = userDao.queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
            restricao = user.getRestricao();
        } catch (SQLException e) {
            Toast.makeText(getBaseContext(), R.string.erro_carregar_restricao, Toast.LENGTH_SHORT).show();
        }

        setTitle("CIV");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setListeners();
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        super.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registering here and unregistering in onPause means replies are handled only while this
        // screen is in the foreground. A reply that arrives while a detail screen is on top does
        // not reach this receiver.
        IntentFilter intentFilter = new IntentFilter("CIV_DATA_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverCiv, intentFilter );
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Focus returns every time a child screen closes. The codVeiculo == 0 test stops the
            // lookup from repeating once it has succeeded. While the code is still 0, for example
            // after a failed lookup, each regain of focus sends it again. The intent's "veiculo"
            // extra takes priority over the saved vehicle.
            if(getIntent().getExtras() != null && codVeiculo == 0){
                et_veiculo_get.setText(getIntent().getStringExtra("veiculo"));
                // Triggered through the button's listener so the empty-text check and the loading
                // overlay apply just as for a user tap.
                findViewById(R.id.fb_get).callOnClick();
            } else if (codVeiculo == 0 && !getVeiculoSalvo().isEmpty()) {
                et_veiculo_get.setText(getVeiculoSalvo());
                findViewById(R.id.fb_get).callOnClick();
            }
        }
    }

    @Override
    public void onPause(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverCiv);
        super.onPause();
    }

    /**
     * Switches between three view groups: the input group (cg_get_civ), the edit bar (cg_edit_civ)
     * and the detail panel (cg_painel_civ).
     */
    View.OnClickListener changeLayoutListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.fb_get:
                    if(!et_veiculo_get.getText().toString().isEmpty()){
                        buscaDadosCiv(et_veiculo_get.getText().toString());
                        loading_container.setVisibility(View.VISIBLE);
                        clickable = false;
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.informe_veiculo, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.fb_get_cancel:
                    // Cancel can only return to a vehicle that was looked up successfully before.
                    // It restores the saved name, not the edited text, and shows the panel again.
                    if(codVeiculo==0){
                        Toast.makeText(getApplicationContext(), R.string.sem_dados_anteriores, Toast.LENGTH_SHORT).show();
                    } else {
                        et_veiculo_get.setText(getVeiculoSalvo());
                        mostraMenus();
                    }
                    break;
                case R.id.fb_edit:
                    findViewById(R.id.cg_edit_civ).setVisibility(View.GONE);
                    findViewById(R.id.cg_get_civ).setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE, so the panel keeps its layout space while the
                    // input group is shown.
                    findViewById(R.id.cg_painel_civ).setVisibility(View.INVISIBLE);
                    // Pre-fills the input with the vehicle currently shown, so editing starts from
                    // it.
                    et_veiculo_get.setText(tv_veiculo_edit.getText());
                    break;
            }
        }
    };

    /**
     * Copies the typed text into tv_veiculo_edit. receiverCiv later puts that label into each
     * reply as the "veiculo" extra that child screens use in their titles.
     */
    private void mostraMenus(){
        findViewById(R.id.cg_get_civ).setVisibility(View.GONE);
        findViewById(R.id.cg_edit_civ).setVisibility(View.VISIBLE);
        findViewById(R.id.cg_painel_civ).setVisibility(View.VISIBLE);
        tv_veiculo_edit.setText(et_veiculo_get.getText());
    }

    /**
     * Forwards the whole reply Bundle, so each child screen reads its own data key plus "veiculo"
     * from it.
     */
    private void iniciaNextActivity(Class nextActivity, Bundle extras) {
        Intent intent = new Intent(this, nextActivity);
        intent.putExtras(extras);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Each category has an icon and a label wired to the same listener, so tapping either one
     * sends the same request.
     */
    private void setListeners(){
        findViewById(R.id.iv_veiculo).setOnClickListener(nextActivityListener);
        findViewById(R.id.iv_viagem_atual).setOnClickListener(nextActivityListener);
        findViewById(R.id.iv_viagem_recente).setOnClickListener(nextActivityListener);
        findViewById(R.id.iv_viagem_proxima).setOnClickListener(nextActivityListener);
        findViewById(R.id.iv_alarme_recente).setOnClickListener(nextActivityListener);
        findViewById(R.id.iv_mensagem).setOnClickListener(nextActivityListener);
        findViewById(R.id.iv_telemetria).setOnClickListener(nextActivityListener);
        findViewById(R.id.iv_equipamento).setOnClickListener(nextActivityListener);

        findViewById(R.id.tv_veiculo).setOnClickListener(nextActivityListener);
        findViewById(R.id.tv_viagem_atual).setOnClickListener(nextActivityListener);
        findViewById(R.id.tv_viagem_recente).setOnClickListener(nextActivityListener);
        findViewById(R.id.tv_viagem_proxima).setOnClickListener(nextActivityListener);
        findViewById(R.id.tv_alarme_recente).setOnClickListener(nextActivityListener);
        findViewById(R.id.tv_mensagem).setOnClickListener(nextActivityListener);
        findViewById(R.id.tv_telemetria).setOnClickListener(nextActivityListener);
        findViewById(R.id.tv_equipamento).setOnClickListener(nextActivityListener);

        findViewById(R.id.fb_get).setOnClickListener(changeLayoutListener);
        findViewById(R.id.fb_get_cancel).setOnClickListener(changeLayoutListener);
        findViewById(R.id.fb_edit).setOnClickListener(changeLayoutListener);
    }

    View.OnClickListener nextActivityListener = new View.OnClickListener(){

        @Override
        public void onClick(View v){
            // Taps are ignored while a request is pending, which keeps a second request from
            // starting before the first reply has been handled.
            if(clickable){
                switch (v.getId()){
                    case R.id.iv_veiculo:
                    case R.id.tv_veiculo:
                        buscaDadosVeiculo();
                        break;
                    case R.id.iv_viagem_atual:
                    case R.id.tv_viagem_atual:
                        buscaDadosViagemAtual();
                        break;
                    case R.id.iv_viagem_recente:
                    case R.id.tv_viagem_recente:
                        buscaDadosViagensRecentes();
                        break;
                    case R.id.iv_viagem_proxima:
                    case R.id.tv_viagem_proxima:
                        buscaDadosProximasViagens();
                        break;
                    case R.id.iv_alarme_recente:
                    case R.id.tv_alarme_recente:
                        buscaAlarmesCiv(Constants.ALARM_TYPE_RECENT);
                        break;
                    case R.id.iv_mensagem:
                    case R.id.tv_mensagem:
                        buscaDadosMensagens();
                        break;
                    case R.id.iv_telemetria:
                    case R.id.tv_telemetria:
                        // Telemetry reuses the alarms request with a different type constant;
                        // receiverCiv opens CivAlarmesActivity for both reply keys.
                        buscaAlarmesCiv(Constants.ALARM_TYPE_TELEMETRIA);
                        break;
                    case R.id.iv_equipamento:
                    case R.id.tv_equipamento:
                        buscaDadosEquipamentos();
                        break;
                }
            }
        }
    };

    /**
     * First step of the flow: its reply is expected to carry "codVeiculo", which receiverCiv uses
     * to unlock the panel.
     */
    private void buscaDadosCiv(String veiculo){
        singletonRetrofit.getDadosCiv(veiculo);
        loading_container.setVisibility(View.VISIBLE);
        clickable = false;
    }

    private void buscaDadosVeiculo(){
        singletonRetrofit.getVeiculoCiv(codVeiculo, restricao);
        loading_container.setVisibility(View.VISIBLE);
        clickable = false;
    }

    private void buscaDadosViagemAtual(){
        singletonRetrofit.getViagemAtualCiv(codVeiculo, restricao);
        loading_container.setVisibility(View.VISIBLE);
        clickable = false;
    }

    private void buscaDadosViagensRecentes(){
        singletonRetrofit.getViagensRecentesCiv(codVeiculo, restricao);
        loading_container.setVisibility(View.VISIBLE);
        clickable = false;
    }

    private void buscaDadosProximasViagens(){
        singletonRetrofit.getProximasViagensCiv(codVeiculo, restricao);
        loading_container.setVisibility(View.VISIBLE);
        clickable = false;
    }

    /**
     * Re-reads the logged-in user on each call to get the matricula the alarms request needs. On
     * SQLException the overlay is never shown and clickable stays true.
     */
    private void buscaAlarmesCiv(int tipoAlarme){
        try {
            Dao<User, Long> userDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
            User user = userDao.queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
            singletonRetrofit.getAlarmesCiv(codVeiculo, user.getMatricula(), tipoAlarme, restricao);
            loading_container.setVisibility(View.VISIBLE);
            clickable = false;
        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), R.string.algo_errado, Toast.LENGTH_SHORT).show();
        }
    }

    private void buscaDadosEquipamentos(){
        singletonRetrofit.getEquipamentoCiv(codVeiculo, restricao);
        loading_container.setVisibility(View.VISIBLE);
        clickable = false;

    }

    private void buscaDadosMensagens(){
        singletonRetrofit.getMensagensCiv(codVeiculo, restricao);
        loading_container.setVisibility(View.VISIBLE);
        clickable = false;
    }

    /**
     * Called only from a successful lookup reply, so only vehicles that resolved are remembered
     * for the next automatic lookup.
     */
    private void salvaVeiculo(){
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("veiculoCiv", et_veiculo_get.getText().toString());
        editor.apply();
    }

    private String getVeiculoSalvo() {
        // An empty string means nothing has been saved; onWindowFocusChanged treats that as "no
        // vehicle to look up".
        return sharedPref.getString("veiculoCiv", "");
    }

    /*
     * Receives the CIV data broadcast and opens the matching screen
     **/
    BroadcastReceiver receiverCiv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reset on every broadcast, valid or not, so a failed request does not leave the
            // screen locked behind the overlay.
            loading_container.setVisibility(View.GONE);
            clickable = true;
            // A reply without validInfo set to true is dropped silently after the reset above.
            if (intent.getExtras() != null && intent.getBooleanExtra("validInfo", false)) {
                // Added to the received intent so the extras forwarded to the child screen carry
                // the vehicle name for its title.
                intent.putExtra("veiculo", tv_veiculo_edit.getText().toString());

                // Keys are tested in order and the first match wins. A lookup reply updates local
                // state and shows the panel instead of opening a screen.
                if(intent.getExtras().containsKey("codVeiculo")){
                    codVeiculo = intent.getLongExtra("codVeiculo", 0);
                    salvaVeiculo();
                    mostraMenus();
                } else if (intent.getExtras().containsKey("veiculoCiv")){
                    iniciaNextActivity(CivVeiculoActivity.class, intent.getExtras());

                } else if (intent.getExtras().containsKey("viagemAtualCiv")){
                    iniciaNextActivity(CivViagemAbertaActivity.class, intent.getExtras());

                } else if (intent.getExtras().containsKey("viagensRecentesCiv")){
                    iniciaNextActivity(CivViagensRecentesActivity.class, intent.getExtras());

                } else if (intent.getExtras().containsKey("proximasViagensCiv")){
                    iniciaNextActivity(CivProximasViagensActivity.class, intent.getExtras());

                } else if (intent.getExtras().containsKey("alarmesRecentesCiv") ||
                        intent.getExtras().containsKey("telemetriaCiv")){
                    iniciaNextActivity(CivAlarmesActivity.class, intent.getExtras());

                } else if(intent.getExtras().containsKey("equipamentoCiv")){
                    iniciaNextActivity(CivEquipamentosActivity. class, intent.getExtras());

                } else if (intent.getExtras().containsKey("mensagensCiv")){
                    iniciaNextActivity(CivMensagensActivity. class, intent.getExtras());
                } else {
                    // A valid reply that has none of the known keys only produces an error toast.
                    Toast.makeText(getBaseContext(), R.string.algo_errado, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
