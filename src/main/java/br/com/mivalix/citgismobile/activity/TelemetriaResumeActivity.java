/*
 * Shows a telemetry summary for one date: trip counts by rating, total alarms, a score, and a
 * count for each alarm type, all read from a panel object kept in TempData. onCreate copies the
 * query parameters from the launching intent and fills the views from the stored panel. The
 * refresh menu item sends those same parameters through SingletonRetrofit, shows a loading overlay
 * and blocks clicks until a local broadcast with the action TELEMETRIA_PANEL_ACTION arrives. The
 * receiver then clears the overlay, re-enables clicks and redraws from TempData when the broadcast
 * reports valid data. The alarm icons, the summary container and the list menu item open
 * TelemetriaListActivity with the same extras.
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
import android.support.v7.widget.TooltipCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.TelemetriaPanelRetrofit;

public class TelemetriaResumeActivity extends AppCompatActivity {

    /**
     * Set to false while a refresh is pending and back to true when the next panel broadcast
     * arrives. While it is false, the icon listener ignores taps and both menu items fall through
     * to the superclass.
     */
    private boolean clickable = true;
    /**
     * agrupamento, ordem, data, codUsuario, codOperadora, restricao and apenasAlarmes are copied
     * from the launching intent and reused unchanged by atualizaDados, so a refresh repeats the
     * same query.
     */
    private int agrupamento;
    private int ordem;
    private String data,
            codUsuario,
            codOperadora,
            restricao;
    private boolean apenasAlarmes;
    /**
     * The panel currently on screen. It is read from TempData at creation and again after each
     * valid broadcast, and mostraValores dereferences it directly.
     */
    private TelemetriaPanelRetrofit telemetriaPanelRetrofit;
    private RelativeLayout loading_container;
    /**
     * Shared by the summary container and the nine alarm icons, so they all lead to the same list
     * screen.
     */
    private View.OnClickListener iniciaTelemetriaListActivityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickable) {
                iniciaTelemetriaListActivity();
            }
        }
    };
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Receives the outcome of a refresh started by atualizaDados; it is registered only between
     * onResume and onPause.
     */
    BroadcastReceiver receiverTelemetria = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The overlay is hidden and clicks are re-enabled for every broadcast, successful or
            // not. Without this, a failed refresh would leave the screen blocked.
            loading_container.setVisibility(View.GONE);
            clickable = true;

            // A missing extra counts as false, so only an explicit success replaces the panel.
            // Otherwise the previous values stay on screen.
            if (intent.getBooleanExtra("validInfo", false)) {

                telemetriaPanelRetrofit = TempData.getTelemetriaPanel();

                mostraValores();
            }
        }
    };
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telemetria_resume);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading_container = findViewById(R.id.loading_container);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // The request parameters and the listeners are set only when the launching intent carries
        // extras. Without extras the screen shows the layout with no values and no click handlers.
        if (getIntent().getExtras() != null) {
            //inicia variaveis globais
            sharedPref = getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);

            Intent intent = getIntent();

            // The values come from whatever panel was last stored in TempData; no request is made
            // at creation.
            telemetriaPanelRetrofit = TempData.getTelemetriaPanel();

            codUsuario = intent.getStringExtra("codUsuario");

            codOperadora = intent.getStringExtra("codOperadora");

            data = intent.getStringExtra("data");

            // When the extras are absent, agrupamento and ordem default to 0 and apenasAlarmes
            // defaults to false.
            agrupamento = intent.getIntExtra("agrupamento", 0);

            ordem = intent.getIntExtra("ordem", 0);

            apenasAlarmes = intent.getBooleanExtra("apenasAlarmes", false);

            restricao = intent.getStringExtra("restricao");
            // With data "01/02" the title becomes "Telemetria - 01/02"; a missing extra would
            // produce "Telemetria - null" through string concatenation.
            setTitle("Telemetria - " + data);

            // Adiciona os Tooltips aos icones
            setupTooltips();

            mostraValores();

            setListeners();

        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // The screen is finished first, and the left slide animation is then applied to the
        // transition back.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Routing back through onSupportNavigateUp gives the hardware back button the same slide
        // animation as the up arrow.
        onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh_resume, menu);
        return true;
    }

    @Override
    public void onResume() {
        // Registers on each resume so refresh results reach the screen while it is visible.
        // Unregistration happens in onPause.
        super.onResume();
        IntentFilter filter = new IntentFilter("TELEMETRIA_PANEL_ACTION");
        localBroadcastManager.registerReceiver(receiverTelemetria, filter);
    }

    @Override
    public void onPause() {

        localBroadcastManager.unregisterReceiver(receiverTelemetria);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Returns true only when the action actually ran. A blocked tap goes to
        // super.onOptionsItemSelected, which reports the item as unhandled.
        if (itemId == R.id.refresh_button){
            if (clickable) {
                atualizaDados();

                return true;
            }
        } else if (itemId == R.id.list_details){
            if (clickable) {
                iniciaTelemetriaListActivity();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void iniciaTelemetriaListActivity() {
        Intent intent = new Intent(this, TelemetriaListActivity.class);
        // All extras are forwarded, so the list screen receives the same query parameters. Without
        // extras, nothing is started.
        if(getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    private void setListeners() {
        findViewById(R.id.cl_back_resume_telemetria).setOnClickListener(iniciaTelemetriaListActivityListener);
        findViewById(R.id.iv_excesso_vel).setOnClickListener(iniciaTelemetriaListActivityListener);
        findViewById(R.id.iv_rpm).setOnClickListener(iniciaTelemetriaListActivityListener);
        findViewById(R.id.iv_rpm_faixa).setOnClickListener(iniciaTelemetriaListActivityListener);
        findViewById(R.id.iv_viagem_ociosa).setOnClickListener(iniciaTelemetriaListActivityListener);
        findViewById(R.id.iv_morto_irregular).setOnClickListener(iniciaTelemetriaListActivityListener);
        findViewById(R.id.iv_frenagem).setOnClickListener(iniciaTelemetriaListActivityListener);
        findViewById(R.id.iv_embreagem).setOnClickListener(iniciaTelemetriaListActivityListener);
        findViewById(R.id.iv_curva_acentuada).setOnClickListener(iniciaTelemetriaListActivityListener);
        findViewById(R.id.iv_aceleracao).setOnClickListener(iniciaTelemetriaListActivityListener);
    }

    /**
     * Looks up every view on each call and writes each counter with String.valueOf. It can
     * therefore be called again from the receiver to overwrite the earlier values in place.
     */
    private void mostraValores() {
        TextView tvTotalViagens = findViewById(R.id.tv_total_viagens_valor);
        TextView tvViagensOk = findViewById(R.id.tv_vigem_ok);
        TextView tvViagensRegular = findViewById(R.id.tv_vigem_regular);
        TextView tvViagensRuim = findViewById(R.id.tv_vigem_ruim);
        TextView tvTotalAlarmes = findViewById(R.id.tv_total_alarmes_valor);
        TextView tvPontuacao = findViewById(R.id.tv_pontuacao_valor);
        TextView tvExcessoVel = findViewById(R.id.tv_excesso_vel);
        TextView tvRpm = findViewById(R.id.tv_rpm);
        TextView tvRpmFaixa = findViewById(R.id.tv_rpm_faixa);
        TextView tvViagemOciosa = findViewById(R.id.tv_viagem_ociosa);
        TextView tvMortoIrregular = findViewById(R.id.tv_morto_irregular);
        TextView tvFrenagem = findViewById(R.id.tv_frenagem);
        TextView tvEmbreagem = findViewById(R.id.tv_embreagem);
        TextView tvCurvaAcentuada = findViewById(R.id.tv_curva_acentuada);
        TextView tvAceleracaoAcentuada = findViewById(R.id.tv_aceleracao_acentuada);

        // Seta os valores nos textViews
        tvTotalViagens.setText(String.valueOf(telemetriaPanelRetrofit.getTotalViagens()));
        tvViagensOk.setText(String.valueOf(telemetriaPanelRetrofit.getTotalViagensOk()));
        tvViagensRegular.setText(String.valueOf(telemetriaPanelRetrofit.getTotalViagensRegular()));
        tvViagensRuim.setText(String.valueOf(telemetriaPanelRetrofit.getTotalViagensRuim()));
        tvTotalAlarmes.setText(String.valueOf(telemetriaPanelRetrofit.getTotalAlarmes()));
        tvPontuacao.setText(String.valueOf(telemetriaPanelRetrofit.getPontuacao()));
        tvExcessoVel.setText(String.valueOf(telemetriaPanelRetrofit.getTotalAlarmeVelocidade()));
        tvRpm.setText(String.valueOf(telemetriaPanelRetrofit.getTotalAlarmeRPM()));
        tvRpmFaixa.setText(String.valueOf(telemetriaPanelRetrofit.getTotalAlarmeRPMFaixa()));
        tvViagemOciosa.setText(String.valueOf(telemetriaPanelRetrofit.getTotalAlarmeViagemOciosa()));
        tvMortoIrregular.setText(String.valueOf(telemetriaPanelRetrofit.getTotalAlarmeMorto()));
        tvFrenagem.setText(String.valueOf(telemetriaPanelRetrofit.getTotalAlarmeFrenagem()));
        tvEmbreagem.setText(String.valueOf(telemetriaPanelRetrofit.getTotalAlarmeEmbreagem()));
        tvCurvaAcentuada.setText(String.valueOf(telemetriaPanelRetrofit.getTotalAlarmeCurva()));
        tvAceleracaoAcentuada.setText(String.valueOf(telemetriaPanelRetrofit.getTotalAlarmeAceleracao()));
    }

    /**
     * Gives each of the nine alarm icons a long-press or hover label taken from string resources,
     * because the icons carry no text of their own.
     */
    private void setupTooltips() {
        TooltipCompat.setTooltipText(findViewById(R.id.iv_excesso_vel), getString(R.string.excesso_velocidade));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_rpm), getString(R.string.alarme_rpm));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_rpm_faixa), getString(R.string.alame_rpm_faixa));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_viagem_ociosa), getString(R.string.viagem_ociosa));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_morto_irregular), getString(R.string.ponto_motor));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_frenagem), getString(R.string.frenagem_brusca));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_embreagem), getString(R.string.uso_embreagem));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_curva_acentuada), getString(R.string.curva_acentuada));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_aceleracao), getString(R.string.aceleracao_brusca));
    }

    /**
     * The request only starts the fetch; its result reaches the screen solely through
     * receiverTelemetria. Example: a tap on refresh sets clickable to false, so icon taps are
     * ignored. A broadcast with validInfo=false then hides the overlay and sets clickable to true
     * while the values stay unchanged.
     */
    private void atualizaDados() {
        SingletonRetrofit.getInstance(getApplicationContext()).getPainelTelemetria(codUsuario, codOperadora, data, agrupamento, ordem, apenasAlarmes, restricao);
        loading_container.setVisibility(View.VISIBLE);
        clickable = false;
    }
}
