/*
 * Signs a user in against a server picked from a list of locations, or skips straight to
 * ActionActivity when the local database already holds a logged-in user. On resume it registers
 * two receivers. One handles the location list: it stores a base URL per location in shared
 * preferences and fills the spinner. The other handles the login result: it saves the user locally
 * and moves on. SingletonRetrofit's getLocations and getLogin start the requests, and their
 * answers come back as the broadcasts those receivers catch. The clickable flag blocks the login
 * button while a request is pending. A login is first checked against a locally stored user for
 * the same login and location before the server is asked.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.LocationsRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.UserRetrofit;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AppCompatActivity {

    private EditText login, senha;
    private RelativeLayout container_loading;
    private Spinner spinner;
    private Dao<User, Integer> userDao;
    SharedPreferences sharedPref;
    private boolean clickable = true;
    List<String> locations = new ArrayList<>();
    ArrayList<LocationsRetrofit> locationsRetrofitArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These preferences hold the per-location base URLs, the selected location under praca,
        // and the user data saved after a server login.
        sharedPref = this.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);

        // When a saved login exists, the layout is never inflated, and finish drops this screen so
        // back does not return to it.
        if (verificaLoginSalvo()) {
            startActivity(new Intent(this, ActionActivity.class));
            finish();

        } else {
            setContentView(R.layout.activity_login);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setTitle("Login");

            TextView versao = findViewById(R.id.app_version);
            versao.setText(getString(R.string.versao) + " 1.50");
            login = findViewById(R.id.login);
            senha = findViewById(R.id.senha_login);
            container_loading = findViewById(R.id.loading_login_container);
            spinner = findViewById(R.id.spinner_login);
            setListeners();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Faz a configuração do receiver do retorno do sync
        IntentFilter filter = new IntentFilter("LOCATIONS_ACTION");
        // LOCATIONS_ACTION is received as a normal broadcast, while LOGIN_ACTION below goes
        // through LocalBroadcastManager, so each sender must use the matching mechanism.
        registerReceiver(receiverLocations, filter);

        IntentFilter filterLogin = new IntentFilter("LOGIN_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filterLogin);

        // Locations are only requested while the list is still empty, so returning to this screen
        // after they loaded does not fetch them again.
        if (locations.size() == 0){
            buscaPracas();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Faz o unregister do receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Both receivers are unregistered here to pair with onResume, so answers that arrive while
        // paused are not handled.
        unregisterReceiver(receiverLocations);

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any login answer re-enables the button, including a rejected one.
            clickable = true;
            try {
                User user = new User();
                if (intent.getBooleanExtra("ValidLogin", false)) {
                    // A login or pass equal to a single space is treated as rejected credentials
                    // and only shows the error toast.
                    if (intent.getStringExtra("login").compareTo(" ") != 0 && intent.getStringExtra("pass").compareTo(" ") != 0) {

                        // Whatever location was last written to praca, either by the spinner
                        // listener or by the locations loop, is stored with the user.
                        String praca = sharedPref.getString("praca", null);

                        user.setLogin(intent.getStringExtra("login"));
                        user.setPass(intent.getStringExtra("pass"));
                        user.setName(intent.getStringExtra("name"));
                        user.setMatricula(intent.getStringExtra("matricula"));
                        user.setRestricao(intent.getStringExtra("restricao"));


                        SharedPreferences.Editor editor = sharedPref.edit();

                        editor.putString("codOperadoraAtual", intent.getStringExtra("codOperadora"));
                        editor.putString("nomeOperadoraAtual", intent.getStringExtra("nomeOperadora"));

                        UserRetrofit userRetrofit = intent.getParcelableExtra("user");

                        Gson gson = new Gson();
                        // The parcelable user config is stored as JSON so it can be read back from
                        // preferences after the activity is gone.
                        String userJSON = gson.toJson(userRetrofit);

                        editor.putString("user_config", userJSON);

                        editor.apply();

                        user.setPraca(praca);
                        // This flag is what verificaLoginSalvo checks on the next launch to skip
                        // this screen.
                        user.setLogged(true);

                        userDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
                        // A new row is inserted, and a later login with the same login and
                        // location finds it in the click handler and checks the password offline.
                        userDao.create(user);
                        goToActionActivity();

                    } else {
                        Toast.makeText(context, "Usuário ou senha incorretos!", Toast.LENGTH_SHORT).show();
                    }
                }

                // When ValidLogin is false, no toast is shown and only the loading overlay is
                // hidden.
                container_loading.setVisibility(View.GONE);

            } catch (SQLException e) {
                e.printStackTrace();
                container_loading.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, R.string.algo_errado, Toast.LENGTH_SHORT).show();
            }
        }

    };

    BroadcastReceiver receiverLocations = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            clickable = true;

            // An invalid answer schedules another request instead of showing an error.
            boolean valid = intent.getBooleanExtra("validInfo", false);

            if (valid) {

                locationsRetrofitArrayList = intent.getParcelableArrayListExtra("locationsList");

                for (LocationsRetrofit locationsRetrofit : locationsRetrofitArrayList) {

                    SharedPreferences.Editor editor = sharedPref.edit();

                    // The BHZ location gets https and every other location gets http, followed by
                    // ip, port and the service path, plus v2/ when flagDBNext is set.
                    String url = (locationsRetrofit.getDescricao().equals("BHZ")) ? "https://" : "http://";

                    url += locationsRetrofit.getIp() + ":" + locationsRetrofit.getPorta() + "/mivalix_telemetria/rest/servicoMivalix/";

                    if (locationsRetrofit.isFlagDBNext()) {
                        url += "v2/";
                    }

                    // The key is the location description, so the URL can later be read back using
                    // the spinner's selected text.
                    editor.putString(locationsRetrofit.getDescricao(), url);
                    // After the loop, praca holds the last location in the list until the spinner
                    // selection overwrites it.
                    editor.putString("praca", locationsRetrofit.getDescricao());
                    editor.apply();

                    locations.add(locationsRetrofit.getDescricao());

                }

                container_loading.setVisibility(View.GONE);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.view_spinner_login, locations);
                adapter.setDropDownViewResource(R.layout.view_spinner_login);

                spinner.setAdapter(adapter);

                // The adapter is set after all locations were added, so the spinner shows the full
                // list at once.
                spinner.setClickable(true);


            } else {

                // The Handler is bound to the thread running the receiver, so buscaPracas runs
                // there again after five seconds and keeps retrying until a valid list arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buscaPracas();
                    }
                }, 5000);
            }

        }

    };

    /**
     * The location list always comes from this fixed service URL. The overlay stays visible and
     * clicks stay blocked until receiverLocations answers.
     */
    private void buscaPracas() {
        String url = "http://mobile.service.example:9227/mivalix_telemetria/rest/servicoMivalix/";

        SingletonRetrofit.getInstance(getApplicationContext(), url).getLocations();

        container_loading.setVisibility(View.VISIBLE);

        clickable = false;
    }

    /**
     * Returns true as soon as any stored user has its logged flag set. A database error shows a
     * toast and returns false, so the login form is shown.
     */
    private boolean verificaLoginSalvo(){

        try {
            userDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
            // Verifica se existe algum usuário logado no momento!
            List<User> users = userDao.queryForAll();
            for (User user : users) {
                if (user.isLogged()){
                    return true;
                }
            }
        } catch (SQLException e ){
            Toast.makeText(LoginActivity.this, R.string.algo_errado, Toast.LENGTH_SHORT).show();
            return false;
        }

        return false;

    }


    private void setListeners() {

        findViewById(R.id.acessar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicks are ignored while a request is pending or before any location has filled
                // the spinner.
                if (clickable && spinner.getSelectedItem() != null) {
                    User user = null;

                    try {

                        userDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
                        // Procura o usuário já salvo localmente para este login e praça
                        user = userDao.queryBuilder()
                                .where()
                                .eq("login", login.getText().toString())
                                .and()
                                .eq("PRACA", spinner.getSelectedItem())
                                .queryForFirst();

                    } catch (SQLException ignored){
                    }

                    // With no local match, or after a swallowed query error, the server is asked
                    // using the base URL stored under the selected location. The answer arrives in
                    // receiver.
                    if (user == null) {
                        container_loading.setVisibility(View.VISIBLE);
                        SingletonRetrofit.getInstance(getApplicationContext(), sharedPref.getString(spinner.getSelectedItem().toString(), null)).getLogin(login.getText().toString(), senha.getText().toString());

                        clickable = false;
                    } else {
                        // The offline check is an exact string comparison with the password saved
                        // from the earlier server login.
                        if (user.getPass().compareTo(senha.getText().toString()) == 0) {
                            user.setLogged(true);
                            try {
                                userDao.update(user);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // O menu e a operadora do usuário vêm do servidor ao abrir o ActionActivity
                            sharedPref.edit().putBoolean("first_open", false).apply();
                            goToActionActivity();
                        } else {
                            Toast.makeText(getApplicationContext(), "Senha incorreta!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                SharedPreferences.Editor editor = sharedPref.edit();
                // Both the base URL and the name of the chosen location are stored, so the rest of
                // the app can read the current server from preferences.
                editor.putString("choosed_ip", sharedPref.getString(spinner.getItemAtPosition(position).toString(), null));
                editor.putString("praca", String.valueOf(spinner.getSelectedItem()));
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Quando nada for selecionado

            }

        });

    }

    /**
     * Finishing after the transition keeps the login screen off the back stack.
     */
    public void goToActionActivity() {
        startActivity(new Intent(this, ActionActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        finish();
    }

    private String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in.getBytes());
            byte[] bytes = digest.digest();
            int len = bytes.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (byte b : bytes) {
                String s = Integer.toHexString(0xFF & b);
                while (s.length() < 2) {
                    s = "0".concat(s);
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
        }
        return in;
    }

}
