/*
 * Lists a vehicle's CIV messages in a vertical RecyclerView, using the "mensagensCiv" parcelable
 * list forwarded by CivPanelActivity. The title uses the "veiculo" extra, and Back or Up closes
 * the screen with a slide-left animation.
 */
package br.com.mivalix.citgismobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterCivMessages;

import java.util.ArrayList;

public class CivMensagensActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The layout is inflated only when extras exist; without them the screen shows a toast and
        // finishes without ever setting content.
        if(getIntent().getExtras() != null) {
            setContentView(R.layout.activity_civ_mensagens);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("Veículo " + getIntent().getStringExtra("veiculo") + " - Mensagens");
            // Raw list handed straight to AdapterCivMessages, which is left to interpret the
            // parcelable item type.
            ArrayList mensagens = getIntent().getParcelableArrayListExtra("mensagensCiv");

            RecyclerView myRecyclerView =
                    findViewById(R.id.rc_civ_mensagens);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            myRecyclerView.setLayoutManager(layoutManager);
            myRecyclerView.setAdapter(new AdapterCivMessages(this, mensagens));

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
