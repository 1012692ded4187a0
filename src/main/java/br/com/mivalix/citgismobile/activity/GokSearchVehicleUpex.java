/*
 * Search screen that takes either a vehicle or an upex and asks the server for its monitoring
 * information. Typing in one field locks the other and records which value will be sent. Continue
 * starts the request and shows a loading overlay. The answer comes back as an "INFOS_ACTION"
 * broadcast, which this screen only listens for while it is resumed. On a valid answer the "info"
 * text is passed to GokResultActivity with "from" set to "VehicleUpex".
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;

import java.sql.SQLException;

/**
 * Classe responsavel por controlar a activity de pesquisa GOK por veiculo ou upex
 */
public class GokSearchVehicleUpex extends AppCompatActivity {

    private EditText veiculo;
    private EditText upex;
    private Button continuar;
    private RelativeLayout container_loading_monitoring;
    /**
     * Restriction of the logged-in user, read once in onCreate and sent with every query.
     */
    String restricao;
    /**
     * At most one of veiculoValue and upexValue is non-null at a time. The text watchers keep them
     * that way.
     */
    String veiculoValue;
    String upexValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gok_search_vehicle_upex);
        setTitle("Consulta");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        veiculo = findViewById(R.id.buscar_veiculo);
        upex = findViewById(R.id.buscar_upex);
        continuar = findViewById(R.id.continuar);
        container_loading_monitoring = findViewById(R.id.loading_monitoring_container);
        // queryForFirst returns null when no user has IS_LOGGED set, and then getRestricao throws.
        // A SQLException is swallowed and leaves restricao null.
        try {
            restricao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).
                    getDao(User.class).queryBuilder().where().eq("IS_LOGGED", true).queryForFirst().getRestricao();

        } catch (SQLException e) {

        }
        continuarButtonListener();
        setClickListeners();
    }

    //Recebe informações via BroadCast do inicio da consulta por veiculo ou upex
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for any answer, valid or not, so the overlay is hidden and continuar is usable
            // again before the result is checked.
            container_loading_monitoring.setVisibility(View.GONE);
            continuar.setClickable(true);
            // Only a true "ValidInfo" with a non-null "info" opens the result screen. Both other
            // cases show the same toast.
            Boolean validInfo = intent.getBooleanExtra("ValidInfo", false);
            if (validInfo) {
                Intent next = new Intent(GokSearchVehicleUpex.this, GokResultActivity.class);
                if (intent.getStringExtra("info") != null) {
                    String infos = intent.getStringExtra("info");
                    next.putExtra("message", infos);
                    next.putExtra("from", "VehicleUpex");
                    startActivity(next);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                } else {
                    Toast.makeText(context, "Informação inválida!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Informação inválida!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onResume(){
        super.onResume();
        // Registered in onResume and unregistered in onPause, so a broadcast that arrives while
        // the screen is paused is not handled here.
        IntentFilter intentFilter = new IntentFilter("INFOS_ACTION");
        registerReceiver(receiver, intentFilter);
    }
    @Override
    public boolean onSupportNavigateUp()
    {   Intent intent = new Intent(GokSearchVehicleUpex.this, ActionActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // Back does the same as up.
        Intent intent = new Intent(GokSearchVehicleUpex.this, ActionActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Metodo responsavel por validar o campo informado em pesquisa via veiculo ou upex
     */
    public void setClickListeners() {
        // The upex field locks the vehicle field while it holds text and unlocks it when it is
        // emptied.
        upex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With text present, the upex value is taken from the field and the vehicle value
                // is cleared. When the field is emptied, both are cleared.
                if (s.length() > 0) {
                    setVehicleState(false);
                    veiculoValue = null;
                    upexValue = upex.getText().toString();
                } else {
                    setVehicleState(true);
                    upexValue = null;
                    veiculoValue = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        veiculo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the upex watcher: vehicle text locks the upex field and becomes the only
                // value set.
                if (s.length() > 0) {
                    setUpexState(false);
                    upexValue = null;
                    veiculoValue = veiculo.getText().toString();

                } else {
                    setUpexState(true);
                    veiculoValue  = null;
                    upexValue = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void continuarButtonListener() {
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are null when neither field has text, so the request is not sent.
                if (upexValue == null && veiculoValue == null) {
                    Toast.makeText(getApplicationContext(), "Preencha um campo!", Toast.LENGTH_SHORT).show();
                } else {
                    // A missing value is sent as "0" for upex and "0 " for vehicle, so getInfos
                    // always gets two non-null strings. Because these fields are assigned here,
                    // they stay set until a watcher clears them again.
                    if(upexValue == null)
                        upexValue = "0";
                    if(veiculoValue == null)
                        veiculoValue = "0 ";
                    // The overlay is shown and the button disabled before the request starts. The
                    // broadcast receiver undoes both.
                    container_loading_monitoring.setVisibility(View.VISIBLE);
                    continuar.setClickable(false);
                    SingletonRetrofit.getInstance(getApplicationContext()).getInfos(upexValue,veiculoValue,restricao);
                }
            }
        });
    }

    /**
     * Metodo auxiliar para set de opcoes em caso de veiculo ou upex preenchidos
     */
    public void setViewsClickable(boolean flag) {
        // Switches the vehicle field's input and the continue button's clickability together.
        veiculo.setClickable(flag);
        veiculo.setFocusable(flag);
        veiculo.setFocusableInTouchMode(flag);
        continuar.setClickable(flag);
    }

    /**
     * Locks or unlocks typing in the vehicle field only.
     */
    public void setVehicleState(boolean flag){
        veiculo.setClickable(flag);
        veiculo.setFocusable(flag);
        veiculo.setFocusableInTouchMode(flag);
    }
    /**
     * Locks or unlocks typing in the upex field only.
     */
    public void setUpexState(boolean flag){
        upex.setClickable(flag);
        upex.setFocusable(flag);
        upex.setFocusableInTouchMode(flag);
    }

}
