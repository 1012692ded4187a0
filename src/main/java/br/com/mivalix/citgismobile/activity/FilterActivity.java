/*
 * Drives the filter screen shown before one of four dashboards, chosen by the integer "cameFrom"
 * extra, which decides which widgets appear and which request the button sends. Each request goes
 * through SingletonRetrofit, shows the loading overlay and sets clickable to false. The answer
 * comes back as a local broadcast whose receiver clears the lock, hides the overlay and, on
 * success, opens the matching result screen. Fields such as codUsuario, data and agrupamento are
 * written when a request is sent and read back by the receiver, so each result screen gets the
 * values of the latest request. Receivers listen only between onResume and onPause.
 */
package br.com.mivalix.citgismobile.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterGrl;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.retrofit.ReasonRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.UserRetrofit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnItemSelectedListener, but configuraSpinners attaches it only to the grouping
 * spinner of the fleet-performance panel.
 */
public class FilterActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
	private Spinner spinnerFilter, spinnerOrd;
	/**
	 * Counts failed answers to the equipment filter request; it is only ever incremented, so the
	 * retry allowance covers the whole life of the screen.
	 */
	private int contadorErro = 0;
	List<String> filters = new ArrayList<>();
	User user = null;
	SharedPreferences sharedPref;
	private RelativeLayout containerLoadingFilter;
	private Button filtrar;
	/**
	 * Lock shared by the filter button, the GRL edit button and the panel menu; false from the
	 * moment a request is sent until one of the receivers runs.
	 */
	private boolean clickable = true;
	/**
	 * Restriction value of the logged-in user, sent unchanged with every panel request and
	 * forwarded to the telemetry and fleet-performance screens.
	 */
	private String restricao;

	/**
	 * Request parameters kept between sending a request and handling its broadcast, because the
	 * receivers build the next screen's extras from these fields rather than from the answer.
	 */
	private int agrupamento, ordem;
	private String codUsuario, codOperadora, data;
	private boolean apenasAlarmes;
	private TextView et_data_filtro;
	/**
	 * Menu item id of the panel being filtered; -1 when the extra is absent, in which case no
	 * branch in onCreate or in the button handler matches and the button does nothing.
	 */
	private int cameFrom;

	// GRL
	private ArrayList<ReasonRetrofit> grlList = new ArrayList<>();
	/**
	 * Selected line group; null until setGrl runs, and the fleet-performance request is refused
	 * while it is null in GRL mode.
	 */
	private ReasonRetrofit grl = null;
	/**
	 * Group code sent with the fleet-performance request; 0 whenever no group applies.
	 */
	private long grl_cod = 0;

	private LocalBroadcastManager localBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		sharedPref = getSharedPreferences(Constants.SHARED_PREF_KEY, MODE_PRIVATE);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		spinnerFilter = findViewById(R.id.spinner_filter);
		filtrar = findViewById(R.id.continuar);
		containerLoadingFilter = findViewById(R.id.loading_filter_container);
		// A SQLException is swallowed here, which leaves user null, so the check below closes the
		// screen in that case too.
		try {
			user = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class).queryBuilder().
					where().
					eq("IS_LOGGED", true).
					queryForFirst();
			if (user != null)
				restricao = user.getRestricao();
		} catch (SQLException ignored) {
		}

		if (getIntent().getExtras() == null || user == null) {
			// Sem parâmetros ou sem usuário logado, volta para a tela anterior
			Toast.makeText(FilterActivity.this, R.string.algo_errado, Toast.LENGTH_SHORT).show();
			onBackPressed();
		} else {
			((TextView) findViewById(R.id.filtro)).setText(sharedPref.getString("nomeOperadoraAtual", null));
			// Each branch below turns on the widgets for one panel; the same layout serves all
			// four.
			cameFrom = getIntent().getIntExtra("cameFrom", -1);
			if (cameFrom == R.id.nav_painel_equipamento) {
				setTitle("Painel Equipamento - Filtro");
				buscaFiltrosEquipamentos();
			} else if (cameFrom == R.id.nav_painel_telemtria) {
				setTitle("Painel Telemetria - Filtro");
				findViewById(R.id.et_data_filtro).setVisibility(View.VISIBLE);
				findViewById(R.id.cb_filter).setVisibility(View.VISIBLE);
				findViewById(R.id.container_spinner_sort).setVisibility(View.VISIBLE);
				configuraSelecaoData();
				// Telemetry gets both a grouping spinner and a sort spinner, plus the date field
				// and the alarms-only checkbox.
				configuraSpinners(R.array.lista_agrup_telemetria, R.array.lista_ord_telemetria);
			} else if (cameFrom == R.id.nav_painel_alarmes) {
				setTitle("Painel Alarmes - Filtro");
				findViewById(R.id.et_data_filtro).setVisibility(View.VISIBLE);
				configuraSelecaoData();
				// Passing 0 as the sort resource makes configuraSpinners skip the sort spinner, so
				// spinnerOrd stays null for this panel.
				configuraSpinners(R.array.lista_agrup_alarmes, 0);
			} else if (cameFrom == R.id.nav_painel_desempenho_frota) {
				setTitle("Painel Desempenho de Frota - Filtro");
				findViewById(R.id.et_data_filtro).setVisibility(View.VISIBLE);
				findViewById(R.id.container_spinner_sort).setVisibility(View.VISIBLE);
				configuraSelecaoData();
				// The equipment panel loads its spinner contents from the server in receiverFilter
				// instead of from a resource.
				configuraSpinners(R.array.filtro_desempenho_frota, R.array.lista_agrup_ope_desempenho);
			}
			// Listeners are set only when the screen is not closing.
			setListeners();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each action string is the channel one kind of answer arrives on; the receivers are
		// paired with their filters here and removed in onPause.
		IntentFilter filter = new IntentFilter("FILTERS_ACTION");
		// Registered on resume and removed in onPause, so only the screen in front handles a response.
		localBroadcastManager.registerReceiver(receiverFilter, filter);
		IntentFilter filterEquipamentos = new IntentFilter("EQUIPAMENT_ACTION");
		localBroadcastManager.registerReceiver(receiverEquipamentos, filterEquipamentos);
		IntentFilter filterTelemetria = new IntentFilter("TELEMETRIA_PANEL_ACTION");
		localBroadcastManager.registerReceiver(receiverTelemetria, filterTelemetria);
		IntentFilter filterAlarmes = new IntentFilter("ALARMES_PANEL_ACTION");
		localBroadcastManager.registerReceiver(receiverAlarmes, filterAlarmes);
		IntentFilter filterDesempenho = new IntentFilter("PERFORMANCE_PANEL_ACTION");
		localBroadcastManager.registerReceiver(receiverDesempenho, filterDesempenho);
		IntentFilter filterGrls = new IntentFilter("GRLS_ACTION");
		localBroadcastManager.registerReceiver(receiverGrls, filterGrls);
	}


	@Override
	public boolean onSupportNavigateUp() {
		// Back and up both end here, so leaving the screen always uses the same slide animation.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		return true;
	}

	@Override
	public void onPause() {
		// Receivers are removed before super.onPause so no answer is handled while the screen is
		// leaving the foreground.
		localBroadcastManager.unregisterReceiver(receiverFilter);
		localBroadcastManager.unregisterReceiver(receiverEquipamentos);
		localBroadcastManager.unregisterReceiver(receiverTelemetria);
		localBroadcastManager.unregisterReceiver(receiverAlarmes);
		localBroadcastManager.unregisterReceiver(receiverDesempenho);
		localBroadcastManager.unregisterReceiver(receiverGrls);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		onSupportNavigateUp();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_paineis, menu);

		// The stored user configuration decides which panel items the menu shows.
		String userJson = sharedPref.getString("user_config", "");
		UserRetrofit userConfig = new Gson().fromJson(userJson, UserRetrofit.class);
		SparseBooleanArray menus = userConfig.getMenus();

		// Items are addressed by position, so positions 0 to 3 must keep the order of
		// menu_paineis; SparseBooleanArray.get returns false for a missing id, which hides that
		// item.
		menu.getItem(0).setVisible(menus.get(R.id.nav_painel_telemtria));
		menu.getItem(1).setVisible(menus.get(R.id.nav_painel_equipamento));
		menu.getItem(2).setVisible(menus.get(R.id.nav_painel_alarmes));
		menu.getItem(3).setVisible(menus.get(R.id.nav_painel_desempenho_frota));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Switching panels restarts this activity with the new id and finishes the current one;
		// this is blocked while a request is in flight.
		if (clickable && (id == R.id.nav_painel_alarmes || id == R.id.nav_painel_telemtria || id == R.id.nav_painel_equipamento || id == R.id.nav_painel_desempenho_frota)) {
			Intent i = new Intent(getBaseContext(), FilterActivity.class);
			i.putExtra("cameFrom", item.getItemId());
			startActivity(i);
			FilterActivity.this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Get de filtros para o painel equipamento
	 */
	private void buscaFiltrosEquipamentos() {
		// The answer arrives in receiverFilter, which fills the spinner and unlocks the screen.
		SingletonRetrofit.getInstance(getApplicationContext()).getFilters();
		clickable = false;
		containerLoadingFilter.setVisibility(View.VISIBLE);
	}

	// Setup data seletion button
	private void configuraSelecaoData() {
		et_data_filtro = findViewById(R.id.et_data_filtro);
		// The date field starts on today, formatted as getStrDate does.
		et_data_filtro.setText(getStrDate(new Date()));
		et_data_filtro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate();
			}
		});
	}

	// Setup spinners
	private void configuraSpinners(int agrupamentoRes, int ordRes) {

		//Agrupamento
		if (agrupamentoRes != 0) {
			// The same layout serves as both the closed view and the drop-down rows.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, agrupamentoRes, R.layout.view_spinner_login);
			adapter.setDropDownViewResource(R.layout.view_spinner_login);
			spinnerFilter.setAdapter(adapter);
			spinnerFilter.setClickable(true);

			// Only the fleet-performance panel reacts to a grouping change, by swapping the sort
			// options and the GRL controls in onItemSelected.
			if (cameFrom == R.id.nav_painel_desempenho_frota)
				spinnerFilter.setOnItemSelectedListener(this);
		}


		//Ordenar
		if (ordRes != 0) {
			// Looked up here, so spinnerOrd exists only for panels that pass a sort resource.
			spinnerOrd = findViewById(R.id.spinner_sort);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, ordRes, R.layout.view_spinner_login);
			adapter.setDropDownViewResource(R.layout.view_spinner_login);
			spinnerOrd.setAdapter(adapter);
			spinnerOrd.setClickable(true);
		}
	}

	private void setListeners() {
		filtrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dispatches on cameFrom; while a request is pending the click is ignored.
				if (clickable) {
					if (cameFrom == R.id.nav_painel_equipamento)
						iniciaPainelEquipamento();
					else if (cameFrom == R.id.nav_painel_telemtria)
						iniciaPainelTelemetria();
					else if (cameFrom == R.id.nav_painel_alarmes)
						iniciaPainelAlarmes();
					else if (cameFrom == R.id.nav_painel_desempenho_frota)
						iniciaPainelDesempenhoFrota();
				}
			}
		});
		findViewById(R.id.fb_edit_grl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a request is pending, so no second GRL request or dialog can
				// start.
				if (clickable)
					buscaGrls();
			}
		});
	}

	private void iniciaPainelEquipamento() {
		// INVALID_POSITION means the spinner has no items, for example when the filter list never
		// arrived.
		if (spinnerFilter.getSelectedItemPosition() == AdapterView.INVALID_POSITION)
			Toast.makeText(this, "Filtro não retornou resultados!", Toast.LENGTH_SHORT).show();
		else {
			containerLoadingFilter.setVisibility(View.VISIBLE);
			// Looks up the code stored under the selected filter name; both a stored 0 and a name
			// with no stored code become "-1", e.g. a stored 7 is sent as "7".
			String codOpe = sharedPref.getInt(spinnerFilter.getSelectedItem().toString(), -1) == 0 ? "-1" : String.valueOf(sharedPref.getInt(spinnerFilter.getSelectedItem().toString(), -1));
			// receiverEquipamentos handles the answer.
			SingletonRetrofit.getInstance(getApplicationContext()).getEquipamentos(user.getMatricula(), sharedPref.getString("codOperadoraAtual", null), codOpe,restricao);
			clickable = false;
		}
	}

	private void iniciaPainelTelemetria() {
		// Position 0 selects vehicle grouping; any other position selects road grouping.
		agrupamento = spinnerFilter.getSelectedItemPosition() == 0 ? Constants.AGRUP_VEICULO : Constants.AGRUP_RODOVIARIO;

		//Ordenar
		ordem = Constants.ORD_ALFABETICA;
		// Alphabetical order is set first so that an unexpected position still leaves a valid
		// value; positions 1 and 2 pick highest and lowest score.
		switch (spinnerOrd.getSelectedItemPosition()) {
			case 0:
				ordem = Constants.ORD_ALFABETICA;
				break;
			case 1:
				ordem = Constants.ORD_MAIOR_PONT;
				break;
			case 2:
				ordem = Constants.ORD_MENOR_PONT;
				break;
		}

		codUsuario = user.getMatricula();
		codOperadora = sharedPref.getString("codOperadoraAtual", null);
		data = et_data_filtro.getText().toString();
		// These values are kept in fields because receiverTelemetria forwards them to
		// TelemetriaResumeActivity.
		apenasAlarmes = ((CheckBox) findViewById(R.id.cb_filter)).isChecked();

		SingletonRetrofit.getInstance(getApplicationContext()).getPainelTelemetria(codUsuario, codOperadora, data, agrupamento, ordem, apenasAlarmes,restricao);

		containerLoadingFilter.setVisibility(View.VISIBLE);
		clickable = false;
	}

	private void iniciaPainelAlarmes() {
		// The alarm grouping code is the spinner position plus one, so the first item sends 1, the
		// second 2.
		agrupamento = spinnerFilter.getSelectedItemPosition() + 1;
		codUsuario = user.getMatricula();
		codOperadora = sharedPref.getString("codOperadoraAtual", null);
		data = et_data_filtro.getText().toString();

		SingletonRetrofit.getInstance(getApplicationContext()).getPainelAlarmes(codUsuario, codOperadora, data, agrupamento, restricao);

		containerLoadingFilter.setVisibility(View.VISIBLE);
		clickable = false;
	}

	private void iniciaPainelDesempenhoFrota() {
		int agrupSelec = spinnerFilter.getSelectedItemPosition();
		int ordSelec = spinnerOrd.getSelectedItemPosition();

		// Grouping position 0 (operator) maps sort position 0 to line grouping and any other to
		// operator grouping; position 1 (GRL) maps sort 0 to line grouping and any other to GRL
		// grouping.
		if (agrupSelec == 0)
			agrupamento = ordSelec == 0 ? Constants.AGRUP_DESEMPENHO_LINHA : Constants.AGRUP_DESEMPENHO_OPE;
		else
			agrupamento = ordSelec == 0 ? Constants.AGRUP_DESEMPENHO_LINHA : Constants.AGRUP_DESEMPENHO_GRL;

		//Segurança para qnd grl não for selecionada
		if ((agrupamento == Constants.AGRUP_DESEMPENHO_GRL || agrupSelec == 1) && this.grl == null) {
			Toast.makeText(this, "Não foi selecionado um grupo de linhas válido!", Toast.LENGTH_SHORT).show();
			return;
		}

		codUsuario = user.getMatricula();
		data = et_data_filtro.getText().toString();
		codOperadora = sharedPref.getString("codOperadoraAtual", null);

		// Reset on every request so a group chosen earlier is not sent for operator grouping.
		grl_cod = 0;
		// In GRL mode the group's code is sent even when grouping by line inside that group.
		if (this.grl != null && (agrupamento == Constants.AGRUP_DESEMPENHO_GRL || agrupSelec == 1)) {
			grl_cod = this.grl.getCodMotivo();
		}

		// receiverDesempenho forwards grl_cod and the other fields to DesempenhoFrotaActivity.
		SingletonRetrofit.getInstance(getApplicationContext()).getPainelDesempenhoFrota(codUsuario, codOperadora, data, agrupamento, grl_cod,restricao);
		containerLoadingFilter.setVisibility(View.VISIBLE);
		clickable = false;
	}

	private static String getStrDate(Date date) {
		// Two-digit day and month with a four-digit year, slash-separated; the date field and the
		// date picker both write this format.
		return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
	}

	/**
	 * Public so code outside this class can record the chosen group; it also shows the group's
	 * name in the filter label, and grl must not be null.
	 */
	public void setGrl(ReasonRetrofit grl) {
		this.grl = grl;
		((TextView) findViewById(R.id.label_filtro)).setText(R.string.grl);
		((TextView) findViewById(R.id.filtro)).setText(grl.getMotivo());
	}

	private void buscaGrls() {
		// A list already loaded is reused without a new request; an empty list triggers a request
		// whose answer reaches receiverGrls.
		if (grlList.size() > 0)
			showGrlFilter();
		else {
			SingletonRetrofit.getInstance(getApplicationContext()).getGrls();
			containerLoadingFilter.setVisibility(View.VISIBLE);
			clickable = false;
		}
	}

	BroadcastReceiver receiverFilter = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences sharedPref = context.getSharedPreferences(Constants.SHARED_PREF_KEY, MODE_PRIVATE);

			// A valid answer fills the spinner; an invalid one triggers a retry.
			if (intent.getBooleanExtra("ValidFilter", false)) {
				clickable = true;
				containerLoadingFilter.setVisibility(View.GONE);
				String filtrosRecebidos = intent.getStringExtra("filter");
				// The "filter" extra holds JSON objects separated by semicolons, each with a
				// "filtro" name and a "codigo" code.
				String[] filtrosJson = filtrosRecebidos.split(";");

				// The first entry, "Sem Filtro", has no stored code unless one was saved before,
				// so choosing it normally sends "-1".
				filters.add("Sem Filtro");
				for (String item : filtrosJson) {
					JsonObject filtroJson = (JsonObject) new JsonParser().parse(item);
					filters.add(filtroJson.get("filtro").getAsString());
					SharedPreferences.Editor editor = sharedPref.edit();
					// Maps each filter name to its code in shared preferences so the name selected
					// later can be turned back into a code; a non-numeric "codigo" throws
					// NumberFormatException.
					editor.putInt(filtroJson.get("filtro").getAsString(), Integer.valueOf(filtroJson.get("codigo").getAsString()));
					editor.apply();
				}
				// The spinner shows the names in the order received, after "Sem Filtro".
				ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.view_spinner_login, filters);
				adapter.setDropDownViewResource(R.layout.view_spinner_login);
				spinnerFilter.setAdapter(adapter);
				spinnerFilter.setClickable(true);
			} else {
				// With the counter starting at 0, failures 1 to 4 each send a new request, and the
				// fifth failure shows the server error and unlocks the screen.
				if (contadorErro <= 3) {
					SingletonRetrofit.getInstance(getBaseContext()).getFilters();
					contadorErro++;
				} else {
					Toast.makeText(getApplicationContext(), R.string.erro_servidor, Toast.LENGTH_SHORT).show();
					containerLoadingFilter.setVisibility(View.GONE);
					clickable = true;
				}
			}
		}
	};

	BroadcastReceiver receiverEquipamentos = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unlocked before checking validity, so a failed answer also frees the screen, with no
			// message.
			clickable = true;
			containerLoadingFilter.setVisibility(View.GONE);
			SharedPreferences sharedPref = context.getSharedPreferences(Constants.SHARED_PREF_KEY, MODE_PRIVATE);

			// This answer uses the "ValidText" key, while the panel answers below use "validInfo".
			if (intent.getBooleanExtra("ValidText", false)) {
				Intent i = new Intent(FilterActivity.this, ResumeActivity.class);
				// Recomputes the filter code from the current spinner selection with the same rule
				// as iniciaPainelEquipamento.
				String filtroCodigo = sharedPref.getInt(spinnerFilter.getSelectedItem().toString(), -1) == 0 ? "-1" : String.valueOf(sharedPref.getInt(spinnerFilter.getSelectedItem().toString(), -1));
				i.putExtra("message", intent.getStringExtra("message"));
				i.putExtra("filter", filtroCodigo);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		}
	};

	BroadcastReceiver receiverTelemetria = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			clickable = true;
			containerLoadingFilter.setVisibility(View.GONE);

			// On a failed answer the screen only unlocks and stays open.
			if (intent.getBooleanExtra("validInfo", false)) {
				if (intent.getExtras() != null) {
					Intent i = new Intent(getBaseContext(), TelemetriaResumeActivity.class);
					i.putExtra("codUsuario", codUsuario);
					i.putExtra("codOperadora", codOperadora);
					i.putExtra("data", data);
					i.putExtra("agrupamento", agrupamento);
					i.putExtra("ordem", ordem);
					i.putExtra("apenasAlarmes", apenasAlarmes);
					i.putExtra("restricao",restricao);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}
			}
		}
	};

	BroadcastReceiver receiverAlarmes = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			clickable = true;
			containerLoadingFilter.setVisibility(View.GONE);

			if (intent.getBooleanExtra("validInfo", false)) {
				if (intent.getExtras() != null) {
					// The alarms screen gets the user, operator, date and grouping stored when the
					// request was sent.
					Intent i = new Intent(getBaseContext(), AlarmesResumeActivity.class);
					i.putExtra("codUsuario", codUsuario);
					i.putExtra("codOperadora", codOperadora);
					i.putExtra("data", data);
					i.putExtra("agrupamento", agrupamento);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}
			}
		}
	};

	BroadcastReceiver receiverDesempenho = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			clickable = true;
			containerLoadingFilter.setVisibility(View.GONE);

			if (intent.getBooleanExtra("validInfo", false)) {
				// Unlike the telemetry and alarm receivers, this one does not check getExtras
				// before opening the next screen.
				Intent i = new Intent(getBaseContext(), DesempenhoFrotaActivity.class);
				i.putExtra("codUsuario", codUsuario);
				i.putExtra("codOperadora", codOperadora);
				i.putExtra("data", data);
				i.putExtra("agrupamento", agrupamento);
				i.putExtra("grlCod", grl_cod);
				i.putExtra("restricao",restricao);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		}
	};

	BroadcastReceiver receiverGrls = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			clickable = true;
			containerLoadingFilter.setVisibility(View.GONE);

			if (intent.getBooleanExtra("validInfo", false)) {
				// Replaces the cached list so buscaGrls later opens the dialog without a new
				// request.
				grlList = intent.getParcelableArrayListExtra("grlList");
				showGrlFilter();
			} else {
				((TextView) findViewById(R.id.label_filtro)).setText(R.string.grl);
				((TextView) findViewById(R.id.filtro)).setText(" - ");
			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Position 1 of the fleet-performance grouping spinner is GRL mode; it shows the edit
		// button and fetches groups only if none is chosen yet.
		if (position == 1) {// GRL
			findViewById(R.id.fb_edit_grl).setVisibility(View.VISIBLE);
			if (this.grl == null) {
				buscaGrls();
			} else {
				((TextView) findViewById(R.id.label_filtro)).setText(R.string.grl);
				((TextView) findViewById(R.id.filtro)).setText(this.grl.getMotivo());
			}
			// Passing 0 leaves the grouping spinner and its listener as they are and only swaps
			// the sort options.
			configuraSpinners(0, R.array.lista_agrup_grl_desempenho);
		} else {
			findViewById(R.id.fb_edit_grl).setVisibility(View.GONE);
			((TextView) findViewById(R.id.label_filtro)).setText(R.string.ope);
			((TextView) findViewById(R.id.filtro)).setText(sharedPref.getString("nomeOperadoraAtual", null));
			// Going back to operator mode restores the operator name but keeps grl, so returning
			// to GRL mode shows the earlier choice.
			configuraSpinners(0, R.array.lista_agrup_ope_desempenho);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	private void pickDate() {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * Static nested fragment; it reaches the date field through getActivity, so it only works
	 * while hosted by an activity whose layout has et_data_filtro.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public
		@NonNull
		Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
			// Caps the picker at now, so future dates cannot be chosen; the initial date is today.
			datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
			return datePickerDialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar calendar = Calendar.getInstance();
			// The picker's month is zero-based, as Calendar expects, so it is passed as is.
			calendar.set(year, month, day);
			((TextView) getActivity().findViewById(R.id.et_data_filtro)).setText(getStrDate(calendar.getTime()));
		}
	}

	private void showGrlFilter() {
		// An answer can arrive while the activity is finishing; showing a dialog then is skipped.
		if (!FilterActivity.this.isFinishing()) {
			LayoutInflater inflater = getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.activity_grl_filter, null);

			final EditText et_filter = dialogView.findViewById(R.id.et_filtro);
			final RecyclerView rc_filter = dialogView.findViewById(R.id.rc_filter);

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FilterActivity.this);
			// Not cancelable, so neither back nor a touch outside closes the dialog; the adapter
			// receives the dialog and this activity.
			dialogBuilder.setCancelable(false).setView(dialogView);
			final AlertDialog dialog = dialogBuilder.create();
			dialog.show();

			LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			rc_filter.setLayoutManager(layoutManager);

			// Each time the dialog opens it gets a new adapter over the cached grlList.
			RecyclerView.Adapter adapter = new AdapterGrl(FilterActivity.this, dialog, grlList);
			rc_filter.setAdapter(adapter);

			et_filter.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The adapter is read from the RecyclerView at each change, and the search
					// runs on the whole text after every edit.
					AdapterGrl adapter = (AdapterGrl) rc_filter.getAdapter();
					if (adapter != null)
						adapter.searchByText(s.toString());
				}
			});
		}
	}
}
