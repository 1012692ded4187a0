/*
 * Shows a fleet performance panel as a list, with the initial rows taken from TempData and the
 * query parameters from the launching intent. The refresh menu item repeats the server request
 * with the same parameters, shows a loading view and blocks further refreshes. The reply arrives
 * as a local "PERFORMANCE_PANEL_ACTION" broadcast, received only while resumed. It unblocks
 * refresh, hides the loading view and, when the reply is valid, rereads TempData and updates the
 * list. Without extras the screen shows an error toast and closes.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterDesempenhoFrota;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.PerformancePanelRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class DesempenhoFrotaActivity extends AppCompatActivity {

  private RelativeLayout loading_container;
  private ArrayList<PerformancePanelRetrofit> performancePanel;
  /**
   * This and the next five fields are request parameters copied once from the intent in onCreate
   * and sent unchanged on every refresh.
   */
  private String codUsuario;
  private String codOperadora;
  private String data;
  private int agrupamento;
  private long grlCod;
  private String restricao;
  /**
   * Set to false while a refresh request is outstanding and back to true by the broadcast, so
   * repeated taps do not send more requests.
   */
  private boolean clickable = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_generic_list);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    if (getIntent().getExtras() != null) {

      loading_container = findViewById(R.id.loading_container);

      Intent intent = getIntent();
      // The rows come from TempData, not from the intent; the extras carry only the query
      // parameters and the title date.
      performancePanel = TempData.getPerformancePanelList();
      codUsuario = intent.getStringExtra("codUsuario");
      codOperadora = intent.getStringExtra("codOperadora");
      data = intent.getStringExtra("data");
      agrupamento = intent.getIntExtra("agrupamento", 0);
      grlCod = intent.getLongExtra("grlCod", 0);
      restricao = intent.getStringExtra("restricao");

      String agrupamentoString;
      // The grouping code chooses the title label; any value that matches neither the line
      // constant nor the line-group constant is shown as "Operadora".
      if (agrupamento == Constants.AGRUP_DESEMPENHO_LINHA) {
        agrupamentoString = "Linhas";
      } else if (agrupamento == Constants.AGRUP_DESEMPENHO_GRL) {
        agrupamentoString = "Grupo de linha";
      } else {
        agrupamentoString = "Operadora";
      }
      setTitle("Desempenho de Frota - " + agrupamentoString + " - " + data);

      mostraDados();

    } else {
      Toast.makeText(this, R.string.algo_errado,
          Toast.LENGTH_SHORT).show();
      onBackPressed();
    }

  }

  @Override
  public boolean onSupportNavigateUp() {
    this.finish();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    return true;
  }

  @Override
  public void onBackPressed() {
    onSupportNavigateUp();
  }

  BroadcastReceiver receiverDesempenho = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      clickable = true;
      loading_container.setVisibility(View.GONE);

      // When validInfo is false the list keeps its previous rows, but refresh is enabled again
      // either way.
      if (intent.getBooleanExtra("validInfo", false)) {

        performancePanel = TempData.getPerformancePanelList();
        mostraDados();
      }

    }
  };

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.menu_refresh, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    if (id == R.id.refresh_button) {

      // While a request is outstanding the tap is not consumed here and falls through to the
      // superclass handler.
      if (clickable) {
        atualizaDados();
        return true;
      }

    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();

    //Registra o receiver para o retorno do painel de desempenho
    IntentFilter filter = new IntentFilter("PERFORMANCE_PANEL_ACTION");
    // Registered only between onResume and onPause; a reply that arrives while paused is missed,
    // which leaves clickable false and the loading view visible.
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(receiverDesempenho, filter);

  }

  @Override
  public void onPause() {

    //Remover o receiver do retorno do painel de desempenho
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(receiverDesempenho);

    super.onPause();
  }

  private void mostraDados() {

    RecyclerView recycler = findViewById(R.id.rc_generic);

    // The first call creates the layout manager and adapter; later calls keep the adapter and hand
    // it the new list through changeDataSet.
    if (recycler.getAdapter() == null) {
      LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      recycler.setLayoutManager(layoutManager);
      recycler.setAdapter(new AdapterDesempenhoFrota(this, performancePanel));
    } else {
      AdapterDesempenhoFrota adapter = (AdapterDesempenhoFrota) recycler.getAdapter();
      adapter.changeDataSet(performancePanel);
    }

  }

  private void atualizaDados() {

    // The request is asynchronous; the new rows come back through receiverDesempenho, which reads
    // them from TempData.
    SingletonRetrofit.getInstance(getApplicationContext())
        .getPainelDesempenhoFrota(codUsuario, codOperadora, data, agrupamento, grlCod, restricao);

    loading_container.setVisibility(View.VISIBLE);
    clickable = false;

  }

}
