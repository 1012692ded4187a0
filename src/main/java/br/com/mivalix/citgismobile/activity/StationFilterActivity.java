/*
 * Lets the user pick stations in one of two modes, chosen by getCallingActivity: in a forward flow
 * it passes the selection on to LineFilterActivity, and when started for a result it hands the
 * selection back to the caller. onCreate requests the stations through SingletonRetrofit and shows
 * a loading overlay. The list arrives later as a local "STATIONS_ACTION" broadcast, which
 * receiverStations catches only between onResume and onPause. That receiver reads the stations
 * from TempData, installs an AdapterStations and wires the controls through setListeners.
 * Selections move between screens through TempData rather than in intent payloads.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterStations;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.CompaniesRetrofit;
import br.com.mivalix.citgismobile.retrofit.LinesRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.StationsRetrofit;

import java.util.ArrayList;

public class StationFilterActivity extends AppCompatActivity {

    /**
     * Shown while the station request runs and hidden as soon as the broadcast arrives, whatever
     * its outcome.
     */
    private RelativeLayout container_loading;
    /**
     * The listeners read the adapter back from here at click time and do nothing while it is still
     * null, that is, before the first broadcast.
     */
    private RecyclerView rc_filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgv_filters);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setTitle(R.string.filtro_paradas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A non-null calling activity means the screen was started for a result; in that mode
        // select-all is hidden and the button finishes instead of proceeding.
        if (getCallingActivity() != null) {
            findViewById(R.id.cb_select_all).setVisibility(View.GONE);
            ((Button) findViewById(R.id.bt_prosseguir)).setText(R.string.concluir);
        } else {
            ((Button) findViewById(R.id.bt_prosseguir)).setText(R.string.prosseguir);
        }
        findViewById(R.id.cb_select_paradas).setVisibility(View.VISIBLE);
        findViewById(R.id.cb_select_terminais).setVisibility(View.VISIBLE);

        container_loading = findViewById(R.id.loading_login_container);
        rc_filter = findViewById(R.id.rc_filter);

        // Both strings stay empty unless the screen was started for a result with extras; then the
        // companies and lines already chosen in TempData narrow the station request.
        String formattedCompanies = "", formattedLines = "";
        if (getCallingActivity() != null && getIntent().getExtras() != null) {
            ArrayList<CompaniesRetrofit> companies = TempData.getSelectedCompaniesPgv();
            ArrayList<LinesRetrofit> lines = TempData.getSelectedLinesPgv();

            formattedCompanies = PgvActivity.getStringListCompanies(companies);
            formattedLines = PgvActivity.getStringListLines(lines);
        }

        // The stations come back asynchronously as the STATIONS_ACTION broadcast, not as a return
        // value.
        SingletonRetrofit.getInstance(getApplicationContext()).getStations(
                formattedCompanies,
                formattedLines);
        container_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // There are three exits: a forward flow without extras just closes; a forward flow with
        // extras clears the station selection and reopens CompanyFilterActivity; result mode
        // closes without calling setResult, so the caller gets Android's default RESULT_CANCELED.
        if (getCallingActivity() == null) {
            if (getIntent().getExtras() == null) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                Intent intent = new Intent(this, CompanyFilterActivity.class);
                TempData.setSelectedStationsPgv(null);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                finish();
            }
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so a broadcast sent while the screen is paused
        // does not reach it.
        IntentFilter filter = new IntentFilter("STATIONS_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverStations, filter);
    }

    BroadcastReceiver receiverStations = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            container_loading.setVisibility(View.GONE);

            ArrayList<StationsRetrofit> stations = new ArrayList<>();
            // When validInfo is missing or false, the adapter gets an empty list and setListeners
            // is skipped, so this broadcast adds no handlers to the button, checkboxes or search
            // field.
            if (intent.getBooleanExtra("validInfo", false)) {
                stations = TempData.getStationsFilterPgv();
                setListeners();
            }

            LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rc_filter.setLayoutManager(llm);
            rc_filter.setAdapter(new AdapterStations(StationFilterActivity.this, stations));
        }
    };

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverStations);
        super.onPause();
    }


    /**
     * Every handler fetches the adapter from rc_filter when it fires, so it acts on the list
     * installed by the latest broadcast.
     */
    private void setListeners() {
        findViewById(R.id.bt_prosseguir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallingActivity() == null) {
                    // The selection is stored in TempData before LineFilterActivity starts; the
                    // incoming extras are copied and the selectedStations flag is added for the
                    // next screen.
                    AdapterStations adapter = ((AdapterStations) rc_filter.getAdapter());
                    if(adapter != null) {
                        TempData.setSelectedStationsPgv(adapter.getSelectedStations());
                        Intent intent = new Intent(StationFilterActivity.this, LineFilterActivity.class);
                        if (getIntent().getExtras() != null) {
                            intent.putExtras(getIntent().getExtras());
                        }
                        intent.putExtra("selectedStations", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        finish();
                    }
                } else {
                    returnResult();
                }
            }
        });

        final CheckBox cb_select_all = findViewById(R.id.cb_select_all);
        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In result mode this checkbox is hidden, and a click there only unchecks it
                // again, so select-all never applies.
                if(getCallingActivity() == null) {
                    AdapterStations adapter = ((AdapterStations) rc_filter.getAdapter());
                    if(adapter != null) {
                        adapter.setCheckedForAll(cb_select_all.isChecked());
                    }
                } else {
                    cb_select_all.setChecked(false);
                }
            }
        });

        final CheckBox cbFiltroTerminais = findViewById(R.id.cb_select_terminais);
        final CheckBox cbFiltroParadas = findViewById(R.id.cb_select_paradas);
        View.OnClickListener clickFiltroTerminaisParadas = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A change to the terminal or stop filter first clears every check, including
                // select-all, and then showStations applies the two checkbox states.
                AdapterStations adapter = ((AdapterStations) rc_filter.getAdapter());
                if(adapter != null) {
                    adapter.setCheckedForAll(false);
                    cb_select_all.setChecked(false);
                    adapter.showStations(cbFiltroTerminais.isChecked(), cbFiltroParadas.isChecked());
                }
            }
        };
        cbFiltroTerminais.setOnClickListener(clickFiltroTerminaisParadas);
        cbFiltroParadas.setOnClickListener(clickFiltroTerminaisParadas);

        TextWatcher filterEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after each edit and passes the whole current text, not just the change, to
                // searchByText.
                AdapterStations adapter = ((AdapterStations) rc_filter.getAdapter());
                if(adapter != null) {
                    adapter.searchByText(editable.toString());
                }
            }
        };
        ((EditText) findViewById(R.id.et_filtro)).addTextChangedListener(filterEditTextWatcher);
    }

    private void returnResult() {
        AdapterStations adapter = ((AdapterStations) rc_filter.getAdapter());
        if(adapter != null) {
            TempData.setSelectedStationsPgv(adapter.getSelectedStations());
            Intent intent = new Intent();
            intent.putExtra("selectedStations", true);
            // Only a single selected station counts as success: one station gives RESULT_OK, while
            // zero or three give RESULT_CANCELED. In both cases the intent carries the flag and
            // TempData keeps the selection.
            if (TempData.getSelectedStationsPgv().size() == 1) {
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED, intent);
            }
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
