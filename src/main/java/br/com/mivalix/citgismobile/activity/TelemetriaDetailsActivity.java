/*
 * Shows the trips of one telemetry group that is already held in TempData, chosen by the
 * "telemetriaGroup" index extra. Without extras nothing is loaded and the list stays empty. Up and
 * Back both just close the screen with a slide animation.
 */
package br.com.mivalix.citgismobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterTelemetriaDetails;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.TelemetriaGroupRetrofit;

public class TelemetriaDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telemetria_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getExtras() != null) {
            // The index points into TempData.getTelemetriaPanel().getGroups(); a missing key
            // yields 0, the first group, and an index past the end makes get throw.
            int groupIndex = getIntent().getIntExtra("telemetriaGroup", 0);
            TelemetriaGroupRetrofit telemetriaGroup = TempData.getTelemetriaPanel().getGroups().get(groupIndex);

            setTitle(telemetriaGroup.getIdentificadorGrupo());

            RecyclerView rcTelemetriaDetails = findViewById(R.id.rc_telemetria_details);

            LinearLayoutManager detailsLlm = new LinearLayoutManager(getBaseContext());
            detailsLlm.setOrientation(LinearLayoutManager.VERTICAL);
            rcTelemetriaDetails.setLayoutManager(detailsLlm);
            rcTelemetriaDetails.setAdapter(new AdapterTelemetriaDetails(this, telemetriaGroup.getTrips()));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back reuses the Up handling, so both exits close with the same animation.
        onSupportNavigateUp();
    }
}
