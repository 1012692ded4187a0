/*
 * Shows a list of trips that refreshes itself, filtered by the operators, stops and lines the user
 * selected. On creation the selections become comma-separated code strings, which are saved to or
 * reloaded from shared preferences, and the logged-in user is read from the local database. getGRL
 * asks SingletonRetrofit for a group code, and the reply arrives as a GRL_ACTION local broadcast
 * whose receiver requests the trips. The VIAGENS_ACTION broadcast hands the trips to receiverPGV,
 * which fills the list and schedules refreshRunnable for the next round. Both receivers are
 * registered only between onResume and onPause, and pausing or leaving removes pending refreshes,
 * so the loop stops when the screen is not in front.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterPGV;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.CompaniesRetrofit;
import br.com.mivalix.citgismobile.retrofit.LinesRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.StationsRetrofit;
import br.com.mivalix.citgismobile.retrofit.TripRetrofit;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PgvActivity extends AppCompatActivity {

    /**
     * Delay between automatic refreshes: 1000 * 20 ms, that is 20 seconds.
     */
    private static final int PGV_UPDATE_INTERVAL = 1000 * 20;

    private RelativeLayout container_loading;
    private RecyclerView rc_pgv;

    /**
     * Group code passed to every trip request; it starts at 0 and is replaced by codGrupo from
     * each valid GRL reply.
     */
    private long grl;

    /**
     * Registration and restriction of the logged-in user, set by getGRL and reused by every trip
     * request.
     */
    private String codUsuario;
    private String restricao;
    /**
     * Comma-separated code lists of the chosen operators, stops and lines, built by the
     * getStringList helpers or read back from preferences.
     */
    private String operadoras;
    private String paradas;
    private String linhas;

    private Handler handlerRefresh = new Handler();

    /**
     * One refresh step: it requests trips, the reply reaches receiverPGV, and receiverPGV posts
     * this runnable again with a delay, which forms the polling loop.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any queued delayed copy, so an early manual refresh does not leave a second
            // loop scheduled next to the first.
            removeRefreshCallback();

            SingletonRetrofit.getInstance(getApplicationContext()).getViagens(codUsuario, grl, restricao);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
                Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);

        // Extras mean the screen was opened from the filter selection, so the TempData selections
        // are encoded and saved; otherwise the last saved filter is reused.
        if (getIntent().getExtras() != null) {
            operadoras = getStringListCompanies(TempData.getSelectedCompaniesPgv());
            paradas = getStringListStations(TempData.getSelectedStationsPgv());
            linhas = getStringListLines(TempData.getSelectedLinesPgv());

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("operadoras", operadoras);
            editor.putString("paradas", paradas);
            editor.putString("linhas", linhas);
            editor.apply();
        } else {
            operadoras = sharedPreferences.getString("operadoras", "");
            paradas = sharedPreferences.getString("paradas", "");
            linhas = sharedPreferences.getString("linhas", "");
        }

        // A key exists once any filter has been saved, even with empty values; with no saved
        // filter the screen shows a message and closes.
        if (sharedPreferences.contains("operadoras") ||
                sharedPreferences.contains("paradas") ||
                sharedPreferences.contains("linhas")) {

            setContentView(R.layout.activity_pgv);

            Toolbar toolbar = findViewById(R.id.my_toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setTitle(R.string.pgv);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            rc_pgv = findViewById(R.id.rc_pgv);
            container_loading = findViewById(R.id.loading_login_container);

            // Starts the request chain that fills the list; the adapter is created only when the
            // first trip reply arrives.
            getGRL();

            setListeners();

        } else {

            Toast.makeText(this, R.string.faca_filtro_pgv, Toast.LENGTH_SHORT).show();
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the up arrow, so both stop the refreshes before leaving.
        onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Opens ActionActivity explicitly instead of returning to whichever screen started this
        // one.
        startActivity(new Intent(PgvActivity.this, ActionActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        removeRefreshCallback();
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh_pgv, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.refresh_button) {

            runRefresh();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // With the receivers unregistered, replies that arrive while paused are not handled, and
        // removing the callback ends the polling loop until onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverPGV);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGRL);

        removeRefreshCallback();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("GRL_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverGRL, filter);

        filter = new IntentFilter("VIAGENS_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverPGV, filter);

        // Restarts polling after a pause only when a list was already shown; before that, the
        // first GRL request chain still controls loading.
        if (rc_pgv.getAdapter() != null)
            runRefresh();
    }

    private void runRefresh() {
        // Posts the refresh with no delay; the menu button and onResume do nothing until the first
        // trip list has created the adapter.
        if (rc_pgv.getAdapter() != null)
            handlerRefresh.post(refreshRunnable);
    }

    public void removeRefreshCallback() {
        handlerRefresh.removeCallbacks(refreshRunnable);
    }

    /**
     * A valid reply within the limit stores codGrupo (0 if absent) in grl and requests the trips.
     * A reply over the limit, or an invalid one, only hides the loading view.
     */
    BroadcastReceiver receiverGRL = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean success = intent.getBooleanExtra("validInfo", false);

            if (success) {

                boolean limiteExcedido = intent.getBooleanExtra("limiteExcedido", false);

                if (!limiteExcedido) {

                    grl = intent.getLongExtra("codGrupo", 0);
                    SingletonRetrofit.getInstance(getApplicationContext()).getViagens(codUsuario, grl, restricao);

                } else {

                    container_loading.setVisibility(View.GONE);
                    Toast.makeText(getBaseContext(), R.string.limite_linhas_ultrapassado, Toast.LENGTH_SHORT).show();

                }

            } else {

                container_loading.setVisibility(View.GONE);

            }
        }
    };

    BroadcastReceiver receiverPGV = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean success = intent.getBooleanExtra("validInfo", false);

            // Only a successful reply schedules the next refresh, so after a failure polling stops
            // until the menu refresh or the next onResume.
            if (success) {

                // The trip list is read from TempData, not from the intent.
                ArrayList<TripRetrofit> pgvList = TempData.getPgvList();

                AdapterPGV adapter = (AdapterPGV) rc_pgv.getAdapter();

                // The first successful reply sets up the layout manager and the adapter; later
                // replies only hand new data to the existing adapter.
                if (adapter == null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rc_pgv.setLayoutManager(layoutManager);

                    AdapterPGV pgv = new AdapterPGV(PgvActivity.this, pgvList);

                    rc_pgv.setAdapter(pgv);

                    // The scroll is posted so that it runs after the RecyclerView has laid out the
                    // new adapter's rows.
                    rc_pgv.post(new Runnable() {
                        @Override
                        public void run() {
                            rc_pgv.scrollToPosition(((AdapterPGV) rc_pgv.getAdapter()).getScrollPosition());
                        }
                    });

                } else {
                    adapter.changeData(pgvList);
                }

                Date dAtualizacao = new Date();
                // Time of this update in local time, for example 14:05:09, placed after the
                // atualizado text.
                String horaAtual = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(dAtualizacao);

                String textoAtualizado = getString(R.string.atualizado) + horaAtual;
                TextView tv_hr_atualizacao = findViewById(R.id.tv_hr_atualizacao);
                tv_hr_atualizacao.setText(textoAtualizado);

                // Schedule the next automatic refresh
                handlerRefresh.postDelayed(refreshRunnable, PGV_UPDATE_INTERVAL);

            }

            // Runs for failed replies too, so the loading view is hidden after any answer.
            container_loading.setVisibility(View.GONE);
        }
    };

    private void setListeners() {
        // Ticking the box shows only critical trips; with no data yet the tick is undone, so the
        // box never shows a filter that was not applied.
        final View cb_filtered_view = findViewById(R.id.cb_filtro_criticas);
        cb_filtered_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdapterPGV adapter = (AdapterPGV) rc_pgv.getAdapter();

                if (adapter != null)
                    adapter.showOnlyCriticals(((CheckBox) v).isChecked());
                else
                    ((CheckBox) v).setChecked(false);
            }
        });
    }

    /**
     * Joins the operator codes with commas: codes 3 and 7 build "3,7,", and the trailing comma is
     * cut to give "3,7". A null or empty list gives an empty string.
     */
    static String getStringListCompanies(ArrayList<CompaniesRetrofit> companies) {
        StringBuilder builder;
        String comp_string;

        comp_string = "";
        if (companies != null) {

            builder = new StringBuilder();

            for (CompaniesRetrofit company : companies) {
                builder.append(company.getCodOperadora());
                builder.append(",");
            }

            comp_string = builder.toString();

            if (comp_string.length() > 0)
                comp_string = comp_string.substring(0, comp_string.length() - 1);
        }

        return comp_string;
    }

    /**
     * Joins stop codes in the same way as getStringListCompanies; a null or empty list gives an
     * empty string.
     */
    private String getStringListStations(ArrayList<StationsRetrofit> stations) {
        StringBuilder builder;
        String sta_string;

        sta_string = "";
        if (stations != null) {

            builder = new StringBuilder();

            for (StationsRetrofit station : stations) {
                builder.append(station.getCodParada());
                builder.append(",");
            }

            sta_string = builder.toString();

            if (sta_string.length() > 0)
                sta_string = sta_string.substring(0, sta_string.length() - 1);
        }

        return sta_string;
    }

    /**
     * Joins line codes in the same way; a null or empty list gives an empty string.
     */
    static String getStringListLines(ArrayList<LinesRetrofit> lines) {
        StringBuilder builder;
        String lines_string;

        lines_string = "";
        if (lines != null) {

            builder = new StringBuilder();

            for (LinesRetrofit line : lines) {
                builder.append(line.getCodLinha());
                builder.append(",");
            }

            lines_string = builder.toString();

            if (lines_string.length() > 0)
                lines_string = lines_string.substring(0, lines_string.length() - 1);
        }

        return lines_string;
    }

    private void getGRL() {

        try {
            // Takes the first stored user flagged IS_LOGGED; its registration and restriction go
            // into every later request.
            User user = DBHelperMivalixTelemetria.getInstance(getApplicationContext())
                    .getDao(User.class)
                    .queryBuilder()
                    .where()
                    .eq("IS_LOGGED", true)
                    .queryForFirst();

            codUsuario = user.getMatricula();
            restricao = user.getRestricao();

            // The answer comes back as the GRL_ACTION broadcast handled by receiverGRL.
            SingletonRetrofit.getInstance(getApplicationContext())
                    .getGRL(operadoras, paradas, linhas, codUsuario, restricao);

            // The loading view stays visible until one of the receivers hides it.
            container_loading.setVisibility(View.VISIBLE);

        } catch (SQLException e) {

            // On a database error no request is sent and the loading view is never shown.
            Toast.makeText(getBaseContext(), R.string.erro_carregar_pgv, Toast.LENGTH_SHORT).show();

        }
    }

}
