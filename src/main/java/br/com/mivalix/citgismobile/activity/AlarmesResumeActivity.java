/*
 * Shows the totals of an alarm panel read from TempData, with one count per alarm category. The
 * refresh menu item calls getPainelAlarmes with parameters taken from the launch intent and the
 * logged user's restriction. The answer comes back as an ALARMES_PANEL_ACTION broadcast, and
 * receiverAlarmes then re-reads TempData and redraws. Tapping the card, any category icon or the
 * list menu item opens AlarmesListActivity with the same extras. The clickable flag blocks these
 * actions while a refresh is pending.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.TooltipCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.AlarmesPanelRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;

import java.sql.SQLException;

public class AlarmesResumeActivity extends AppCompatActivity {
    private RelativeLayout loading_container;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Kept from the launch intent only so atualizaDados can repeat the same query.
     */
    private String codUsuario, codOperadora, data, restricao;
    private int agrupamento;

    private AlarmesPanelRetrofit alarmesPanel;
    /**
     * False between a refresh request and its broadcast answer; it gates the card, the icons and
     * both menu items.
     */
    private boolean clickable = true;

    private View.OnClickListener iniciaAlarmesListActivityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickable) {
                iniciaAlarmesListActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmes_resume);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without extras there is nothing to query or show, so the screen closes with an error
        // toast.
        if (getIntent().getExtras() != null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);

            loading_container = findViewById(R.id.loading_container);


            Intent intent = getIntent();

            alarmesPanel = TempData.getAlarmesPanel();

            codUsuario = intent.getStringExtra("codUsuario");
            codOperadora = intent.getStringExtra("codOperadora");
            data = intent.getStringExtra("data");
            agrupamento = intent.getIntExtra("agrupamento", 0);

            // The restriction of the first user flagged IS_LOGGED is sent with every refresh.
            try {
                Dao<User, Integer> dao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
                User user = dao.queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();

                restricao = user.getRestricao();
            }catch (SQLException e){}

            setTitle("Alarmes - " + data);

            configuraDicas();
            setListeners();
            // Runs last, after the panel is loaded and the views are wired.
            mostraDados();
        } else {
            Toast.makeText(this, R.string.algo_errado, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        AlarmesResumeActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    /**
     * The receiver is removed in onPause, so it listens only while this screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filterAlarmes = new IntentFilter("ALARMES_PANEL_ACTION");
        localBroadcastManager.registerReceiver(receiverAlarmes, filterAlarmes);
    }

    @Override
    public void onPause() {
        localBroadcastManager.unregisterReceiver(receiverAlarmes);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_refresh_resume, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // While a refresh is pending, neither branch returns and the tap falls through to the
        // superclass.
        if (id == R.id.refresh_button) {
            if (clickable){
                atualizaDados();

                return true;
            }
        }else if (id == R.id.list_details){
            if (clickable) {
                iniciaAlarmesListActivity();

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The whole card and every category icon open the same list; the icons do not filter it.
     */
    private void setListeners() {
        findViewById(R.id.cl_alarmes_resume).setOnClickListener(iniciaAlarmesListActivityListener);
        findViewById(R.id.iv_acidente).setOnClickListener(iniciaAlarmesListActivityListener);
        findViewById(R.id.iv_panico).setOnClickListener(iniciaAlarmesListActivityListener);
        findViewById(R.id.iv_viagem_pc).setOnClickListener(iniciaAlarmesListActivityListener);
        findViewById(R.id.iv_excesso_vel).setOnClickListener(iniciaAlarmesListActivityListener);
        findViewById(R.id.iv_desvio_rota).setOnClickListener(iniciaAlarmesListActivityListener);
        findViewById(R.id.iv_outros).setOnClickListener(iniciaAlarmesListActivityListener);
    }

    /**
     * Forwards all launch extras, so the list screen gets the same "agrupamento" and "data" for
     * its title.
     */
    private void iniciaAlarmesListActivity() {
        Intent intent = new Intent(AlarmesResumeActivity.this, AlarmesListActivity.class);

        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());

            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Long-press tooltips name each category icon.
     */
    private void configuraDicas() {
        TooltipCompat.setTooltipText(findViewById(R.id.iv_acidente), getString(R.string.acidente));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_panico), getString(R.string.panico));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_viagem_pc), getString(R.string.viagem_fora_pc));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_excesso_vel), getString(R.string.excesso_velocidade));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_desvio_rota), getString(R.string.desvio_rota));
        TooltipCompat.setTooltipText(findViewById(R.id.iv_outros), getString(R.string.outros));
    }

    /**
     * Reads only from alarmesPanel, so it must run again after each refresh replaces that field.
     */
    private void mostraDados() {
        TextView tv_total_alarmes_valor = findViewById(R.id.tv_total_alarmes_valor);
        tv_total_alarmes_valor.setText(String.valueOf(alarmesPanel.getTotalAlarmes()));

        TextView tv_total_veiculos_valor = findViewById(R.id.tv_total_veiculos_valor);
        tv_total_veiculos_valor.setText(String.valueOf(alarmesPanel.getTotalVeiculos()));

        TextView tv_total_pontuacao_valor = findViewById(R.id.tv_total_pontuacao_valor);
        tv_total_pontuacao_valor.setText(String.valueOf(alarmesPanel.getTotalPontuacao()));

        TextView tv_acidente_valor = findViewById(R.id.tv_acidente_valor);
        tv_acidente_valor.setText(String.valueOf(alarmesPanel.getTotalAlarmeAcidente()));

        TextView tv_panico_valor = findViewById(R.id.tv_panico_valor);
        tv_panico_valor.setText(String.valueOf(alarmesPanel.getTotalAlarmePanico()));

        TextView tv_viagem_pc_valor = findViewById(R.id.tv_viagem_pc_valor);
        tv_viagem_pc_valor.setText(String.valueOf(alarmesPanel.getTotalAlarmeForaPC()));

        TextView tv_excesso_vel_valor = findViewById(R.id.tv_excesso_vel_valor);
        tv_excesso_vel_valor.setText(String.valueOf(alarmesPanel.getTotalAlarmeVelocidade()));

        TextView tv_desvio_rota_valor = findViewById(R.id.tv_desvio_rota_valor);
        tv_desvio_rota_valor.setText(String.valueOf(alarmesPanel.getTotalAlarmeDesvioRota()));

        TextView tv_outros_valor = findViewById(R.id.tv_outros_valor);
        tv_outros_valor.setText(String.valueOf(alarmesPanel.getTotalAlarmeOutros()));
    }

    /**
     * The overlay and lock stay until receiverAlarmes handles the answer.
     */
    private void atualizaDados() {
        SingletonRetrofit retrofit = SingletonRetrofit.getInstance(getApplicationContext());

        retrofit.getPainelAlarmes(codUsuario, codOperadora, data, agrupamento, restricao);

        loading_container.setVisibility(View.VISIBLE);
        clickable = false;
    }

    /**
     * Unlocks and hides the overlay on any answer, but redraws only when validInfo is true. The
     * panel is taken again from TempData rather than from the broadcast.
     */
    BroadcastReceiver receiverAlarmes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loading_container.setVisibility(View.GONE);
            clickable = true;

            if (intent.getBooleanExtra("validInfo", false)) {
                alarmesPanel = TempData.getAlarmesPanel();

                mostraDados();
            }
        }
    };
}
