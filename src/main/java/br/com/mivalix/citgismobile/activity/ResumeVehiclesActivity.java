/*
 * Lists the equipment status of each vehicle for the current operator. The data is read from the
 * "message" entry in shared preferences as semicolon-separated JSON objects. mostraDados builds
 * one row per object (vehicle, upex, two versions, then one signal per status named in
 * status_retornados) and hands the rows to ResumeAdapter, which draws text cells and status icons.
 * Refresh repeats the vehicle request through SingletonRetrofit; its "EQUIPAMENT_VEHICLE_ACTION"
 * broadcast, received only while this screen is resumed, makes mostraDados reread the stored data.
 * Tapping a row's key cells opens CivPanelActivity for that vehicle when the user's menus allow
 * it.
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
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.UserRetrofit;
import br.com.mivalix.citgismobile.util.LinesResumeVehicleList;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeVehiclesActivity extends AppCompatActivity{

    /**
     * Logged-in user, looked up once in onCreate; refresh reads both its matricula and restricao
     * from it.
     */
    private User user;
    private MenuItem refreshItem = null;
    private RelativeLayout containerLoadingFilter;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Filter handed over by ResumeActivity, sent again on refresh so the list stays on the same
     * query.
     */
    private String filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipamentos_resume_vehicle);
        setTitle("Equipamentos");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        containerLoadingFilter = findViewById(R.id.loading_resume_vehicle_container);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        filter = getIntent().getExtras().getString("filter");

        try {
            user = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class).queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The first draw uses whatever is already stored in shared preferences; opening this
        // screen sends no request.
        mostraDados();

    }

    @Override
    public void onResume(){
        super.onResume();
        //Adiciona o listener para saber o status da requisicao enviado pelo SingletonRetrofit
        IntentFilter filterEquipamentos = new IntentFilter("EQUIPAMENT_VEHICLE_ACTION");
        // ResumeActivity listens for the same action but removes its receiver in onPause. While
        // this screen is on top, only this receiver reacts, and no second list is launched.
        localBroadcastManager.registerReceiver(receiverVehicleEquipamentos, filterEquipamentos);
    }

    @Override
    public void onPause(){
        // Matches the registration in onResume, so each resume and pause pair adds and removes the
        // receiver exactly once.
        localBroadcastManager.unregisterReceiver(receiverVehicleEquipamentos);
        super.onPause();
    }

    //Inicializa menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    //Configura as ações de navegação a partir do menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.refresh_button) {
            this.refreshItem = item;
            // Locks refresh and shows the overlay until the broadcast arrives. The receiver reads
            // only ValidText and then rereads shared preferences for the new rows.
            setViewsClickable(false);
            containerLoadingFilter.setVisibility(View.VISIBLE);
            // Obtem a operadora atual salva no sharedPrefs
            SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
            SingletonRetrofit.getInstance(getApplicationContext()).getEquipamentosVeiculos(user.getMatricula(), sharedPref.getString("codOperadoraAtual", null), filter, user.getRestricao());

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed(){
        onSupportNavigateUp();
    }

    //Broadcast lida com o retorno para a activity a partir da busca
    BroadcastReceiver receiverVehicleEquipamentos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlocks on either outcome. On failure the old rows stay and, unlike ResumeActivity,
            // no message is shown.
            containerLoadingFilter.setVisibility(View.GONE);
            setViewsClickable(true);
            boolean valor = intent.getBooleanExtra("ValidText", false);
            if (valor){
                mostraDados();
            }
        }
    };

    private void mostraDados(){
        ArrayList<LinesResumeVehicleList> objects = new ArrayList<>();
        // Column names: four fixed labels, then the status names. Index j here therefore matches
        // column j of each row; the fixed labels only hold that offset and are not displayed.
        ArrayList<String> nameLines = new ArrayList<>();
        nameLines.add("Veículo");
        nameLines.add("Upex");
        nameLines.add("Versão\nUpex");
        nameLines.add("Versão\nPainel");

        SharedPreferences sharedPref = getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
        String value = sharedPref.getString("message", null);

        // With no stored data nothing is drawn and the list gets no adapter.
        if (value != null) {
            // Each ';'-separated piece is the JSON object for one vehicle. The first piece also
            // carries operadora and status_retornados, which are read once and used as the columns
            // for every piece.
            String dataSet[] = value.split(";");
            JSONObject jsonObject;
            TextView company_name = findViewById(R.id.company_name);
            try {
                jsonObject = new JSONObject(dataSet[0]);
                company_name.setText(jsonObject.getString("operadora"));
                String statusName[] = jsonObject.getString("status_retornados").split(",");
                nameLines.addAll(Arrays.asList(statusName));

                // A missing key throws and ends this loop. Rows built so far are still listed,
                // because the adapter is set after the catch, but the header row below is not
                // rebuilt.
                for (String aDataSet : dataSet) {
                    LinesResumeVehicleList linesObject = new LinesResumeVehicleList(new ArrayList<String>());
                    ArrayList<String> lines = new ArrayList<>();
                    jsonObject = new JSONObject(aDataSet);
                    lines.add(jsonObject.getString("veiculo"));
                    lines.add(jsonObject.getString("upex"));
                    lines.add(jsonObject.getString("versao_upex"));
                    // versao_painel_motorista is optional and shown as "-" when absent, so every
                    // row has at least four entries.
                    if (jsonObject.has("versao_painel_motorista"))
                        lines.add(jsonObject.getString("versao_painel_motorista"));
                    else
                        lines.add("-");

                    // Keys are "status_" plus the status name with spaces removed and case kept: a
                    // status "A B" is read from "status_AB".
                    for (int j = 4; j < nameLines.size(); j++) {
                        lines.add(jsonObject.getString("status_" + nameLines.get(j).replace(" ", "")));
                    }

                    linesObject.setLines(lines);
                    objects.add(linesObject);
                }

                // Percorre lista com os nomes de campos para adicionar os textview com os nomes
                LinearLayout linear = findViewById(R.id.ll_valores);
                // Remove views antes de adicionar
                linear.removeAllViews();

                // One header per status with weight 1, matching the weight-1 icon each row adds to
                // values_container.
                for (String aStatusName : statusName) {
                    TextView textName = new TextView(this);
                    textName.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                            TableLayout.LayoutParams.WRAP_CONTENT, 1f));
                    String name = aStatusName.replace(" ", "");
                    textName.setText(name);
                    textName.setGravity(Gravity.CENTER);
                    textName.setTextColor(Color.WHITE);
                    linear.addView(textName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ListView lv = findViewById(R.id.resume_list);

            // A new adapter on each call replaces all rows after a refresh, and its constructor
            // rereads the user configuration each time.
            ResumeAdapter adapter = new ResumeAdapter(getApplicationContext());
            adapter.setItems(objects);
            lv.setAdapter(adapter);
        }
    }

    /**
     * Only the refresh item is toggled here; the rows stay tappable during a request.
     */
    public void setViewsClickable(boolean clickable){
        if(refreshItem != null) refreshItem.setEnabled(clickable);

    }

    @SuppressLint("ResourceAsColor")
    class ResumeAdapter extends BaseAdapter implements View.OnClickListener {
        private ArrayList<LinesResumeVehicleList> linesObject;
        private Context context;
        SparseBooleanArray menus;
        UserRetrofit userRetrofit;

        ResumeAdapter(Context context) {
            this.context = context;
            SharedPreferences sharedPref = context.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
            // Obtenho os dados do usario
            Gson gson = new Gson();
            String userString = sharedPref.getString("user_config", "");
            // Gson maps the stored configuration to UserRetrofit; its menus array is keyed by
            // navigation ids and checked in onClick.
            this.userRetrofit = gson.fromJson(userString, UserRetrofit.class);
            this.menus = userRetrofit.getMenus();
        }

        void setItems(ArrayList<LinesResumeVehicleList> linesObject) {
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
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated per call and convertView is ignored, so the added cells
            // never stack on a reused view.
            View rowView = inflater.inflate(R.layout.list_resume_vehicle_row, parent, false);

            ArrayList<String> lines = linesObject.get(position).getLines();

            LinearLayout linearKeys = rowView.findViewById(R.id.keys_container);
            LinearLayout linearValues = rowView.findViewById(R.id.values_container);
            linearKeys.setOnClickListener(this);
            // The row position is stored as the tag so the shared onClick can tell which vehicle
            // was tapped.
            linearKeys.setTag(position);
            ImageView imageView;
            TextView textName;

            // Columns 0 to 3 are the text fields that mostraDados adds to every row.
            for (int i = 0; i < 4; i++) {
                textName = new TextView(getApplicationContext());
                textName.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
                textName.setText(lines.get(i));
                textName.setGravity(Gravity.CENTER);
                textName.setTextColor(Color.WHITE);
                linearKeys.addView(textName);
            }

            // Each status value maps to one icon by exact, case-sensitive match on Cinza,
            // Verificar, Recuperacao or Ok. Any other value leaves an empty 40x40 slot, so the
            // columns stay aligned with the header.
            for (int i = 4; i < lines.size(); i++) {
                imageView = new ImageView(getApplicationContext());
                imageView.setLayoutParams(new TableLayout.LayoutParams(40, 40, 1f));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (lines.get(i).compareTo("Cinza") == 0)
                    imageView.setImageResource(R.drawable.sinal_cz);

                if (lines.get(i).compareTo("Verificar") == 0)
                    imageView.setImageResource(R.drawable.sinal_vm);

                if (lines.get(i).compareTo("Recuperacao") == 0)
                    imageView.setImageResource(R.drawable.sinal_lr);

                if (lines.get(i).compareTo("Ok") == 0)
                    imageView.setImageResource(R.drawable.sinal_vd);

                linearValues.addView(imageView);
            }

            return rowView;

        }

        @Override
        public void onClick(View view) {
            // Valida se o usuário tem acesso ao menu StatusCIV a partir da array de menus
            if(menus.get(R.id.nav_civ, false)){
                int position = (int) view.getTag();
                ArrayList<String> lines = linesObject.get(position).getLines();
                // Column 0 holds the vehicle value, passed on as the "veiculo" extra.
                String veiculo = lines.get(0);
                Intent intent = new Intent(ResumeVehiclesActivity.this, CivPanelActivity.class);
                intent.putExtra("veiculo", veiculo);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        }
    }

}
