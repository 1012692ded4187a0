/*
 * Lets the logged-in user pick companies from a server list and then opens a line or station
 * filter. onCreate reads the logged user from the local database, asks SingletonRetrofit for that
 * user's companies and shows a loading view. The reply arrives as a local "COMPANIES_ACTION"
 * broadcast, handled only while the activity is resumed. It reads the list from TempData, builds
 * the AdapterCompanies list and wires the proceed button, select-all box and search field. The
 * chosen companies are passed on through TempData, and leaving by back or up clears that
 * selection.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterCompanies;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.CompaniesRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;

import java.sql.SQLException;
import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class CompanyFilterActivity extends AppCompatActivity {

  private RecyclerView rc_filter;
  private RelativeLayout container_loading;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_pgv_filters);

    ActionBar action = getSupportActionBar();
    action.setDisplayShowCustomEnabled(true);
    action.setTitle(R.string.filtro_empresas);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    ((Button) findViewById(R.id.bt_prosseguir)).setText(R.string.prosseguir);
    container_loading = findViewById(R.id.loading_login_container);
    rc_filter = findViewById(R.id.rc_filter);

    User user;

    //buscando usuario
    try {
      // The logged user is the first row whose IS_LOGGED column is true; a database error skips
      // the request and only shows a toast.
      user = DBHelperMivalixTelemetria.getInstance(getApplicationContext())
          .getDao(User.class).queryBuilder()
          .where().eq("IS_LOGGED", true).queryForFirst();

      // The request is asynchronous; the companies come back through receiverCompanies, not as a
      // return value.
      SingletonRetrofit.getInstance(getApplicationContext())
          .getCompanies(user.getMatricula(), user.getRestricao());

      container_loading.setVisibility(View.VISIBLE);

    } catch (SQLException ex) {

      Toast.makeText(getBaseContext(), R.string.erro_carregar_empresas, Toast.LENGTH_SHORT).show();

    }

  }

  @Override
  public boolean onSupportNavigateUp() {

    // Clears the shared selection, so a screen that reads it later sees nothing chosen during this
    // visit.
    TempData.setSelectedCompaniesPgv(null);

    finish();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    return true;
  }

  @Override
  public void onBackPressed() {
    onSupportNavigateUp();
  }

  /**
   * Hides the loading view on every reply. If validInfo is false the list stays empty and
   * setListeners is never called, so the proceed button, select-all box and search field do
   * nothing.
   */
  BroadcastReceiver receiverCompanies = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      container_loading.setVisibility(View.GONE);

      ArrayList<CompaniesRetrofit> companies = new ArrayList<>();

      if (intent.getBooleanExtra("validInfo", false)) {

        companies = TempData.getCompaniesFilterPgv();
        setListeners();

      }

      LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      rc_filter.setLayoutManager(layoutManager);
      // Each broadcast installs a fresh adapter and layout manager, replacing any list shown
      // before.
      rc_filter.setAdapter(new AdapterCompanies(CompanyFilterActivity.this, companies,
          false));

    }
  };

  @Override
  protected void onResume() {
    super.onResume();

    //Registra o receiver para o retorno das empresas
    IntentFilter filterCompanies = new IntentFilter("COMPANIES_ACTION");
    // Registered in onResume and removed in onPause, so a reply that arrives while the activity is
    // paused is not delivered here and the loading view stays visible.
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(receiverCompanies, filterCompanies);
  }

  @Override
  public void onPause() {
    //Remover o receiver do retorno das empresas
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverCompanies);
    super.onPause();
  }

  private void setListeners() {

    findViewById(R.id.bt_prosseguir).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        AdapterCompanies adapter = (AdapterCompanies) rc_filter.getAdapter();

        if (adapter != null) {

          // The selection is stored only when an adapter exists; the next screen learns about it
          // through the "selectedCompanies" extra.
          ArrayList<CompaniesRetrofit> listOfCompanies = adapter
              .getSelectedCompanies();
          TempData.setSelectedCompaniesPgv(listOfCompanies);

        }

        Intent intent = null;

        // getCallingActivity is non-null only when this screen was started for a result. In that
        // case the line filter is also started for a result, and onActivityResult forwards its
        // answer. Otherwise the station filter opens and this screen finishes, so back does not
        // return here.
        if (getCallingActivity() != null) {

          intent = new Intent(CompanyFilterActivity.this,
              LineFilterActivity.class);
          intent.putExtra("selectedCompanies", true);
          startActivityForResult(intent, 0);
          overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

        } else {

          intent = new Intent(CompanyFilterActivity.this,
              StationFilterActivity.class);
          intent.putExtra("selectedCompanies", true);
          startActivity(intent);
          overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
          finish();
        }

      }
    });

    findViewById(R.id.cb_select_all).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        CheckBox cb = (CheckBox) v;
        boolean flag = cb.isChecked();

        AdapterCompanies adapter = (AdapterCompanies) rc_filter.getAdapter();

        if (adapter != null) {

          // Applies the box's new checked state to every company in the adapter at once.
          adapter.setCheckedForAll(flag);

        }

      }
    });

    TextWatcher watcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {

        AdapterCompanies adapter = (AdapterCompanies) rc_filter.getAdapter();
        if (adapter != null) {
          // Each edit passes the whole current text to the adapter's search, so clearing the field
          // searches for an empty string.
          adapter.searchByText(s.toString());
        }

      }
    };
    ((EditText) findViewById(R.id.et_filtro)).addTextChangedListener(watcher);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Only replies to request 0 that carry data are passed on to this screen's own caller, after
    // which this screen also finishes; a reply with no data leaves it open.
    if (requestCode == 0 && data != null) {
      setResult(resultCode, data);
      finish();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

  }
}
