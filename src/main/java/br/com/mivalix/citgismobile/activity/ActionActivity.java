/*
 * Runs the app's main screen: a navigation drawer whose menu groups expand and collapse, whose
 * leaf items open feature screens, and whose visible entries follow per-user menu permissions
 * stored as JSON under "user_config" in shared preferences. On creation it deletes the logged-in
 * user's unfinished quizzes from the local ORMLite database, fills the drawer header with the user
 * and current operator, starts a self-repeating upload loop for finished quizzes, and, on every
 * launch after the first, asks SingletonRetrofit to log in again with the stored credentials.
 * Login and company results arrive as local broadcasts, registered in onResume and unregistered in
 * onPause. The login receiver saves the permissions and the first operator, and the companies
 * receiver caches the operator list and opens a searchable dialog. Picking an operator through
 * selecionaOperadora saves it and restores the header, and the clickable flag blocks drawer clicks
 * while a company request is pending.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterCompanies;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Question;
import br.com.mivalix.citgismobile.entity.Quiz;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.AvaliacaoRetrofit;
import br.com.mivalix.citgismobile.retrofit.CompaniesRetrofit;
import br.com.mivalix.citgismobile.retrofit.QuestionsAnswersRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.UserRetrofit;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe responsável pelo menu lateral.
 */
