/*
 * Lists grouped telemetry for one date. The title comes from the grouping kind and date in the
 * intent, and the groups come from a panel stored in TempData. A vertical RecyclerView shows them
 * through AdapterTelemetria.
 */
package br.com.mivalix.citgismobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterTelemetria;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.TelemetriaPanelRetrofit;

public class TelemetriaListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With the default 0, or any value that is neither constant, the middle part stays empty;
        // for example, AGRUP_VEICULO with data D gives "Telemetria - Veículos - D".
        int agrupamento = getIntent().getIntExtra("agrupamento", 0);
        String title = "";
        if(agrupamento == Constants.AGRUP_VEICULO){
            title = "Veículos - ";
        }
        else if(agrupamento == Constants.AGRUP_RODOVIARIO){
            title = "Rodoviários - ";
        }

        setTitle("Telemetria - " + title + getIntent().getStringExtra("data"));

        // The panel must already be stored in TempData before this activity starts, because
        // getGroups is called on it directly.
        TelemetriaPanelRetrofit telemetriaPanelRetrofit = TempData.getTelemetriaPanel();

        RecyclerView rcView = findViewById(R.id.rc_generic);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(linearLayoutManager);
        rcView.setAdapter(new AdapterTelemetria(this, telemetriaPanelRetrofit.getGroups()));
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Finishes with the slide animation; onBackPressed uses the same path.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }
}
