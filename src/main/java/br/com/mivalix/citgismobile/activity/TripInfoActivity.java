/*
 * Shows one trip passed in by the caller and lets the user change its vehicle, record a passenger
 * count with the weather, or both, depending on two flags carried by the trip. The flags decide
 * which layout groups stay visible, whether change reasons are fetched, how a save is validated
 * and which request it sends. Every server call goes through SingletonRetrofit and answers
 * asynchronously as a local broadcast to one of three receivers, registered only between onResume
 * and onPause, and each receiver hides the loading overlay its request showed. When both changes
 * are allowed and both fields are filled, the vehicle request goes first and its success handler
 * sends the passenger request.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterPGV;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.ReasonRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.TripRetrofit;
import br.com.mivalix.citgismobile.retrofit.UserRetrofit;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the listener of the reason spinner, so a pick there updates reasonCode through
 * onItemSelected.
 */
public class TripInfoActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private TripRetrofit selectedTrip;
    /**
     * Both flags are copied from the trip in onCreate and stay false when the intent has no
     * extras; they drive the visible groups, validaValores and the save dispatch.
     */
    private boolean alteraVeiculo = false;
    private boolean registraPassageiro = false;
    /**
     * Holds the reasons in spinner order without the prompt: spinner position p maps to
     * reasons.get(p - 1).
     */
    private ArrayList<ReasonRetrofit> reasons = new ArrayList<>();
    /**
     * Resource id of the chosen weather radio button; it stays 0 until the user picks one, and
     * alteraPassageiros then falls back to sunny.
     */
    private int id_rb_selected;
    private EditText et_veiculo;
    private EditText et_observacao;
    private TextView et_passageiros;
    private RadioGroup rg_viagem;
    private Spinner sp_motivo_alteracao;
    /**
     * Code of the chosen change reason; 0 means none picked yet, and validaValores refuses a
     * vehicle change while it is 0.
     */
    long reasonCode= 0;
    private RadioButton rb_sol, rb_nublado, rb_chuva;
    /**
     * Overlay shown after each server request and hidden by the receiver that gets that request's
     * answer.
     */
    private RelativeLayout container_loading;
    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_info);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(R.string.titulo_viagem);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout ll_status = findViewById(R.id.ll_back_iv_status);
        LinearLayout ll_linha = findViewById(R.id.ll_back_viagem);
        ImageView iv_status = findViewById(R.id.iv_status);
        TextView tv_linha = findViewById(R.id.tv_linha);
        TextView tv_sentido = findViewById(R.id.tv_sentido);
        TextView tv_hr_prog = findViewById(R.id.tv_hr_prog);
        TextView tv_hr_real = findViewById(R.id.tv_hr_real);
        TextView tv_veiculo_prog = findViewById(R.id.tv_veiculo_prog);
        TextView tv_veiculo_real = findViewById(R.id.tv_veiculo_real);
        et_veiculo = findViewById(R.id.et_veiculo);
        rg_viagem = findViewById(R.id.rg_viagem);
        et_passageiros = findViewById(R.id.et_passageiros);
        et_observacao = findViewById(R.id.et_observacao);
        container_loading = findViewById(R.id.loading_login_container);
        rb_sol = findViewById(R.id.rb_sol);
        rb_nublado = findViewById(R.id.rb_nublado);
        rb_chuva = findViewById(R.id.rb_chuva);
        sp_motivo_alteracao = findViewById(R.id.sp_motivo_alteracao);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            selectedTrip = intent.getParcelableExtra("selectedTrip");
            alteraVeiculo = selectedTrip.isAlteraVeiculo();
            registraPassageiro = selectedTrip.isRegistraPassageiro();
            // Four cases: with neither change allowed both groups and the save button are hidden;
            // vehicle only removes the passenger group and loads reasons; both keeps everything
            // and loads reasons; passengers only removes the vehicle group and skips the reasons,
            // since no vehicle change can be sent.
            if (!alteraVeiculo && !registraPassageiro) {
                findViewById(R.id.ll_grupo_veiculo).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_grupo_passageiros).setVisibility(View.INVISIBLE);
                findViewById(R.id.bt_salvar).setVisibility(View.INVISIBLE);
                Toast.makeText(this, R.string.viagem_inalteravel, Toast.LENGTH_LONG).show();
            } else if (alteraVeiculo && !registraPassageiro) {
                findViewById(R.id.ll_grupo_passageiros).setVisibility(View.GONE);
                buscaMotivos();
            } else if (registraPassageiro && alteraVeiculo) {
                buscaMotivos();
            } else {
                findViewById(R.id.ll_grupo_veiculo).setVisibility(View.GONE);
            }

            // Listeners are set in every case; in the read-only case the save button is merely
            // invisible.
            setListeners();
            // Fills the trip header through AdapterPGV.apresentaViagem; the ImageView and TextView
            // created inline here are not views of this layout.
            AdapterPGV.apresentaViagem(this, selectedTrip, ll_status, iv_status, tv_linha, tv_sentido, new ImageView(this), tv_hr_prog, tv_hr_real, new TextView(this), tv_veiculo_prog, tv_veiculo_real, ll_linha);
        } else {
            Toast.makeText(this, R.string.erro_dados_viagem, Toast.LENGTH_SHORT).show();
            // Closes the screen through the same finish-and-slide path as the up and back buttons.
            onSupportNavigateUp();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up and back both end here, so the screen always leaves with the slide-to-left animation.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Which menu items show depends on the logged user's configuration, stored as JSON under
        // user_config in the app's private shared preferences.
        SharedPreferences sp = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
        String userJson = sp.getString("user_config", "");
        UserRetrofit userRetrofit = new Gson().fromJson(userJson, UserRetrofit.class);
        // menus is keyed by drawable resource id; a missing key reads as false, which hides the
        // item.
        SparseBooleanArray menus = userRetrofit.getMenus();
        getMenuInflater().inflate(R.menu.menu_trip_info, menu);
        // Index 2 is the third item of menu_trip_info, so reordering that menu changes which item
        // this rule controls.
        menu.getItem(2).setVisible(menus.get(R.drawable.ic_civ_msg));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_map) {
            Intent intent_info = new Intent(this, MapGokActivity.class);
            if (getIntent().getExtras() != null) {
                // The map screen receives all of this screen's extras, the trip included, plus the
                // trip's coordinates and a tag naming this screen as the caller.
                intent_info.putExtras(getIntent().getExtras());
            }
            intent_info.putExtra("Long", selectedTrip.getLongitude());
            intent_info.putExtra("Lat", selectedTrip.getLatitude());
            intent_info.putExtra("from", "TripInfoActivity");
            startActivity(intent_info);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        } else if (itemId == R.id.menu_message) {
            Intent intent = new Intent(this, MessageActivity.class);
            intent.putExtra("selectedTrip", selectedTrip);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        } else if (itemId == R.id.menu_observation) {
            Intent intent = new Intent(this, TripNoteActivity.class);
            intent.putExtra("selectedTrip", selectedTrip);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The three receivers listen only while the screen is in the foreground, matched by the
        // unregistrations in onPause.
        IntentFilter filterMotivos = new IntentFilter("REASON_OBS_ACTION");
        localBroadcastManager.registerReceiver(receiverMotivos, filterMotivos);

        IntentFilter filterViagem = new IntentFilter("SYNC_TRIP_ACTION");
        localBroadcastManager.registerReceiver(receiverViagem, filterViagem);

        IntentFilter filterPassageiros = new IntentFilter("SYNC_PASSAGEIROS_ACTION");
        localBroadcastManager.registerReceiver(receiverRiders, filterPassageiros);
    }

    @Override
    protected void onPause() {
        localBroadcastManager.unregisterReceiver(receiverViagem);
        localBroadcastManager.unregisterReceiver(receiverRiders);
        localBroadcastManager.unregisterReceiver(receiverMotivos);
        super.onPause();
    }

    /**
     * The request is asynchronous. Its answer comes as REASON_OBS_ACTION to receiverMotivos, which
     * hides the loading overlay again.
     */
    private void buscaMotivos() {
        SingletonRetrofit srf = SingletonRetrofit.getInstance(getApplicationContext());
        srf.getMotivosObs();
        container_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the reason list answer; the overlay is hidden whether or not validInfo is set, and
     * when it is not, the spinner and reasons keep what they had.
     */
    BroadcastReceiver receiverMotivos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("validInfo", false)) {
                reasons = intent.getParcelableArrayListExtra("reasonList");
                // One slot more than reasons so position 0 can hold the prompt; for example 3
                // reasons give 4 entries, and entry 2 is reasons.get(1).
                String[] motivos = new String[reasons.size() + 1];
                for (int i = 0; i < motivos.length; i++) {
                    if (i == 0) {
                        motivos[i] = getString(R.string.motivo);
                    } else {
                        motivos[i] = reasons.get(i - 1).getMotivo();
                    }
                }

                ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.view_spinner_login, motivos) {
                    @Override
                    public boolean isEnabled(int position) {
                        // A primeira posição é apenas o título, que não deverá ser selecionado
                        return position != 0;
                    }
                };
                spinner_adapter.setDropDownViewResource(R.layout.view_spinner_login);
                sp_motivo_alteracao.setAdapter(spinner_adapter);
                // The listener is attached after the adapter, and onItemSelected ignores position
                // 0, so the initial prompt selection leaves reasonCode at 0.
                sp_motivo_alteracao.setOnItemSelectedListener(TripInfoActivity.this);
            }
            container_loading.setVisibility(View.GONE);
        }
    };

    /**
     * Weather choice is wired only when passengers can be registered; the save handler is wired in
     * every case.
     */
    private void setListeners() {
        if (registraPassageiro) {
            // The three weather radio buttons are kept mutually exclusive by hand: an icon click
            // checks its radio button, a radio click uses its own id, and the other two are then
            // cleared.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.iv_sol) {
                        id_rb_selected = R.id.rb_sol;
                        rb_sol.setChecked(true);
                    } else if (id == R.id.iv_nublado) {
                        id_rb_selected = R.id.rb_nublado;
                        rb_nublado.setChecked(true);

                    } else if (id == R.id.iv_chuva) {
                        id_rb_selected = R.id.rb_chuva;
                        rb_chuva.setChecked(true);
                    } else {
                        // Reached only by a radio button click, whose id is one of the three
                        // compared below.
                        id_rb_selected = v.getId();
                    }

                    if (id_rb_selected == rb_sol.getId()) {
                        rb_chuva.setChecked(false);
                        rb_nublado.setChecked(false);
                    } else if (id_rb_selected == rb_nublado.getId()) {
                        rb_sol.setChecked(false);
                        rb_chuva.setChecked(false);
                    } else if (id_rb_selected == rb_chuva.getId()) {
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
        }

        // Validation runs first; when it fails, validaValores has already shown the reason and
        // moved focus.
        findViewById(R.id.bt_salvar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String veiculo = et_veiculo.getText().toString();
                String passageiros = et_passageiros.getText().toString();

                boolean valido = validaValores(veiculo, passageiros);

                // With both changes allowed, a filled vehicle field sends the vehicle request
                // first and receiverViagem follows with the passenger request; an empty vehicle
                // field sends the passengers alone.
                if (registraPassageiro && alteraVeiculo && valido) {
                    if (!veiculo.isEmpty()) {
                        alteraVeiculo();
                    } else {
                        alteraPassageiros();
                    }
                } else if (alteraVeiculo && valido) {
                    alteraVeiculo();
                } else if (valido) {
                    alteraPassageiros();
                }
            }
        });
    }

    /**
     * Handles the vehicle change answer; without validInfo it only hides the overlay and shows no
     * message.
     */
    BroadcastReceiver receiverViagem = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            container_loading.setVisibility(View.GONE);
            if (intent.getBooleanExtra("validInfo", false)) {
                if (intent.getBooleanExtra("sucesso", false)) {
                    // Clearing the field after success means a second save does not resend the
                    // vehicle.
                    et_veiculo.setText("");
                    // Continues the chain started by the save button; the overlay hidden above is
                    // shown again by alteraPassageiros.
                    if (registraPassageiro && !et_passageiros.getText().toString().isEmpty()) {
                        alteraPassageiros();
                    } else {
                        Toast.makeText(getBaseContext(), R.string.sucesso_salvar_dados, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), R.string.erro_veiculo, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Handles the passenger answer: the server reports whether it found the vehicle and, if so,
     * the code of the trip it matched.
     */
    BroadcastReceiver receiverRiders = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            container_loading.setVisibility(View.GONE);
            if (intent.getBooleanExtra("validInfo", false)) {
                boolean veiculoEncontrado = intent.getBooleanExtra("veiculoEncontrado", false);
                // A missing codViagem reads as 0, the same as no trip found.
                Long viagemEncontrada = intent.getLongExtra("codViagem", 0);
                if (!veiculoEncontrado) {
                    Toast.makeText(getBaseContext(), R.string.veiculo_nao_encontrado, Toast.LENGTH_SHORT).show();
                } else {
                    if (viagemEncontrada == 0) {
                        Toast.makeText(getBaseContext(), R.string.viagem_nao_encontrada, Toast.LENGTH_SHORT).show();
                    } else {
                        et_passageiros.setText("");
                        Toast.makeText(getBaseContext(), R.string.sucesso_salvar_dados, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Sends the passenger count for the real vehicle and real time held in selectedTrip, not for
     * any vehicle typed on this screen.
     */
    private void alteraPassageiros() {
        // Sunny is the default when no weather was picked and id_rb_selected is still 0.
        int clima = Constants.CLIMA_SOL;
        if (id_rb_selected == R.id.rb_sol) {
            clima = Constants.CLIMA_SOL;
        } else if (id_rb_selected == R.id.rb_chuva) {
            clima = Constants.CLIMA_CHUVA;
        } else if (id_rb_selected == R.id.rb_nublado) {
            clima = Constants.CLIMA_NUBLADO;
        }
        String passageiros = et_passageiros.getText().toString();
        String veiculo = selectedTrip.getVeiculoReal();

        try {
            // The user is the first stored User row whose IS_LOGGED column is true.
            User user = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class).queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
            Date data = new Date();
            // The date sent is today's device date as day/month/four-digit year.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String data_str = format.format(data);

            SingletonRetrofit srf = SingletonRetrofit.getInstance(getApplicationContext());
            srf.sincronizaPassageiros(
                    veiculo,
                    selectedTrip.getHoraReal(),
                    passageiros,
                    null,
                    data_str,
                    clima,
                    user.getName(), user.getMatricula(),
                    true,
                    user.getRestricao());
            // The overlay appears only once the request is handed off; a database error shows a
            // toast and no overlay.
            container_loading.setVisibility(View.VISIBLE);
        } catch (SQLException e) {
            Toast.makeText(getBaseContext(), R.string.erro_salvar_dados, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a vehicle change for the trip's codProgramacao and codLinha with the chosen reason,
     * the observation text and the scope picked in rg_viagem.
     */
    private void alteraVeiculo() {
        // With no scope button checked, getCheckedRadioButtonId returns -1, matches no case, and
        // the change applies to this trip only.
        int tipoAlteracao = Constants.SOMENTE_ESTA_VIAGEM;
        switch (rg_viagem.getCheckedRadioButtonId()) {
            case R.id.rb_somente_esta_viagem:
                tipoAlteracao = Constants.SOMENTE_ESTA_VIAGEM;
                break;
            case R.id.rb_todas_viagens:
                tipoAlteracao = Constants.TODAS_VIAGENS;
                break;
            case R.id.rb_ate_proxima_viagem:
                tipoAlteracao = Constants.ATE_PROXIMA_VIAGEM;
                break;
        }

        String veiculo = et_veiculo.getText().toString();
        String observacao = et_observacao.getText().toString();

        try {
            User user = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class).queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
            Date data = new Date();
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String data_str = format.format(data);

            SingletonRetrofit srf = SingletonRetrofit.getInstance(getApplicationContext());

            srf.sincronizaViagem(selectedTrip.getCodProgramacao(),
                    reasonCode,
                    observacao,
                    tipoAlteracao,
                    data_str,
                    selectedTrip.getCodLinha(),
                    user.getLogin(),
                    veiculo,
                    user.getRestricao());

            // The answer arrives as SYNC_TRIP_ACTION in receiverViagem, which hides this overlay.
            container_loading.setVisibility(View.VISIBLE);
        } catch (SQLException e) {
            Toast.makeText(getBaseContext(), R.string.erro_salvar_dados, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the fields fit the allowed changes; each failure shows a toast and
     * moves focus to the field to fix, or opens the reason spinner.
     */
    private boolean validaValores(String veiculo, String passageiros) {
        // With both changes allowed, at least one field must be filled; a vehicle needs a reason,
        // and a passenger count, when given, must not exceed 200, so 200 passes and 201 fails.
        if (alteraVeiculo && registraPassageiro) {
            if (veiculo.isEmpty() && et_passageiros.getText().toString().isEmpty()) {
                Toast.makeText(getBaseContext(), R.string.informe_veiculo_passageiro, Toast.LENGTH_SHORT).show();
                et_veiculo.requestFocus();
                return false;
            } else {
                if (!veiculo.isEmpty() && reasonCode == 0) {
                    Toast.makeText(this, R.string.informe_motivo, Toast.LENGTH_SHORT).show();
                    // performClick opens the reason drop-down so the user can pick one right away.
                    sp_motivo_alteracao.performClick();
                    return false;
                }else if (!passageiros.isEmpty()) {
                    if (Integer.parseInt(passageiros) > 200) {
                        Toast.makeText(getBaseContext(), R.string.maximo_passageiros, Toast.LENGTH_SHORT).show();
                        et_passageiros.requestFocus();
                        return false;
                    }
                }
            }
        } else {
            // Vehicle only: the vehicle field and a reason are both required, and the passenger
            // field is ignored.
            if (alteraVeiculo) {
                if (veiculo.isEmpty()) {
                    Toast.makeText(this, R.string.preenchimento_info_veiculo, Toast.LENGTH_LONG).show();
                    et_veiculo.requestFocus();
                    return false;
                }else if (reasonCode == 0) {
                    Toast.makeText(this, R.string.informe_motivo, Toast.LENGTH_LONG).show();
                    sp_motivo_alteracao.performClick();
                    return false;
                }
            } else {
                // Passengers only: the count is required and capped at 200.
                if (passageiros.isEmpty()) {
                    Toast.makeText(getBaseContext(), R.string.preenchimento_info_passageiros, Toast.LENGTH_LONG).show();
                    et_passageiros.requestFocus();
                    return false;
                } else if (Integer.parseInt(passageiros) > 200) {
                    Toast.makeText(getBaseContext(), R.string.maximo_passageiros, Toast.LENGTH_LONG).show();
                    et_passageiros.requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the disabled prompt; a pick at position p stores the code of reasons.get(p
        // - 1), so position 1 gives the first reason's code.
        if(position > 0){
            reasonCode = reasons.get(position-1).getCodMotivo();
        }
    }

    /**
     * Nothing is reset here, so reasonCode keeps the last reason picked.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
