/*
 * Records a passenger count at a stop (a StationsRetrofit) and sends it for sync. On start it
 * restores the stop saved as JSON in shared preferences; if none is saved it opens
 * CompanyFilterActivity, whose result is stored under the same key. The save button validates the
 * form, looks up the logged-in User and passes vehicle, time, count, stop code, date and weather
 * to SingletonRetrofit.sincronizaPassageiros, then shows a loading overlay. The outcome comes back
 * as a local "SYNC_PASSAGEIROS_ACTION" broadcast, which hides the overlay, reports the result and,
 * on success, resets the form for the next entry.
 */
package br.com.mivalix.citgismobile.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.StationsRetrofit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * The form fields, the chosen stop and the chosen weather are the state shared by the listeners,
 * the broadcast receiver and the result handler.
 */
public class RecordPassengersActivity extends AppCompatActivity {

    private TextView et_data, et_horario, tv_parada;
    private EditText et_veiculo, et_npassageiros;
    private RelativeLayout container_loading;
    private RadioButton rb_sol, rb_nublado, rb_chuva;
    /**
     * Set either from the saved JSON in onCreate or from the picker result in onActivityResult.
     * preencheTela and the save handler read its name and code.
     */
    private StationsRetrofit selectedStation;
    /**
     * Holds the view id of the checked weather radio button. It stays 0 until the user picks one,
     * and the save handler then falls back to sun.
     */
    private int id_rb_selected;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_passengers);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setTitle(R.string.titulo_fluxo_passageiros);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        et_veiculo = findViewById(R.id.et_veiculo);
        et_npassageiros = findViewById(R.id.et_npassageiros);
        et_data = findViewById(R.id.et_data);
        et_horario = findViewById(R.id.et_horario);
        tv_parada = findViewById(R.id.tv_parada);
        container_loading = findViewById(R.id.loading_login_container);
        rb_sol = findViewById(R.id.rb_sol);
        rb_nublado = findViewById(R.id.rb_nublado);
        rb_chuva = findViewById(R.id.rb_chuva);
        prefs = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
        // The default "{}" gives the parser an empty JSON object when nothing has been saved yet,
        // so the emptiness test below can tell the two cases apart.
        String recoveredPrefs = prefs.getString("parada_contagem_passageiros","{}");

        // The cast relies on the stored value being a JSON object, which is what onActivityResult
        // writes with Gson.toJson.
        JsonObject jsonObject = (JsonObject) new JsonParser().parse(Objects.requireNonNull(recoveredPrefs));

        Type type = new TypeToken<StationsRetrofit>(){}.getType();
        // Gson turns an empty object into an instance with unset fields rather than null, which is
        // why the test below checks the JSON and not this value.
        selectedStation = new Gson().fromJson(jsonObject, type);

        // No saved stop yet: let the user pick one first
        if(jsonObject.equals(new JsonObject())){
            iniciaFiltroEmpresas();
        } else {
            preencheTela();
        }

        // Listeners are attached in both branches, so the form works once a stop arrives through
        // onActivityResult.
        setListeners();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        return true;
    }

    @Override
    public void onBackPressed(){
        onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("SYNC_PASSAGEIROS_ACTION");
        // Registered here and unregistered in onPause, so the receiver only updates the screen
        // while it is in the foreground.
        LocalBroadcastManager.getInstance(RecordPassengersActivity.this).registerReceiver(receiverRiders,filter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(RecordPassengersActivity.this).unregisterReceiver(receiverRiders);
        super.onPause();
    }

    /**
     * The overlay is hidden for every broadcast. Nothing else happens when validInfo is false or
     * missing. The checks run in order (vehicle, trip, stop), so only the first failure is
     * reported, and the form is reset only when all three pass.
     */
    BroadcastReceiver receiverRiders = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            container_loading.setVisibility(View.GONE);
            boolean validInfo = intent.getBooleanExtra("validInfo",false);

            if(validInfo){
                boolean veiculoEncontrado = intent.getBooleanExtra("veiculoEncontrado",false);
                boolean paradaEncontrada = intent.getBooleanExtra("paradaEncontrada",false);
                // A missing trip code defaults to 0, which counts as "trip not found".
                long codViagem = intent.getLongExtra("codViagem",0);
                if(!veiculoEncontrado){
                    Toast.makeText(getBaseContext(), R.string.veiculo_nao_encontrado, Toast.LENGTH_SHORT).show();
                } else if(codViagem == 0){
                    Toast.makeText(getBaseContext(), R.string.viagem_nao_encontrada, Toast.LENGTH_SHORT).show();
                } else if(!paradaEncontrada){
                    Toast.makeText(getBaseContext(), R.string.parada_nao_encontrada, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), R.string.sucesso_salvar_dados, Toast.LENGTH_SHORT).show();
                    preencheTela();
                }

            }

        }
    };

    /**
     * Stamps the current date and time, shows the stop name and clears vehicle and count. The
     * weather choice is left as it was, so repeated entries keep it.
     */
    private void preencheTela() {
        Date d = new Date();
        et_data.setText(getStrDate(d));
        et_horario.setText(getStrHour(d));
        tv_parada.setText(selectedStation.getNomeParada());
        et_veiculo.setText("");
        et_npassageiros.setText("");
    }

    private void iniciaFiltroEmpresas() {
        Intent intent = new Intent(this, CompanyFilterActivity.class);
        // Request code 0 is the only case onActivityResult handles.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    private void setListeners() {
        findViewById(R.id.fb_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciaFiltroEmpresas();
            }
        });

        // One listener serves both the radio buttons and their icons. An icon click is mapped to
        // its radio button's id. A radio click reaches default with its own id. The code then
        // unchecks the other two, so at most one stays checked.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.iv_sol:
                        id_rb_selected = R.id.rb_sol;
                        rb_sol.setChecked(true);
                        break;
                    case R.id.iv_nublado:
                        id_rb_selected = R.id.rb_nublado;
                        rb_nublado.setChecked(true);
                        break;
                    case R.id.iv_chuva:
                        id_rb_selected = R.id.rb_chuva;
                        rb_chuva.setChecked(true);
                        break;
                    default:
                        id_rb_selected = view.getId();
                        break;
                }
                if(id_rb_selected == rb_sol.getId()){
                    rb_chuva.setChecked(false);
                    rb_nublado.setChecked(false);
                } else if(id_rb_selected == rb_nublado.getId()){
                    rb_sol.setChecked(false);
                    rb_chuva.setChecked(false);
                } else  if(id_rb_selected == rb_chuva.getId()){
                    rb_nublado.setChecked(false);
                    rb_sol.setChecked(false);
                }
            }
        };

        rb_chuva.setOnClickListener(listener);
        rb_nublado.setOnClickListener(listener);
        rb_sol.setOnClickListener(listener);
        findViewById(R.id.iv_sol).setOnClickListener(listener);
        findViewById(R.id.iv_nublado).setOnClickListener(listener);
        findViewById(R.id.iv_chuva).setOnClickListener(listener);

        findViewById(R.id.bt_salvar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the selected id to a weather code by nested conditionals. For example,
                // id_rb_selected == R.id.rb_chuva gives CLIMA_CHUVA, and 0 (no choice yet) gives
                // CLIMA_SOL.
                int codClima = id_rb_selected == R.id.rb_sol?Constants.CLIMA_SOL:id_rb_selected == R.id.rb_chuva?Constants.CLIMA_CHUVA:id_rb_selected == R.id.rb_nublado?Constants.CLIMA_NUBLADO:Constants.CLIMA_SOL;
                String qtPassageiros = et_npassageiros.getText().toString();
                String veiculo = et_veiculo.getText().toString();
                String data = et_data.getText().toString();
                String horario = et_horario.getText().toString();

                // Only vehicle and count are checked. Date and time always hold text, since
                // preencheTela or the pickers fill them.
                if(validaValores(data, horario, veiculo, qtPassageiros, codClima)){
                    try {
                        // Takes the first User row whose IS_LOGGED column is true. Its name,
                        // matricula and restricao are sent with the record.
                        User user = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class).queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
                        SingletonRetrofit.getInstance(getApplicationContext()).sincronizaPassageiros(veiculo,horario,qtPassageiros,String.valueOf(selectedStation.getCodParada()), data, codClima, user.getName(),  user.getMatricula(), false, user.getRestricao());
                        // The overlay is shown after the request is issued, and receiverRiders
                        // hides it when the result broadcast arrives.
                        container_loading.setVisibility(View.VISIBLE);
                    } catch (SQLException exception){
                        Toast.makeText(getBaseContext(), R.string.erro_salvar_dados, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        et_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate();
            }
        });

        et_horario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickTime();
            }
        });
    }

    /**
     * Rules are tested in order and the first failure shows a message, focuses the field and
     * returns false. The length test runs first and short-circuits, so "1234567890" (10 chars) is
     * rejected before parseInt could overflow int. "201" parses to 201 and fails the 200 limit.
     * "200" passes.
     */
    private boolean validaValores(String data, String horario, String veiculo, String qtPassageiros, Integer codClima) {
        if(veiculo.isEmpty()){
            Toast.makeText(this,R.string.preenchimento_info_veiculo,Toast.LENGTH_LONG).show();
            et_veiculo.requestFocus();
            return false;
        } else if(qtPassageiros.isEmpty()){
            Toast.makeText(this,R.string.preenchimento_info_passageiros,Toast.LENGTH_LONG).show();
            et_npassageiros.requestFocus();
            return false;
        } else if(qtPassageiros.length()>9 || Integer.parseInt(qtPassageiros)>200){
            Toast.makeText(this,R.string.maximo_passageiros,Toast.LENGTH_LONG).show();
            et_npassageiros.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Only the first selected station is used. It is saved as JSON under the
                        // key onCreate reads, so later launches skip the picker.
                        selectedStation = TempData.getSelectedStationsPgv().get(0);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("parada_contagem_passageiros", new Gson().toJson(selectedStation));
                        edit.apply();
                        preencheTela();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getBaseContext(), R.string.nenhuma_selecao_parada, Toast.LENGTH_SHORT).show();
                        // The default here is "" rather than "{}", so the screen closes only if no
                        // stop was ever saved. With no stop there is nothing to record against.
                        String savedStation = prefs.getString("parada_contagem_passageiros","");
                        if(Objects.requireNonNull(savedStation).isEmpty()) onSupportNavigateUp();
                        break;
                    default:
                        Toast.makeText(getBaseContext(), R.string.erro_escolher_parada, Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }

    private static String getStrDate(Date d){
        // A new formatter per call, in the device locale. The save request receives this text as
        // the date, and onDateSet writes the same format.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(d);
    }

    private static String getStrHour(Date d){
        // Uses the 24-hour clock, so 2:05 PM becomes "14:05". onTimeSet writes the same format.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
    }

    private void pickDate() {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(this.getSupportFragmentManager(), "datePicker");
    }

    private void pickTime() {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(this.getSupportFragmentManager(), "timePicker");
    }

    /**
     * The date picker opens on today and caps the selectable date at now, so future days cannot be
     * chosen. The chosen day is written straight into the hosting activity's et_data.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog =  new DatePickerDialog(getActivity(), this, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            // Only year, month and day are replaced, and the month is zero-based as DatePicker
            // reports it. The time part stays current, but getStrDate drops it anyway.
            c.set(year,month,day);
            TextView data = getActivity().findViewById(R.id.et_data);
            data.setText(getStrDate(c.getTime()));

        }
    }

    /**
     * A 24-hour time picker that opens on the current time and writes the chosen time into the
     * hosting activity's et_horario.
     */
    public static class  TimePickerFragment extends DialogFragment
        implements  TimePickerDialog.OnTimeSetListener{

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            final int hour = c.get(Calendar.HOUR_OF_DAY);
            final int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute, true);
        }

        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int min) {
            Calendar c = Calendar.getInstance();
            // Seconds and date stay current and are dropped by the HH:mm format, so only hour and
            // minute reach the field.
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);
            TextView horario = getActivity().findViewById(R.id.et_horario);
            horario.setText(getStrHour(c.getTime()));
        }
    }
}
