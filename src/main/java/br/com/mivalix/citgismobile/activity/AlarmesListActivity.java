/*
 * Shows the alarm groups of the panel held in TempData as a vertical list through AdapterAlarmes.
 * The launch extras supply only the title: the grouping type picks a label and the "data" extra is
 * appended to it.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterAlarmes;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.AlarmesPanelRetrofit;

public class AlarmesListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        int tipoAgrupamento = intent.getIntExtra("agrupamento", 0);

        // A missing "agrupamento" reads as 0. Any value other than the two constants gives an
        // empty tag, so the title is just "Alarmes - " plus the data extra.
        String tag = tipoAgrupamento == Constants.AGRUP_VEICULO ? "Veículos - " : tipoAgrupamento == Constants.AGRUP_RODOVIARIO ? "Rodoviários - " : "";

        setTitle("Alarmes - " + tag + intent.getStringExtra("data"));

        // The list comes from TempData, not the intent, so the panel must already be stored there
        // before this screen starts.
        AlarmesPanelRetrofit panel = TempData.getAlarmesPanel();

        RecyclerView recyclerView = findViewById(R.id.rc_generic);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new AdapterAlarmes(this, panel.getGroups()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        AlarmesListActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }
}
