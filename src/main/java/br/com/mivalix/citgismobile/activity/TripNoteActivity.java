/*
 * Lists the observation history of one trip under a header showing its line, direction, real time
 * and real vehicle. onCreate registers receiverNotes, fills the header from the trip passed as
 * selectedTrip, then asks SingletonRetrofit for the history; the answer arrives as
 * HIST_OBS_ACTION, and receiverNotes builds the list and hides the loading overlay. Without a trip
 * in the intent the screen shows an error and closes.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterNotes;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.TripRetrofit;

public class TripNoteActivity extends AppCompatActivity {

    private TripRetrofit selectedTrip;
    private RecyclerView rc_trip_note;
    private RelativeLayout container_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_note);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle("Observações");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rc_trip_note = findViewById(R.id.rc_trip_note);
        container_loading = findViewById(R.id.loading_login_container);

        // This registration is paired with onDestroy, so a history answer that arrives while the
        // screen is paused is still shown.
        IntentFilter iff = new IntentFilter("HIST_OBS_ACTION");
        // Registering before the request below is sent means a receiver is already listening when
        // the answer comes.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverNotes, iff);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            selectedTrip = intent.getParcelableExtra("selectedTrip");
            exibeDados();

            SingletonRetrofit srf = SingletonRetrofit.getInstance(getApplicationContext());
            // The history is requested by the trip's codProgramacao, the id the call sends and
            // TripInfoActivity uses for the same trip. receiverNotes hides the overlay again.
            srf.getHistObservacoes(selectedTrip.getCodProgramacao());
            container_loading.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, R.string.erro_dados_viagem, Toast.LENGTH_SHORT).show();
            // The receiver is already registered at this point; onDestroy removes it after finish.
            onSupportNavigateUp();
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
        onSupportNavigateUp();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverNotes);
        super.onDestroy();
    }

    /**
     * Only an answer with validInfo set fills the list; the overlay is hidden either way, so a
     * failed request leaves the list empty.
     */
    BroadcastReceiver receiverNotes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getBooleanExtra("validInfo", false)){
                // The layout manager and adapter are rebuilt on each answer, so a later answer
                // replaces the whole list.
                LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                rc_trip_note.setLayoutManager(llm);
                rc_trip_note.setAdapter(new AdapterNotes(TripNoteActivity.this, intent.getParcelableArrayListExtra("notesList")));
            }
            container_loading.setVisibility(View.GONE);
        }
    };

    private void exibeDados(){
        TextView tv_linha = findViewById(R.id.tv_linha);
        TextView tv_sentido = findViewById(R.id.tv_sentido);
        TextView tv_hr = findViewById(R.id.tv_hr);
        TextView tv_veiculo = findViewById(R.id.tv_veiculo);

        tv_linha.setText(selectedTrip.getLinha());
        String sentido = selectedTrip.getSentido();
        String sigla = selectedTrip.getSiglaSentido();
        switch (sentido){
            case "I":
                tv_sentido.setTextColor(ContextCompat.getColor(this, R.color.texto_amarelo));
                break;
            case "V":
                tv_sentido.setTextColor(ContextCompat.getColor(this, R.color.texto_azul));
                break;
            default:
                tv_sentido.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
        }
        tv_sentido.setText(sigla);
        // The text "null" marks a missing real time and shows as "-"; otherwise the last three
        // characters are cut, so 14:30:00 becomes 14:30.
        tv_hr.setText(selectedTrip.getHoraReal().equals("null") ? "-" : selectedTrip.getHoraReal().substring(0, selectedTrip.getHoraReal().length()-3));
        // A null real vehicle shows as "-".
        tv_veiculo.setText(selectedTrip.getVeiculoReal() == null ? "-" : selectedTrip.getVeiculoReal());
    }
}
