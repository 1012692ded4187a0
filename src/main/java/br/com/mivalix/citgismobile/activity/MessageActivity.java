/*
 * Sends a text message to a vehicle chosen in a spinner. The vehicles come from a selectedTrip
 * extra (real and programmed vehicle) or a veiculo extra, and without either the screen closes.
 * veiculos and codVeiculos are kept in step, so a spinner position indexes the vehicle code. Send
 * calls sincronizaMensagem. The result arrives as a SYNC_MESSAGE_ACTION local broadcast, where
 * retorno "1" means success and closes the screen.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.TripRetrofit;
import br.com.mivalix.citgismobile.retrofit.VehicleRetrofit;

import java.util.ArrayList;

public class MessageActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private RelativeLayout container_loading;
    /**
     * Zero means no vehicle selected yet, and the send button refuses to send while it stays zero.
     */
    private long codVeiculo = 0;
    private ArrayList<String> veiculos = new ArrayList<>();
    /**
     * Holds the vehicle code for the name at the same index in veiculos. Both lists are always
     * appended together.
     */
    private ArrayList<Long> codVeiculos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(R.string.mensagem);
        actionBar.setDisplayHomeAsUpEnabled(true);

        container_loading = this.findViewById(R.id.loading_login_container);
        setListeners();

        Intent origin = getIntent();
        Bundle extras = origin.getExtras();

        if (extras != null && extras.containsKey("selectedTrip")){

            TripRetrofit trip = origin.getParcelableExtra("selectedTrip");

            Spinner sp_veiculos = findViewById(R.id.sp_veiculo);
            String veiculoReal = trip.getVeiculoReal();
            String veiculoProg = trip.getVeiculoProg();

            // The real vehicle is added first, so it becomes the default spinner selection.
            if (veiculoReal != null) {
                veiculos.add(trip.getVeiculoReal());
                codVeiculos.add(Long.valueOf(trip.getCodVeiculoReal()));
            }

            // The programmed vehicle is added only when it differs. Real A and programmed A gives
            // one entry, while real A and programmed B gives two.
            if (veiculoProg != null && !veiculoProg.equals(veiculoReal)) {
                veiculos.add(trip.getVeiculoProg());
                codVeiculos.add(Long.valueOf(trip.getCodVeiculoProg()));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), R.layout.view_spinner_login, veiculos);
            adapter.setDropDownViewResource(R.layout.view_spinner_login);
            sp_veiculos.setAdapter(adapter);
            // The listener is attached after the adapter. The spinner's initial selection then
            // sets codVeiculo to the first vehicle's code without a user tap.
            sp_veiculos.setOnItemSelectedListener(this);
        } else if (extras != null && extras.containsKey("veiculo")){

            VehicleRetrofit vehicle = origin.getParcelableExtra("veiculo");
            veiculos.add(vehicle.getVeiculo());
            codVeiculos.add(Long.valueOf(vehicle.getCodVeiculo()));

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(), R.layout.view_spinner_login, veiculos);

            Spinner sp_veiculos = findViewById(R.id.sp_veiculo);
            adapter.setDropDownViewResource(R.layout.view_spinner_login);
            sp_veiculos.setAdapter(adapter);
            sp_veiculos.setOnItemSelectedListener(this);

        } else {
            Toast.makeText(this, R.string.erro_dados_viagem, Toast.LENGTH_SHORT).show();
            // Closes the screen when there is no trip or vehicle to send to.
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
    public void onResume() {
        super.onResume();

        // Faz a configuração do receiver do retorno da mensagem
        IntentFilter filter = new IntentFilter("SYNC_MESSAGE_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverMessage, filter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverMessage);
        super.onPause();

    }


    private void setListeners() {

        findViewById(R.id.bt_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String msg = ((EditText) findViewById(R.id.et_mensagem)).getText().toString();

                // The vehicle check comes before the text check, so an empty message with no
                // vehicle reports the vehicle problem.
                if (codVeiculo == 0) {
                    Toast.makeText(getBaseContext(), R.string.viagem_veiculo, Toast.LENGTH_LONG).show();
                } else if (msg.isEmpty()){
                    Toast.makeText(getBaseContext(), R.string.escreva_mensagem, Toast.LENGTH_LONG).show();
                } else {
                    SingletonRetrofit.getInstance(getApplicationContext()).sincronizaMensagem(codVeiculo, msg);
                    // The overlay stays visible until receiverMessage handles the answer.
                    container_loading.setVisibility(View.VISIBLE);
                }

            }
        });


    }

    BroadcastReceiver receiverMessage = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The overlay is hidden for every answer, including invalid ones.
            container_loading.setVisibility(View.GONE);

            // When validInfo is false, no toast is shown and the screen stays open.
            if(intent.getBooleanExtra("validInfo", false)){

                String retorno = intent.getStringExtra("retorno");

                if (retorno != null && retorno.equals("1")) {
                    Toast.makeText(getBaseContext(), R.string.sucesso_mensagem, Toast.LENGTH_LONG).show();
                    // On success, going back finishes the screen with the slide-out animation.
                    onBackPressed();
                } else {
                    Toast.makeText(getBaseContext(), R.string.erro_mensagem, Toast.LENGTH_LONG).show();
                }
            }

        }
    };


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Maps the spinner position to the code at the same index in codVeiculos.
        codVeiculo = codVeiculos.get(pos);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
