/*
 * Searches by either an upex or a ped value, typed into two EditTexts where filling one locks the
 * other. The text watchers keep upexValue and pedValue in step with the fields, and each watcher
 * clears the other field's value. The continue button sends both values to
 * SingletonRetrofit.getPed, replacing a null one with a default, then shows a loading container
 * and waits for a "PED_ACTION" broadcast. The receiver listens only between onResume and onPause.
 * A valid reply carrying "info" text opens GokResultActivity with that text and "from" set to
 * "PedUpex"; any other reply shows a toast.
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
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;

public class PedSearchPedUpex extends AppCompatActivity {

    /**
     * Each holds the last text typed in its field, or null; the watchers set them and the continue
     * button reads them.
     */
    String upexValue;
    String pedValue;
    private EditText ped;
    private EditText upex;
    private Button continuar;
    private RelativeLayout container_loading_monitoring;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ped_upex);

        setTitle("Ped");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        ped = findViewById(R.id.buscar_ped);
        upex = findViewById(R.id.buscar_upex);
        continuar = findViewById(R.id.continuar);
        container_loading_monitoring = findViewById(R.id.loading_monitoring_container);
        continuarButtonListener();
        setClickListeners();
    }

    //Broadcast receiver que recebe a resposta da consulta do ped
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            container_loading_monitoring.setVisibility(View.GONE);
            // Only the button is re-enabled; the lock state the watchers set on the fields is left
            // as it is.
            continuar.setClickable(true);

            if(intent.getBooleanExtra("ValidInfo",false)){
                Intent i = new Intent(PedSearchPedUpex.this, GokResultActivity.class);

                    // A valid reply with no "info" text gets the same toast as an invalid one.
                    if(intent.getStringExtra("info") != null) {
                        i.putExtra("message", intent.getStringExtra("info"));
                        i.putExtra("from", "PedUpex");

                        startActivity(i);

                        // This activity is not finished, so leaving GokResultActivity returns to
                        // the search fields.
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

                    }else{
                        Toast.makeText(context,"Informação inválida!",Toast.LENGTH_SHORT).show();

                    }
            }else{
                Toast.makeText(context,"Informação inválida!",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onResume(){
        super.onResume();

        IntentFilter iFilter = new IntentFilter("PED_ACTION");
        registerReceiver(receiver,iFilter);
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Starts ActionActivity without finishing, so this screen stays below it in the back
        // stack.
        Intent i = new Intent(this, ActionActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);

        return true;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Unregistered in onPause to match the registration in onResume, so replies only reach
        // this screen while it is in the foreground.
        unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed(){
        onSupportNavigateUp();
    }

    public void setClickListeners(){

        upex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing into upex locks ped and drops any ped value, while clearing upex unlocks
                // ped and resets both values; for example, typing "12" gives upexValue "12" and
                // pedValue null.
                if(s.length()>0){
                    setPedState(false);
                    pedValue = null;
                    upexValue = upex.getText().toString();

                }else{
                    setPedState(true);
                    upexValue = null;
                    pedValue = null;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ped.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Mirrors the upex watcher: typing into ped locks upex, and clearing ped unlocks
                // upex and resets both values.
                if(s.length()>0){
                    setUpexState(false);
                    upexValue = null;
                    pedValue = ped.getText().toString();

                }else{
                    setUpexState(true);
                    pedValue = null;
                    upexValue = null;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void continuarButtonListener(){

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are null only before any typing, or after the last edited field was
                // emptied.
                if(upexValue == null && pedValue == null){
                    Toast.makeText(getApplicationContext(),"Preencha um campo!",Toast.LENGTH_SHORT).show();
                }else{

                    // The empty side is filled with a default before the call: a search with only
                    // ped "7" sends upex "0" and ped "7". These assignments stay in the fields, so
                    // a second tap without edits sends the same pair again.
                    if(upexValue == null) upexValue = "0";
                    if(pedValue == null) pedValue = "0 ";

                    container_loading_monitoring.setVisibility(View.VISIBLE);
                    // Only the button is locked while waiting; the text fields keep whatever state
                    // the watchers gave them.
                    continuar.setClickable(false);
                    SingletonRetrofit.getInstance(getApplicationContext())
                            .getPed(upexValue,pedValue);
                }
            }
        });
    }

    //Define o estado do EditText ped (habilitado ou não)
    public void setPedState(boolean state){
        // Turning off clickable and both focus flags keeps the field from taking taps or focus
        // without disabling it, so its text stays visible.
        ped.setClickable(state);
        ped.setFocusable(state);
        ped.setFocusableInTouchMode(state);
    }

    //Define o estado do EditText upex (habilitado ou não)
    public void setUpexState(boolean state){
        upex.setClickable(state);
        upex.setFocusable(state);
        upex.setFocusableInTouchMode(state);
    }
}