public class ActionActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Set to false once a company request has been sent, and back to true when any
     * COMPANIES_ACTION broadcast arrives, whether or not it succeeded. While false,
     * onNavigationItemSelected ignores every item but still returns true.
     */
    private boolean clickable = true;
    /**
     * Cached company list for the operator dialog. When it is empty, the header edit button
     * fetches the list from the server; otherwise the cached list is shown again without a
     * request.
     */
    private ArrayList<CompaniesRetrofit> operadoras = new ArrayList<>();
    /**
     * Assigned in onCreate before anything reads it, and reassigned on each run of uploadRunnable.
     */
    private SharedPreferences prefs;
    /**
     * Permission map keyed by menu or view resource id. It is replaced from "user_config" on every
     * drawer slide, so until the drawer first moves it is empty and every get with a false default
     * returns false.
     */
    SparseBooleanArray menus = new SparseBooleanArray();
    // Runs the evaluation upload; its callbacks are removed when this screen is destroyed.
    private final Handler uploadHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tv_versao = findViewById(R.id.app_version);
        tv_versao.setText(getString(R.string.versao) + " 1.50");

        // Must be read before the drawer callback, the header setup and atualizaMenuConfig,
        // because all of them use prefs.
        prefs = getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            // Called repeatedly while the drawer moves. The permissions are parsed again from
            // "user_config" on each call, so anything the login receiver stored takes effect the
            // next time the drawer is dragged.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                NavigationView navigationView = findViewById(R.id.nav_view);

                // Obtendo menus permitidos
                String user_json = prefs.getString("user_config", "{}");
                UserRetrofit user = new Gson().fromJson(user_json, UserRetrofit.class);
                menus = user.getMenus();

                // An offset of 0 means the drawer is fully closed. The header is then reset to
                // show the operator name and hide the operator list, and the edit button stays
                // visible only if the user holds that permission. Any other offset means the
                // drawer is opening or open, and the top-level items are refreshed from the
                // permissions.
                if (slideOffset == 0) {
                    navigationView.setNavigationItemSelectedListener(ActionActivity.this);
                    navigationView.getHeaderView(0).findViewById(R.id.tv_operadora).setVisibility(View.VISIBLE);
                    navigationView.getHeaderView(0).findViewById(R.id.fb_edit_operadora).setVisibility(menus.get(R.id.fb_edit_operadora, false) ? View.VISIBLE : View.INVISIBLE);
                    navigationView.getHeaderView(0).findViewById(R.id.ll_operadoras).setVisibility(View.GONE);
                } else {
                    Menu menu_nav = navigationView.getMenu();
                    navigationView.getHeaderView(0).findViewById(R.id.fb_edit_operadora).setVisibility(menus.get(R.id.fb_edit_operadora, false) ? View.VISIBLE : View.INVISIBLE);
                    // The PGV group header is shown according to the nav_pgv permission rather
                    // than an entry of its own.
                    menu_nav.findItem(R.id.nav_pgv_menu).setVisible(menus.get(R.id.nav_pgv, false));
                    menu_nav.findItem(R.id.nav_cont_passageiros).setVisible(menus.get(R.id.nav_cont_passageiros));
                    menu_nav.findItem(R.id.nav_alarmes).setVisible(menus.get(R.id.nav_painel_alarmes, false));
                    menu_nav.findItem(R.id.nav_civ).setVisible(menus.get(R.id.nav_civ, false));
                    // A group header is shown when at least one of its sub-items is permitted. For
                    // example, a user allowed only nav_consulta_avaliacao still sees the telemetry
                    // group.
                    menu_nav.findItem(R.id.nav_telemetria).setVisible(menus.get(R.id.nav_avaliacao, false)
                            || menus.get(R.id.nav_consulta_avaliacao)
                            || menus.get(R.id.nav_painel_telemtria));
                    menu_nav.findItem(R.id.nav_equipamento).setVisible(menus.get(R.id.nav_consulta_equipamento, false)
                            || menus.get(R.id.nav_consulta_ped, false)
                            || menus.get(R.id.nav_painel_equipamento, false)
                            || menus.get(R.id.nav_painel_ped, false));
                    menu_nav.findItem(R.id.nav_desempenho_frota).setVisible(menus.get(R.id.nav_painel_desempenho_frota));
                    invalidateOptionsMenu();
                }
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        // The toggle is both the drawer listener, which drives onDrawerSlide, and the controller
        // of the toolbar's drawer icon.
        drawer.setDrawerListener(toggle);
        // Brings the toolbar icon into line with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        TextView user_name = navigationView.getHeaderView(0).findViewById(R.id.user_name);
        TextView operadora = navigationView.getHeaderView(0).findViewById(R.id.tv_operadora);
        String nomeOperadora = prefs.getString("nomeOperadoraAtual", "");
        try {
            Dao<User, Integer> userDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
            User user = userDao.queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
            Dao<Quiz, Integer> quizDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(Quiz.class);
            // Only quizzes with STATUS 0 and STATUS_FINISHED 0 are deleted. Quizzes with
            // STATUS_FINISHED 1 are kept, and uploadRunnable picks up those with STATUS 0.
            List<Quiz> old_quizz = quizDao.queryBuilder().where().eq("USER", user)
                    .and().eq("STATUS", 0)
                    .and().eq("STATUS_FINISHED", 0)
                    .query();
            quizDao.delete(old_quizz);
            user_name.setText(user.getName());
            operadora.setText(nomeOperadora);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        //Envia avaliacao para servidor
        uploadHandler.postDelayed(uploadRunnable, 1000);
        atualizaMenuConfig();
        setListeners();
    }

    /**
     * Double-back-to-exit flag. The first back press with the drawer closed arms it, and a second
     * press within two seconds ends the app.
     */
    boolean podeSair = false;

    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it and never arms or fires the exit.
        if (((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        } else {
            if (podeSair) {
                finalizaApp();
            } else {
                Toast.makeText(this, R.string.texto_pressione_novamente, Toast.LENGTH_SHORT).show();
                podeSair = true;
            }
            // A reset is posted after every back press with the drawer closed. Example: a press at
            // 0 s shows the toast and arms the flag, a press at 1.5 s exits, but if the second
            // press comes at 2.5 s the flag is already false, so it shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    podeSair = false;
                }
            }, 2000);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (clickable) {
            NavigationView navigationView = this.findViewById(R.id.nav_view);
            Menu menu = navigationView.getMenu();
            int id = item.getItemId();

            // id's dos items
            int nav_telemetria = R.id.nav_telemetria;
            int nav_equipamento = R.id.nav_equipamento;
            int nav_alarmes = R.id.nav_alarmes;
            int nav_desempenho = R.id.nav_desempenho_frota;
            int nav_civ = R.id.nav_civ;
            int nav_cont_passageiros = R.id.nav_cont_passageiros;
            int nav_politica_privacidade = R.id.nav_pol_privacidade;
            int nav_sair = R.id.nav_sair;
            int nav_avaliacao = R.id.nav_avaliacao;
            int nav_cons_avaliacao = R.id.nav_consulta_avaliacao;
            int nav_painel_telemetria = R.id.nav_painel_telemtria;
            int nav_consulta_equipamento = R.id.nav_consulta_equipamento;
            int nav_painel_equipamento = R.id.nav_painel_equipamento;
            int nav_consulta_ped = R.id.nav_consulta_ped;
            int nav_def_operadoras = R.id.nav_def_operadoras;
            int nav_def_terminais = R.id.nav_def_terminais;
            int nav_def_linhas = R.id.nav_def_linhas;
            int nav_pgv = R.id.nav_pgv;
            int nav_pgv_menu = R.id.nav_pgv_menu;
            int nav_painel_alarmes = R.id.nav_painel_alarmes;
            int nav_painel_desempenho_frota = R.id.nav_painel_desempenho_frota;
            int nav_painel_ped = R.id.nav_painel_ped;

            // Group headers toggle their sub-items. A group expands only when its checked
            // sub-items are all hidden, and expanding one group collapses all the others, so at
            // most one group is open at a time.
            if (id == nav_telemetria) {

                // Example: if both entries are hidden, mostraSubItens is true and the permitted
                // entries appear; on the next tap one of them is visible, the value is false, and
                // they are hidden again.
                boolean mostraSubItens = !menu.findItem(nav_avaliacao).isVisible() &&
                        !menu.findItem(nav_painel_telemetria).isVisible();

                // Sub-items are shown only when permitted, but nav_cons_avaliacao follows
                // mostraSubItens directly.
                if (menus.get(nav_avaliacao, false)) {
                    menu.findItem(nav_avaliacao).setVisible(mostraSubItens);
                }
                menu.findItem(nav_cons_avaliacao).setVisible(mostraSubItens);

                if (menus.get(nav_painel_telemetria, false)) {
                    menu.findItem(nav_painel_telemetria).setVisible(mostraSubItens);
                }

                if (mostraSubItens) {
                    fechaSubMenusEquipamentos(menu);
                    fechaSubMenusAlarmes(menu);
                    fechaSubMenusPgv(menu);
                    fechaSubMenusDesempenhoFrota(menu);
                }

            } else if (id == nav_equipamento) {
                // Any visible entry among the four makes this a collapse; only when all four are
                // hidden does the tap expand the group.
                boolean mostraSubItens = !menu.findItem(nav_consulta_ped).isVisible() &&
                        !menu.findItem(nav_consulta_equipamento).isVisible() &&
                        !menu.findItem(nav_painel_equipamento).isVisible() &&
                        !menu.findItem(nav_painel_ped).isVisible();

                if (menus.get(nav_consulta_ped, false)) {
                    menu.findItem(nav_consulta_ped).setVisible(mostraSubItens);
                }

                if (menus.get(nav_consulta_equipamento, false)) {
                    menu.findItem(nav_consulta_equipamento).setVisible(mostraSubItens);
                }

                if (menus.get(nav_painel_equipamento, false)) {
                    menu.findItem(nav_painel_equipamento).setVisible(mostraSubItens);
                }

                if (menus.get(nav_painel_ped, false)) {
                    menu.findItem(nav_painel_ped).setVisible(mostraSubItens);
                }

                if (mostraSubItens) {
                    fechaSubMenusTelemetria(menu);
                    fechaSubMenusAlarmes(menu);
                    fechaSubMenusPgv(menu);
                    fechaSubMenusDesempenhoFrota(menu);
                }

            }else if (id == nav_alarmes) {
                // The alarm group has a single sub-item, so its own visibility decides the toggle.
                boolean mostraSubItens = !menu.findItem(nav_painel_alarmes).isVisible();

                menu.findItem(nav_painel_alarmes).setVisible(mostraSubItens);

                if (mostraSubItens){
                    fechaSubMenusTelemetria(menu);
                    fechaSubMenusEquipamentos(menu);
                    fechaSubMenusPgv(menu);
                    fechaSubMenusDesempenhoFrota(menu);
                }

            } else if (id == nav_desempenho) {
                boolean mostraSubItens = !menu.findItem(nav_painel_desempenho_frota).isVisible();

                menu.findItem(nav_painel_desempenho_frota).setVisible(mostraSubItens);

                if (mostraSubItens){
                    fechaSubMenusTelemetria(menu);
                    fechaSubMenusEquipamentos(menu);
                    fechaSubMenusPgv(menu);
                    fechaSubMenusAlarmes(menu);
                }

            } else if (id == nav_civ) {
                // Each leaf item closes the drawer first, opens its screen with the slide-in
                // animation, and returns true.
                fechaDrawer();
                Intent i = new Intent(this, CivPanelActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            } else if (id == nav_pgv_menu) {
                // The PGV group's state is read from nav_def_operadoras alone, and its four
                // sub-items are toggled with no permission check.
                boolean mostraSubItens = !menu.findItem(nav_def_operadoras).isVisible();

                menu.findItem(nav_def_operadoras).setVisible(mostraSubItens);
                menu.findItem(nav_def_terminais).setVisible(mostraSubItens);
                menu.findItem(nav_def_linhas).setVisible(mostraSubItens);
                menu.findItem(nav_pgv).setVisible(mostraSubItens);

                if (mostraSubItens) {
                    fechaSubMenusTelemetria(menu);
                    fechaSubMenusAlarmes(menu);
                    fechaSubMenusEquipamentos(menu);
                    fechaSubMenusDesempenhoFrota(menu);
                }
            } else if (id == nav_cont_passageiros) {
                fechaDrawer();
                Intent contagem = new Intent(this, RecordPassengersActivity.class);
                startActivity(contagem);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            } else if (id == nav_politica_privacidade) {
                fechaDrawer();
                Intent i = new Intent(this, PrivacyActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            } else if (id == nav_sair) {
                // Logging out marks every stored user as not logged in and clears all preferences,
                // including first_open and user_config. On the next launch atualizaMenuConfig
                // therefore treats the app as opened for the first time.
                try {
                    Dao<User, Integer> userDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
                    List<User> allUsers = userDao.queryForAll();
                    for (User user : allUsers) {
                        user.setLogged(false);
                        userDao.update(user);
                    }
                    getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE).edit().clear().apply();

                } catch (SQLException e) {
                    e.printStackTrace();
                }
                finalizaApp();
            } else if (id == nav_avaliacao) {
                fechaDrawer();
                Intent avaliacao = new Intent(this, MonitoringActivity.class);
                startActivity(avaliacao);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            } else if (id == nav_cons_avaliacao) {
                fechaDrawer();
                Intent cons_avaliacao = new Intent(this, ConsultActivity.class);
                startActivity(cons_avaliacao);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            } else if (id == nav_painel_telemetria) {
                fechaDrawer();
                // Panel items share FilterActivity, and the item id passed as "cameFrom" tells it
                // which panel was chosen.
                openFilterActivity(id);
                return true;
            } else if (id == nav_consulta_equipamento) {
                fechaDrawer();
                Intent searchUpex = new Intent(this, GokSearchVehicleUpex.class);
                startActivity(searchUpex);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            } else if (id == nav_painel_equipamento) {
                fechaDrawer();
                openFilterActivity(id);
                return true;
            } else if (id == nav_consulta_ped) {
                fechaDrawer();
                Intent searchUpex = new Intent(this, PedSearchPedUpex.class);
                startActivity(searchUpex);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            } else if (id == nav_def_operadoras) {
                fechaDrawer();
                Intent company_filter = new Intent(this, CompanyFilterActivity.class);
                startActivity(company_filter);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            } else if (id == nav_def_terminais) {
                fechaDrawer();
                Intent station_filter = new Intent(this, StationFilterActivity.class);
                startActivity(station_filter);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            } else if (id == nav_def_linhas) {
                fechaDrawer();
                Intent line_filter = new Intent(this, LineFilterActivity.class);
                startActivity(line_filter);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            } else if (id == nav_pgv) {
                fechaDrawer();
                Intent pgv = new Intent(this, PgvActivity.class);
                startActivity(pgv);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;

            } else if (id == nav_painel_alarmes) {
                fechaDrawer();
                openFilterActivity(id);
                return true;
            } else if (id == nav_painel_desempenho_frota) {
                fechaDrawer();
                openFilterActivity(id);
                return true;
            } else if (id == nav_painel_ped){
                fechaDrawer();
                Intent painel_ped = new Intent(this, PedPanelActivity.class);
                startActivity(painel_ped);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        }
        // Returning true asks NavigationView to show the item as selected; this is reached by
        // group headers, logout, the last panel item, and every click while clickable is false.
        return true;
    }

    /**
     * Finishes this activity and the ones below it in the same task, then ends the process.
     */
    private void finalizaApp() {
        ActivityCompat.finishAffinity(this);
        System.exit(0);
    }

    private void fechaDrawer() {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    }


    /**
     * Each fechaSubMenus method hides every sub-item of its group without checking permissions.
     * Collapsing never needs them, because expanding applies the permissions again.
     */
    private void fechaSubMenusPgv(Menu menu) {
        int nav_def_operadoras = R.id.nav_def_operadoras;
        int nav_def_terminais = R.id.nav_def_terminais;
        int nav_def_linhas = R.id.nav_def_linhas;
        int nav_pgv = R.id.nav_pgv;

        menu.findItem(nav_def_operadoras).setVisible(false);
        menu.findItem(nav_def_terminais).setVisible(false);
        menu.findItem(nav_def_linhas).setVisible(false);
        menu.findItem(nav_pgv).setVisible(false);
    }

    private void fechaSubMenusTelemetria(Menu menu) {
        int nav_avaliacao = R.id.nav_avaliacao;
        int nav_cons_avaliacao = R.id.nav_consulta_avaliacao;
        int nav_painel_telemetria = R.id.nav_painel_telemtria;

        menu.findItem(nav_avaliacao).setVisible(false);
        menu.findItem(nav_cons_avaliacao).setVisible(false);
        menu.findItem(nav_painel_telemetria).setVisible(false);
    }

    private void fechaSubMenusEquipamentos(Menu menu) {
        int nav_consulta_ped = R.id.nav_consulta_ped;
        int nav_consulta_equipamento = R.id.nav_consulta_equipamento;
        int nav_painel_equipamento = R.id.nav_painel_equipamento;
        int nav_painel_ped = R.id.nav_painel_ped;

        menu.findItem(nav_consulta_ped).setVisible(false);
        menu.findItem(nav_consulta_equipamento).setVisible(false);
        menu.findItem(nav_painel_equipamento).setVisible(false);
        menu.findItem(nav_painel_ped).setVisible(false);
    }

    private void fechaSubMenusAlarmes(Menu menu){
        int nav_painel_alarmes = R.id.nav_painel_alarmes;

        menu.findItem(nav_painel_alarmes).setVisible(false);
    }

    private void fechaSubMenusDesempenhoFrota(Menu menu){
        int nav_painel_desempenho = R.id.nav_painel_desempenho_frota;

        menu.findItem(nav_painel_desempenho).setVisible(false);
    }

    /**
     * Upload loop: gathers the logged-in user's quizzes with STATUS 0 and STATUS_FINISHED 1, maps
     * each one with its questions into an AvaliacaoRetrofit, and hands it to
     * SingletonRetrofit.postResult. Any exception is swallowed, and the next run is always
     * scheduled three seconds later, because the re-post comes after the catch.
     */
    Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            // Preferences are read again on every run so that changes to "canUpload" made
            // elsewhere are picked up.
            prefs = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
            Dao<User, Integer> dao;
            Dao<Quiz, Integer> quizDao;
            User user;
            try {
                dao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
                user = dao.queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
                quizDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(Quiz.class);
                List<Quiz> quizList = quizDao.queryBuilder().where().eq("USER", user)
                        .and().eq("STATUS", 0)
                        .and().eq("STATUS_FINISHED", 1)
                        .query();

                // Nothing is sent while "canUpload" is false; if the key is absent, uploads are
                // allowed.
                if (quizList.size() > 0 && prefs.getBoolean("canUpload", true)) {
                    Dao<Question, Integer> dao_question = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(Question.class);
                    for (Quiz quiz : quizList) {
                        // Answers are loaded one quiz at a time through the Quiz foreign field.
                        List<Question> questionsList = dao_question.queryBuilder().where().eq("Quiz", quiz).query();
                        AvaliacaoRetrofit avaliacao = new AvaliacaoRetrofit();
                        avaliacao.setData(quiz.getDataQuiz());
                        avaliacao.setHoraFim(quiz.getHoraFim());
                        avaliacao.setHoraInicio(quiz.getHoraInicio());
                        avaliacao.setMatriculaInstutor(quiz.getMatriculaInstrutor());
                        avaliacao.setMatriculaMotorista(quiz.getMatriculaMotorista());
                        avaliacao.setNomeMotorista(quiz.getNomeMotorista());
                        avaliacao.setNomeInstrutor(quiz.getNomeInstrutor());
                        avaliacao.setVeiculo(quiz.getVeiculo());

                        // The local quiz id travels as a string in codigo_retorno.
                        avaliacao.setCodigo_retorno(String.valueOf(quiz.getId()));
                        avaliacao.setCod_garagem(quiz.getIdInsertGaragem());
                        avaliacao.setCod_linha(quiz.getIdInsertLinha());
                        avaliacao.setLinha_digitada(quiz.getDescricaoLinha());
                        avaliacao.setCod_veiculo(quiz.getIdInsertVeiculo());
                        avaliacao.setLocal_inicio(quiz.getLocalEmbarque());
                        avaliacao.setLocal_termino(quiz.getLocalDesembarque());
                        avaliacao.setObservacao(quiz.getObservacao());

                        List<QuestionsAnswersRetrofit> listQA = new ArrayList<>();
                        for (Question question : questionsList) {
                            QuestionsAnswersRetrofit questionsAnswers = new QuestionsAnswersRetrofit();
                            questionsAnswers.setAnswer(question.getAnswer());
                            // The question id is sent as a string built from getIdQuestionGiz.
                            questionsAnswers.setQuestion(String.valueOf(question.getIdQuestionGiz()));
                            listQA.add(questionsAnswers);
                        }
                        // A quiz with no stored answers is skipped and not posted.
                        if (listQA.size() != 0) {
                            avaliacao.setQuestionsAnswers(listQA);
                            SingletonRetrofit.getInstance(getApplicationContext()).postResult(avaliacao);
                        }
                    }
                }
            } catch (Exception error) {
            }
            // Re-posting on the shared handler keeps the loop alive until onDestroy removes the
            // callback.
            uploadHandler.postDelayed(uploadRunnable, 3000);
        }
    };

    /**
     * Handles LOGIN_ACTION. It acts only when ValidLogin is true and neither the login nor the
     * pass extra is a single space. The user's permissions are saved as JSON for the next drawer
     * slide.
     */
    BroadcastReceiver receiverUser = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean valid = intent.getBooleanExtra("ValidLogin", false);
            if (valid && !intent.getStringExtra("login").equals(" ") && !intent.getStringExtra("pass").equals(" ")) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                UserRetrofit user_config = intent.getParcelableExtra("user");
                prefsEditor.putString("user_config", new Gson().toJson(user_config));
                // The operator from the login result is stored only when none is saved yet, so an
                // operator chosen in the dialog is kept across later logins.
                if (!prefs.contains("codOperadoraAtual")) {
                    prefsEditor.putString("codOperadoraAtual", intent.getStringExtra("codOperadora"));
                    prefsEditor.putString("nomeOperadoraAtual", intent.getStringExtra("nomeOperadora"));
                    TextView operadora = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tv_operadora);
                    operadora.setText(intent.getStringExtra("nomeOperadora"));
                }
                prefsEditor.apply();
            }
        }
    };

    /**
     * Handles COMPANIES_ACTION. Clicks are re-enabled on any result, and only a valid result
     * replaces the cached list and opens the dialog.
     */
    BroadcastReceiver receiverCompanies = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clickable = true;
            if (intent.getBooleanExtra("validInfo", false)) {
                operadoras = intent.getParcelableArrayListExtra("companiesList");
                showCompanies();
            }
        }
    };

    /**
     * Opens the shared filter screen, passing the chosen panel's menu id as "cameFrom".
     */
    private void openFilterActivity(int cameFrom) {
        Intent i_filter = new Intent(this, FilterActivity.class);
        i_filter.putExtra("cameFrom", cameFrom);
        startActivity(i_filter);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("LOGIN_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverUser, filter);
        IntentFilter filter_companies = new IntentFilter("COMPANIES_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverCompanies, filter_companies);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverUser);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverCompanies);
    }

    @Override
    protected void onDestroy() {
        uploadHandler.removeCallbacks(uploadRunnable);
        super.onDestroy();
    }

    /**
     * On the first launch this only clears the first_open flag. On later launches it calls
     * getLogin with the logged-in user's stored login and pass, and an SQLException is ignored.
     */
    private void atualizaMenuConfig() {
        boolean isFirstOpen = prefs.getBoolean("first_open", true);
        if (!isFirstOpen) {
            try {
                Dao<User, Integer> userDao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
                User user = userDao.queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
                SingletonRetrofit.getInstance(getApplicationContext()).getLogin(user.getLogin(), user.getPass());
            } catch (SQLException e) {
            }
        } else {
            prefs.edit()
                    .putBoolean("first_open", false)
                    .apply();
        }

    }

    /**
     * Sets the drawer item listener and the header's edit-operator button. The button fetches the
     * companies when the cache is empty and otherwise shows the cached list.
     */
    private void setListeners() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        navigationView.getHeaderView(0).findViewById(R.id.fb_edit_operadora).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operadoras.size() == 0) {
                    buscaOperadoras();
                } else {
                    showCompanies();
                }
            }
        });
    }

    /**
     * Requests the logged-in user's companies by matricula. clickable turns false only after the
     * request call returns without an exception; on an SQLException a toast is shown and clickable
     * keeps its value.
     */
    private void buscaOperadoras() {
        try {
            Dao<User, Integer> dao = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class);
            User user = dao.queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
            SingletonRetrofit.getInstance(getApplicationContext()).getUserCompanies(user.getMatricula());
            clickable = false;
        } catch (SQLException e) {
            Toast.makeText(getBaseContext(), R.string.algo_errado, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the chosen operator's code as a string together with its name, then restores the
     * header to its closed-drawer layout with the edit button visible. The cancel call needs the
     * dialog created by showCompanies.
     */
    public void selecionaOperadora(CompaniesRetrofit company) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("codOperadoraAtual", String.valueOf(company.getCodOperadora()));
        prefsEditor.putString("nomeOperadoraAtual", company.getNomeOperadora());
        prefsEditor.apply();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.tv_operadora).setVisibility(View.VISIBLE);
        navigationView.getHeaderView(0).findViewById(R.id.fb_edit_operadora).setVisibility(View.VISIBLE);
        navigationView.getHeaderView(0).findViewById(R.id.ll_operadoras).setVisibility(View.GONE);

        TextView tv_operadora = navigationView.getHeaderView(0).findViewById(R.id.tv_operadora);
        tv_operadora.setText(prefs.getString("nomeOperadoraAtual", ""));
        alert.cancel();
    }

    /**
     * Last dialog built by showCompanies; selecionaOperadora dismisses it.
     */
    AlertDialog alert;

    /**
     * Builds a new dialog on each call. It is skipped while the activity is finishing, because the
     * companies broadcast can arrive as the screen closes.
     */
    private void showCompanies() {
        if (!ActionActivity.this.isFinishing()) {
            final View dialogLayout = getLayoutInflater().inflate(R.layout.activity_grl_filter, null);
            final EditText et_search = dialogLayout.findViewById(R.id.et_filtro);
            final RecyclerView rc_filter = dialogLayout.findViewById(R.id.rc_filter);
            final AlertDialog.Builder dialog = new AlertDialog.Builder(ActionActivity.this);
            dialog.setCancelable(true);
            dialog.setView(dialogLayout);
            alert = dialog.create();
            alert.show();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rc_filter.setLayoutManager(linearLayoutManager);
            rc_filter.setAdapter(new AdapterCompanies(ActionActivity.this, operadoras, true));

            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // After each edit, the current text is passed to the adapter's searchByText;
                    // the null check covers the case where no adapter is set.
                    AdapterCompanies ca = (AdapterCompanies) rc_filter.getAdapter();
                    if (ca != null) {
                        ca.searchByText(s.toString());
                    }
                }
            });
        }
    }


}
