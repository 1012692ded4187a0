/*
 * Shows an equipment summary for the logged-in user's operator. onCreate draws the JSON passed in
 * the "message" extra, and the refresh and details actions send requests through SingletonRetrofit
 * whose outcomes come back as local broadcasts. An "EQUIPAMENT_ACTION" result redraws the summary
 * in place, while an "EQUIPAMENT_VEHICLE_ACTION" result opens ResumeVehiclesActivity with the same
 * filter. Receivers exist only between onResume and onPause. setViewsClickable locks the controls
 * from the start of a request until a receiver unlocks them. setViews turns the summary into four
 * rows for ResumeAdapter: status names, ok values, verificar values and totals.
 */
package br.com.mivalix.citgismobile.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.util.LinesObject;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeActivity extends AppCompatActivity {

    /**
     * Logged-in user, looked up once in onCreate; its matricula goes with every request sent from
     * this screen.
     */
    private User user;
    private RelativeLayout containerLoadingFilter;
    /**
     * Holds the refresh menu item captured in onOptionsItemSelected, since the menu is not kept
     * anywhere else in this class.
     */
    private MenuItem refreshItem = null;
    private TextView nameCompany, totalVeiculos, viagensAbertas, viagensFechadas, viagensTotais, veiculosEmManutencao;
    /**
     * namesLine keeps the comma-separated status_retornados text of the latest parsed summary;
     * restricao is read from the user once and sent with both requests.
     */
    private String namesLine, restricao;
    private LinearLayout totalVehiclesContainer;
    private LocalBroadcastManager localBroadcastManager;
    private RelativeLayout resume_container;
    /**
     * Filter from the launching intent, passed unchanged to both requests and on to
     * ResumeVehiclesActivity.
     */
    private String filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipamentos_resume);
        setTitle("Equipamentos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        containerLoadingFilter = findViewById(R.id.loading_resume_container);
        resume_container = findViewById(R.id.resume_container);
        nameCompany = findViewById(R.id.company_name);
        totalVeiculos = findViewById(R.id.valor_total_veiculos);
        viagensAbertas = findViewById(R.id.valor_viagens_abertas);
        viagensFechadas = findViewById(R.id.valor_viagens_fechadas);
        viagensTotais = findViewById(R.id.valor_total_viagens);
        veiculosEmManutencao = findViewById(R.id.valor_total_veiculos_manutencao);
        totalVehiclesContainer = findViewById(R.id.total_vehicles_container);

        // The launching intent must carry both the "message" JSON and the "filter" string; the
        // first summary is drawn from that JSON before any request is made.
        setViews(getIntent().getExtras().getString("message"));
        filter = getIntent().getExtras().getString("filter");

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        try {
            // Takes the first User row whose IS_LOGGED column is true; if the query throws, user
            // and restricao are left unset.
            user = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class).queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
            restricao = user.getRestricao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Listeners are attached only after all views have been looked up above.
        setListeners();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Evita registrar os mesmos receivers mais de uma vez
        unregisterReceivers();
        //Adiciona o listener para saber o status da requisicao enviado pelo SingletonRetrofit
        IntentFilter filterVehicleEquipamentos = new IntentFilter("EQUIPAMENT_VEHICLE_ACTION");
        // Receivers are removed here and in onPause, so they don't react while another screen is
        // on top.
        localBroadcastManager.registerReceiver(receiverVehicleEquipamentos, filterVehicleEquipamentos);

        //Adiciona o listener para saber o status da requisicao enviado pelo SingletonRetrofit
        IntentFilter filterEquipamentos = new IntentFilter("EQUIPAMENT_ACTION");
        localBroadcastManager.registerReceiver(receiverEquipamentos, filterEquipamentos);
    }

    @Override
    public void onPause(){
        // Unregister before super so no broadcast reaches a screen in the background.
        unregisterReceivers();
        super.onPause();
    }

    //Desfaz o binding com o receiver dos retornos de dados do filtro
    private void unregisterReceivers(){
        localBroadcastManager.unregisterReceiver(receiverVehicleEquipamentos);
        localBroadcastManager.unregisterReceiver(receiverEquipamentos);
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed(){
       // Back reuses the up-arrow path, so both finish with the same slide-out animation.
       onSupportNavigateUp();
    }

    // Inicializa menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh_resume, menu);
        return true;
    }

    //Configura as ações de navegação a partir do menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Keeps the item so the receivers can re-enable it once the response arrives.
        if (id == R.id.refresh_button) {
            this.refreshItem = item;
            atualizaDados();
            return true;
        }

        if (id == R.id.list_details) {
            // Same request as tapping the summary container.
            buscaDetalhes();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a fresh summary for the current operator (codOperadoraAtual from shared
     * preferences, null if never saved) with this screen's filter and restriction. Nothing is
     * returned here; the answer arrives as an "EQUIPAMENT_ACTION" broadcast handled by
     * receiverEquipamentos.
     */
    private void atualizaDados(){
        // Controls stay locked and the overlay visible until a receiver handles the response,
        // whether it succeeded or failed.
        setViewsClickable(false);
        containerLoadingFilter.setVisibility(View.VISIBLE);

        // Obtem a operadora atual salva no sharedPrefs
        SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
        //realiza requisicao ao webservice
        SingletonRetrofit.getInstance(getApplicationContext()).getEquipamentos(user.getMatricula(), sharedPref.getString("codOperadoraAtual", null), filter, restricao);

    }

    /**
     * Requests the per-vehicle equipment data with the same parameters as a refresh; the
     * "EQUIPAMENT_VEHICLE_ACTION" broadcast it triggers opens ResumeVehiclesActivity on success.
     */
    private void buscaDetalhes(){
        setViewsClickable(false);

        // Obtem a operadora atual salva no sharedPrefs
        SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
        //realiza requisicao ao webservice
        SingletonRetrofit.getInstance(getApplicationContext()).getEquipamentosVeiculos(user.getMatricula(), sharedPref.getString("codOperadoraAtual", null), filter, restricao);
        containerLoadingFilter.setVisibility(View.VISIBLE);
    }

    private void setListeners(){
        // Tapping anywhere on the summary asks for the vehicle details; setViewsClickable(false)
        // turns this off while a request is pending.
        resume_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               buscaDetalhes();
            }
        });
    }

    //Broadcast lida com o retorno para a activity a partir da busca
    BroadcastReceiver receiverVehicleEquipamentos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Loading ends and controls come back on either outcome. "ValidText" defaults to
            // false, so a broadcast without it counts as a failure.
            containerLoadingFilter.setVisibility(View.GONE);
            setViewsClickable(true);
            boolean valor = intent.getBooleanExtra("ValidText", false);
            if (valor){
                // On success only, the vehicle list opens with the same filter so that its own
                // refresh repeats this query. That screen reads its rows from shared preferences,
                // not from this intent.
                Intent vehiclesIntent = new Intent(ResumeActivity.this, ResumeVehiclesActivity.class);
                vehiclesIntent.putExtra("filter", filter);
                startActivity(vehiclesIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }else {
                Toast.makeText(getApplicationContext(), "Erro ao comunicar com o servidor!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //Broadcast lida com o retorno para a activity a partir da busca
    BroadcastReceiver receiverEquipamentos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same unlock as the other receiver. On success the summary is redrawn in place from
            // the "message" extra; on failure the old values stay and a toast is shown.
            containerLoadingFilter.setVisibility(View.GONE);
            setViewsClickable(true);
            boolean valor = intent.getBooleanExtra("ValidText", false);
            if (valor){
                setViews(intent.getStringExtra("message"));
            }else {
                Toast.makeText(getApplicationContext(), "Erro ao comunicar com o servidor!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Fills the header fields from the summary JSON, then builds the table from two sources: the
     * status names in status_retornados and the raw message text split at commas, each piece read
     * as key=value.
     */
    public void setViews(String message) {

        // Table rows in adapter order: cleaned status names, then ok, verificar and total values.
        ArrayList<String> achados = new ArrayList<String>();
        ArrayList<String> ok = new ArrayList<String>();
        ArrayList<String> verificar = new ArrayList<String>();
        ArrayList<String> totals = new ArrayList<String>();

        try {
            // A JSONException stops the field updates but not the method; the table code below
            // still runs on namesLine, which then keeps whatever value it had before.
            JSONObject jsonObject = new JSONObject(message);
            nameCompany.setText(jsonObject.getString("operadora"));
            totalVeiculos.setText(jsonObject.getString("tot_geral_viagens_total"));
            viagensAbertas.setText(jsonObject.getString("tot_geral_viagens_abertas"));
            viagensFechadas.setText(jsonObject.getString("tot_geral_viagens_fechadas"));
            viagensTotais.setText(jsonObject.getString("tot_geral_viagens_total"));
            veiculosEmManutencao.setText(jsonObject.getString("tot_geral_manutencao"));
            namesLine = jsonObject.getString("status_retornados");

        }catch (JSONException e) {
            e.printStackTrace();
        }

        // The raw text, not the parsed JSON, is split here; each piece is later split at '=' into
        // a key (parts[0]) and a value (parts[1]).
        String vet[] = message.split(",");
        String nome[] = vet[0].split("=");

        String statusRetornados[] = namesLine.split(",");

        // Example: status_retornados "GPS, PM" yields "gps" and "pm" for the header row. The inner
        // loop then starts at index 3 (two names plus one), so pieces 0 to 2 are never matched.
        for(int i = 0; i < statusRetornados.length; i++ ){
            statusRetornados[i] = statusRetornados[i].toLowerCase();
            statusRetornados[i] = statusRetornados[i].replace(" ", "");

            achados.add(statusRetornados[i]);

            for(int k = statusRetornados.length +1;k < vet.length;k++ ){
                String parts[] = vet[k].split("=");

                // "pm" is swapped for "painel" only after being added to achados, so the header
                // still shows "pm" while matching uses "painel". The swap happens inside this
                // loop, so it only takes place when the loop runs at least once.
                if(statusRetornados[i].compareTo("pm") == 0)
                    statusRetornados[i] = "painel";

                // A piece counts for a status when its key contains the name anywhere. One piece
                // can land in several lists if its key contains more than one of "ok", "verificar"
                // and "total".
                if(parts[0].contains(statusRetornados[i])){

                    if(parts[0].contains("ok")){

                        ok.add(parts[1]);
                    }

                    if(parts[0].contains("verificar")){
                        verificar.add(parts[1]);
                    }

                    if(parts[0].contains("total")){
                        totals.add(parts[1]);
                    }
                }
            }

        }

        // A new adapter is built on every call, so a refresh replaces the whole table. The four
        // rows are added in the order that ResumeAdapter.getView styles by position.
        ListView lv = findViewById(R.id.resume_list);
        ResumeAdapter adapter = new ResumeAdapter(getApplicationContext());
        ArrayList<LinesObject> objects = new ArrayList<>();
        objects.add(new LinesObject(achados));
        objects.add(new LinesObject(ok));
        objects.add(new LinesObject(verificar));
        objects.add(new LinesObject(totals));
        adapter.setItems(objects);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Called with false when a request starts and with true in both receivers, so the summary
     * container cannot start a second details request while one is pending.
     */
    public void setViewsClickable(boolean clickable){
        // refreshItem is null until refresh has been chosen once.
        if(refreshItem != null) refreshItem.setEnabled(clickable);
        totalVehiclesContainer.setClickable(clickable);
        resume_container.setClickable(clickable);
    }

    @SuppressLint("ResourceAsColor")
    class ResumeAdapter extends BaseAdapter {
        private ArrayList<LinesObject> linesObject;
        private Context context;

        ResumeAdapter(Context context) {
            this.context = context;
        }

        public void clear() {linesObject.clear();}

        /**
         * Keeps the given list itself. This must be called before the adapter is attached, because
         * getCount reads it.
         */
        void setItems(ArrayList<LinesObject> linesObject) {
            this.linesObject = linesObject;
        }

        @Override
        public int getCount() {
            return linesObject.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so the TextViews
            // added below never pile up on a reused row.
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.list_resume_row, parent, false);

            ArrayList<String> lines = linesObject.get(position).getLines();

            LinearLayout linear = rowView.findViewById(R.id.name_container);
            TextView textNameIndicator = rowView.findViewById(R.id.name_indicator);
            TextView textName;

            for (int i = 0; i < lines.size(); i++) {
                textName = new TextView(getApplicationContext());
                // Every cell in the row gets the same weight, 10f divided by the cell count (5
                // values give 2f each), so the cells share the width equally. An empty row adds no
                // cells and never divides.
                textName.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 10f / lines.size()));
                textName.setText(lines.get(i));
                textName.setGravity(Gravity.CENTER);
                // Only the total row (position 3) uses the orange 0xFFE4990A text, matching its
                // label set below.
                if(position != 3)
                    textName.setTextColor(Color.WHITE);
                else
                    textName.setTextColor(0xFFE4990A);

                linear.addView(textName);
            }

            // The names row acts as the header, so it has no background and an empty label.
            if(position == 0) {
                rowView.setBackgroundColor(Color.TRANSPARENT);
                textNameIndicator.setText("");
            }
            if(position == 1)
                textNameIndicator.setText("OK");
            if(position == 2)
                textNameIndicator.setText("VERIFICAR");
            if(position == 3) {
                textNameIndicator.setText("TOTAL");
                textNameIndicator.setTextColor(0xFFE4990A);
            }

            return rowView;

        }
    }
}
