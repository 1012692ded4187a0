/*
 * Shows the current state of one vehicle from the "veiculoCiv" parcelable that CivPanelActivity
 * forwards, and offers buttons to message the vehicle or view it on a map. Whether the message
 * button appears depends on the "user_config" JSON in shared preferences. The screen is filled,
 * wired and configured only when extras exist; otherwise it shows a toast and closes with the
 * slide-left animation used by Back and Up.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.retrofit.UserRetrofit;
import br.com.mivalix.citgismobile.retrofit.VehicleRetrofit;

import com.google.gson.Gson;

public class CivVeiculoActivity extends AppCompatActivity {
    /**
     * Read once in onCreate; both click listeners use it later, so it must be set before either
     * button is tapped.
     */
    private VehicleRetrofit veiculo;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(getIntent().getExtras() != null) {
            setContentView(R.layout.activity_civ_veiculo);
            setTitle("Veículo " + getIntent().getStringExtra("veiculo") + " - Veículo");
            veiculo = getIntent().getParcelableExtra("veiculoCiv");
            preencheTela();
            setListeners();
            setVisibilidadeMenuMsg();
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

    private void preencheTela(){
        ((TextView)findViewById(R.id.tv_placa_valor)).setText(veiculo.getPlaca());
        // Speed is concatenated with the localized unit string, so a speed of 60 shows as "60 "
        // followed by the kmh resource text.
        String velocidade = veiculo.getVelocidadeAtual() + " " + getString(R.string.kmh);
        ((TextView)findViewById(R.id.tv_velocidade_valor)).setText(velocidade);
        ((TextView)findViewById(R.id.tv_ultima_comunicacao_valor)).setText(veiculo.getTimeUltimaComu());
        ((TextView)findViewById(R.id.tv_localizacao_valor)).setText(veiculo.getEnderecoAtual());
        ((TextView)findViewById(R.id.tv_linha_atual_valor)).setText(veiculo.getLinha());
        ((TextView)findViewById(R.id.tv_operadora_valor)).setText(veiculo.getOperadora());
    }

    private void setListeners(){
        findViewById(R.id.fb_message).setOnClickListener(sendMessageListener);
        findViewById(R.id.fb_mapa).setOnClickListener(viewMapListener);
    }

    /**
     * Parses the stored "user_config" JSON with Gson into UserRetrofit. It then looks up that
     * user's menus map using the drawable resource id of the CIV message icon as the key. A true
     * entry shows the message button and anything else hides it.
     */
    private void setVisibilidadeMenuMsg(){
        SharedPreferences sharedPreferences = getApplicationContext()
                .getSharedPreferences( Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
        UserRetrofit user = new Gson().fromJson(sharedPreferences.getString("user_config", ""), UserRetrofit.class);

        if(user.getMenus().get(R.drawable.ic_civ_msg)){
            findViewById(R.id.fb_message).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fb_message).setVisibility(View.GONE);
        }
    }

    /**
     * Passes the whole vehicle object as "veiculo". On the CIV screens that same key holds only
     * the vehicle name string.
     */
    private View.OnClickListener sendMessageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CivVeiculoActivity.this, MessageActivity.class);
            intent.putExtra("veiculo", veiculo);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    };

    /**
     * Sends only the coordinates under "Long" and "Lat", plus "from" naming this screen so
     * MapGokActivity can tell which caller opened it.
     */
    private View.OnClickListener viewMapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CivVeiculoActivity.this, MapGokActivity.class);
            intent.putExtra("Long", veiculo.getLongitude());
            intent.putExtra("Lat", veiculo.getLatitude());
            intent.putExtra("from", "CivVeiculoActivity");

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    };
}
