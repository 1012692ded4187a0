/*
 * Lists a vehicle's recent trips in a vertical RecyclerView backed by AdapterCivRecentTrips, using
 * the parcelable list under "viagensRecentesCiv" and the "veiculo" string from the launching
 * intent. Without extras it shows an error toast and closes through the same path as back and up
 * navigation, and both finish with a slide-left animation.
 */
package br.com.mivalix.citgismobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterCivRecentTrips;
import br.com.mivalix.citgismobile.retrofit.TripRetrofit;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class CivViagensRecentesActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Inflated before the extras check so the error path still has a layout; the branch below sets
    // the same layout again.
    setContentView(R.layout.activity_civ_viagens_recentes);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    if (getIntent().getExtras() != null) {
      setContentView(R.layout.activity_civ_viagens_recentes);

      setTitle("Veículo " + getIntent().getStringExtra("veiculo") + " - Viagens Recentes");

      ArrayList<TripRetrofit> viagens = getIntent()
          .getParcelableArrayListExtra("viagensRecentesCiv");

      RecyclerView recycler = findViewById(R.id.rc_viagens_recentes);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      recycler.setLayoutManager(layoutManager);
      // The adapter gets the list exactly as read from the intent; the vertical
      // LinearLayoutManager makes it a single scrolling column.
      recycler.setAdapter(new AdapterCivRecentTrips(this, viagens));

    } else {


      Toast.makeText(getApplicationContext(), R.string.algo_errado,
          Toast.LENGTH_SHORT).show();
      onBackPressed();
    }

  }

  @Override
  public boolean onSupportNavigateUp() {
    this.finish();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    return true;

  }

  @Override
  public void onBackPressed() {
    onSupportNavigateUp();
  }


}
