/*
 * Shows a summary panel fetched from a web service: totals for peds, GPRS and operation files,
 * plus a list of PedRetrofit items. getPainelPed reads the logged-in user's matricula and the
 * "codOperadoraAtual" preference, starts the request through SingletonRetrofit, and shows a
 * loading container. The answer arrives as a local "PED_PANEL_ACTION" broadcast, and its
 * parcelable "pedPanel" extra is rendered by mostraDados and mostraPeds. The clickable flag is
 * cleared when a request starts and set again on reply, so the refresh menu item cannot start
 * overlapping requests. The receiver is registered in onCreate and released in onDestroy, so
 * replies are handled for the whole life of the activity.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterPeds;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.PedPanelRetrofit;
import br.com.mivalix.citgismobile.retrofit.PedRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;

import java.sql.SQLException;
import java.util.ArrayList;

public class PedPanelActivity extends AppCompatActivity {

    /**
     * True when no panel request is pending; read by onOptionsItemSelected to ignore refresh taps.
     */
    private boolean clickable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ped_panel);

        setTitle("Painel PED");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Registrar o broadcast receiver
        IntentFilter iFilterPed = new IntentFilter("PED_PANEL_ACTION");
        // Registered before the first request is made, so the reply already has a receiver when it
        // comes back.
        LocalBroadcastManager.getInstance(this).registerReceiver(pedPanelReceiver,iFilterPed);

        getPainelPed();

    }

    @Override
    public boolean onSupportNavigateUp() {

        // Finishes instead of starting a new activity, returning to whatever screen lies below,
        // with a left slide that mirrors forward navigation.
        this.finish();

        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    //Broadcast que recebe as informações do web service
    private BroadcastReceiver pedPanelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The loading state is reset on every reply, valid or not, so refresh works again
            // afterwards.
            findViewById(R.id.loading_container).setVisibility(View.GONE);
            clickable = true;

            // When validInfo is false or absent, only the loading state is reset and the
            // previously shown panel data stays on screen.
            boolean validInfo = intent.getBooleanExtra("validInfo",false);
            if(validInfo){
                PedPanelRetrofit pedPanelRetrofit = intent.getParcelableExtra("pedPanel");
                mostraDados(pedPanelRetrofit);
            }

        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pedPanelReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //Botão refresh
        if(id == R.id.refresh_button){
            //bloquear aba de atualização
            if(clickable){
                // Consumes the tap only when no request is pending.
                getPainelPed();

                return true;
            }
        }

        // Reached for other menu items and for refresh taps made while a request is still pending.
        return super.onOptionsItemSelected(item);
    }

    //Metodo que faz a chamada ao web service
    private void getPainelPed(){
        try {
            User user = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class)
                    .queryBuilder().where().eq("IS_LOGGED",true)
                    .queryForFirst();

            // The value is null when the preference was never saved, and it is passed to the
            // request unchanged.
            String codOpe = getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE)
                    .getString("codOperadoraAtual",null);

            // user is the first User row with IS_LOGGED true; this call only starts the request,
            // and pedPanelReceiver later clears the loading state set on the next lines.
            SingletonRetrofit.getInstance(this).getPainelPed(user.getMatricula(),codOpe);
            findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
            clickable = false;
        } catch (SQLException e) {
            // Only a failed query ends here, before the loading container and clickable are
            // touched, so refresh stays usable.
            Toast.makeText(getBaseContext(),R.string.algo_errado,Toast.LENGTH_SHORT).show();
        }
    }

    //Metodo que mostra todas as informaçoes do cabeçalho do painel do ped.
    private void mostraDados(PedPanelRetrofit pedPanelRetrofit){

        ((TextView)findViewById(R.id.tv_total_ped_valor)).setText(String.valueOf(pedPanelRetrofit.getTotalPeds()));
        ((TextView)findViewById(R.id.tv_gprs_ok_valor)).setText(String.valueOf(pedPanelRetrofit.getTotalGprsOk()));
        ((TextView)findViewById(R.id.tv_gprs_verificar_valor)).setText(String.valueOf(pedPanelRetrofit.getTotalGprsVerf()));
        ((TextView)findViewById(R.id.tv_arq_ope_ok_valor)).setText(String.valueOf(pedPanelRetrofit.getTotalArqOpeOk()));
        ((TextView)findViewById(R.id.tv_arq_ope_verificar_valor)).setText(String.valueOf(pedPanelRetrofit.getTotalArqOpeVerf()));

        // The list is shown after the header totals, using the same reply object.
        mostraPeds(pedPanelRetrofit.getPeds());
    }

    //Metodo que configura um recycle view com as informações de cada ped.
    private void mostraPeds(ArrayList<PedRetrofit> peds){

        RecyclerView recyclerView = findViewById(R.id.rc_ped);
        // The adapter is null only on the first reply; later refreshes reuse the one created then.
        AdapterPeds adapter = (AdapterPeds) recyclerView.getAdapter();

        //verifica se o adapter não existe
        if(adapter == null){

            //Coloca em forma de lista
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            //Seta o adapter
            adapter = new AdapterPeds(peds);
            recyclerView.setAdapter(adapter);
        }else{
            // Later replies hand the new list to the existing adapter instead of rebuilding the
            // layout manager and adapter.
            adapter.changeDataSet(peds);
        }

    }
}
