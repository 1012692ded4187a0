/*
 * Lists a vehicle's upcoming trips in a vertical RecyclerView, built from the "proximasViagensCiv"
 * parcelable list forwarded by CivPanelActivity. The title uses the "veiculo" extra. With no
 * extras, the screen shows a toast and closes, and Back or Up finishes it with a slide-left
 * animation.
 */
package br.com.mivalix.citgismobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterCivNextTrips;

import java.util.ArrayList;

public class CivProximasViagensActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The action bar is set up before any content view; the layout is inflated only in the
        // branch where extras exist.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(getIntent().getExtras() != null) {
            setContentView(R.layout.activity_civ_proximas_viagens);
            setTitle("Veículo " + getIntent().getStringExtra("veiculo") + " - Próximas Viagens");
            // Raw list passed unchanged to AdapterCivNextTrips, which renders its items.
            ArrayList proximasViagens =
                    getIntent().getParcelableArrayListExtra("proximasViagensCiv");

            RecyclerView myRecyclerView =
                    findViewById(R.id.rc_proximas_viagens);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            myRecyclerView.setLayoutManager(layoutManager);
            myRecyclerView.setAdapter(new AdapterCivNextTrips(this, proximasViagens));

        } else {
            Toast.makeText(getApplicationContext(), R.string.algo_errado, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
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
}
