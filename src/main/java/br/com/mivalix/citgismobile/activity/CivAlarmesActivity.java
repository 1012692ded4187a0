/*
 * Shows a vehicle's alarms as a vertical list through AdapterCivRecentAlarms, which receives only
 * the context. The title joins the "veiculo" extra with a suffix chosen by which extras are
 * present, and without extras the screen closes with an error toast.
 */
package br.com.mivalix.citgismobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterCivRecentAlarms;

public class CivAlarmesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getExtras() != null) {
            // The layout is inflated only when there are extras; otherwise the screen closes
            // without setting one.
            setContentView(R.layout.activity_civ_alarmes);

            String title = "Veículo "+ getIntent().getStringExtra("veiculo");

            // Only the presence of the "alarmesRecentesCiv" key is checked, not its value.
            setTitle(getIntent().getExtras().containsKey("alarmesRecentesCiv") ? title + " - Alarmes Recentes" : title + " - Telemetria");

            RecyclerView rc_alarmesCiv = findViewById(R.id.rc_alarmes_recentes);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            rc_alarmesCiv.setLayoutManager(layoutManager);
            rc_alarmesCiv.setAdapter(new AdapterCivRecentAlarms(this));
        } else {
            Toast.makeText(getApplicationContext(), R.string.algo_errado, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        CivAlarmesActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }
}
