/*
 * Shows the details of a vehicle's current trip, read from a parcelable TripRetrofit under
 * "viagemAtualCiv" in the launching intent, with the "veiculo" string used in the title. onCreate
 * checks that the intent has extras, inflates the layout, stores the trip and only then fills the
 * text views. Without extras it shows an error toast and closes. Back and up navigation both
 * finish with the same slide-left animation.
 */
package br.com.mivalix.citgismobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.retrofit.TripRetrofit;

@SuppressWarnings("ConstantConditions")
public class CivViagemAbertaActivity extends AppCompatActivity {

  /**
   * Trip read from the intent in onCreate; preencheTela reads every displayed value from it.
   */
  private TripRetrofit viagem;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // setContentView runs only in this branch, so on the error path no layout is inflated before
    // the activity finishes.
    if (getIntent().getExtras() != null) {

      setTitle("Veículo " + getIntent().getStringExtra("veiculo") + " - Viagem Atual");

      setContentView(R.layout.activity_civ_viagem_aberta);

      viagem = getIntent().getParcelableExtra("viagemAtualCiv");

      preencheTela();

    } else {


      Toast.makeText(getApplicationContext(), R.string.algo_errado,
          Toast.LENGTH_SHORT).show();
      // Goes through onBackPressed, which delegates to onSupportNavigateUp, so the error exit uses
      // the same finish and animation as a normal back press.
      onBackPressed();
    }

  }

  @Override
  public boolean onSupportNavigateUp() {
    this.finish();
    // Called right after finish so that the closing transition uses the slide-left animations
    // instead of the default one.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    return true;

  }

  @Override
  public void onBackPressed() {
    onSupportNavigateUp();
  }

  private void preencheTela() {

    ((TextView) findViewById(R.id.tv_linha_valor)).setText(viagem.getLinha());
    ((TextView) findViewById(R.id.tv_ponto_controle_valor)).setText(viagem.getSentido());
    ((TextView) findViewById(R.id.tv_abertura_viagem_valor)).setText(viagem.getTimeInicioViagem());
    ((TextView) findViewById(R.id.tv_saida_pc_valor)).setText(viagem.getTimeSaidaPc());
    ((TextView) findViewById(R.id.tv_tempo_previsto_valor)).setText(viagem.getTempoAcumulado());

    // The average speed gets the kmh string resource appended after a space, so a value 32 is
    // shown as 32 followed by that unit text.
    String texto = viagem.getVelocidadeMedia() + " " + getString(R.string.kmh);
    ((TextView) findViewById(R.id.tv_velocidade_media_valor)).setText(texto);

    ((TextView) findViewById(R.id.tv_rodoviario_valor)).setText(viagem.getMotorista());
    ((TextView) findViewById(R.id.tv_cobrador_valor)).setText(viagem.getCobrador());
    ((TextView) findViewById(R.id.tv_tempo_decorrido_valor)).setText(viagem.getTimeDecorrido());
    ((TextView) findViewById(R.id.tv_viagem_programada_valor))
        .setText(viagem.getTimeViagemProg());

  }

}
