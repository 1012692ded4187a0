/*
 * Lets the user choose bus lines from a list loaded from the server. It can filter the list by
 * text, select every line, and block going on when more lines are picked than allowed. onCreate
 * finds the logged-in user and starts the lines request, and the answer arrives as a local
 * "LINES_ACTION" broadcast whose data is read from TempData. How the screen was opened decides its
 * flow. When started for a result, it opens StationFilterActivity for a result and passes that
 * result back. Otherwise it opens PgvActivity, or returns to StationFilterActivity on up. The
 * chosen lines are stored in TempData before moving on.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterLines;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.LinesRetrofit;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Classe responsável pela activity que exibe as linhas a serem filtradas
 */
public class LineFilterActivity extends AppCompatActivity {
    /**
     * Holds the AdapterLines that the button, select-all and filter listeners read from.
     */
    private RecyclerView rc_filter;
    private RelativeLayout container_loading;
    /**
     * Handles the answer to getLines from onCreate.
     */
    BroadcastReceiver receiverLines = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The loading overlay is hidden whether or not the answer is valid.
            container_loading.setVisibility(View.GONE);
            // Stays empty when validInfo is false, so the adapter below shows no rows.
            ArrayList<LinesRetrofit> list = new ArrayList<>();

            if (intent.getBooleanExtra("validInfo", false)) {
                // The lines themselves are not in the broadcast. They are read from TempData,
                // which is assumed to be filled before the broadcast is sent.
                list = TempData.getLinesFilterPgv();
                // The limit is taken from the first line only, so a valid answer with an empty
                // list throws IndexOutOfBoundsException here.
                showLinesLimit(list.get(0).getMaxLinhas());
                // The counter starts at zero. Because nothing is selected yet, the button is not
                // blocked.
                updateSelectedLines(0, list.get(0).getMaxLinhas());

                // The buttons and the filter field only get their listeners after a valid answer.
                setListeners();
            }

            LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            rc_filter.setLayoutManager(llm);

            // A new adapter replaces any earlier one on each broadcast.
            AdapterLines adapter = new AdapterLines(LineFilterActivity.this, list);
            rc_filter.setAdapter(adapter);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgv_filters);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setTitle(R.string.filtro_linhas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getCallingActivity is non-null only when the screen was started with
        // startActivityForResult. That mode labels the button "prosseguir", and the other mode
        // labels it "concluir".
        if (getCallingActivity() != null)
            ((Button) findViewById(R.id.bt_prosseguir)).setText(R.string.prosseguir);
        else{
            ((Button) findViewById(R.id.bt_prosseguir)).setText(R.string.concluir);

            // With no extras, the screen also shows the line info panel. The same null-extras
            // check turns on the limit blocking in updateSelectedLines.
            if (getIntent().getExtras() == null)
                findViewById(R.id.ll_info_linhas).setVisibility(View.VISIBLE);
        }

        container_loading = findViewById(R.id.loading_login_container);
        rc_filter = findViewById(R.id.rc_filter);

        try {
            User user = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).
                    getDao(User.class).queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();

            // Only starts the request. The result comes through receiverLines, which onResume
            // registers after onCreate returns.
            SingletonRetrofit.getInstance(getApplicationContext())
                    .getLines(user.getMatricula(), user.getRestricao());

            container_loading.setVisibility(View.VISIBLE);

        } catch (SQLException e) {
            // The loading overlay stays hidden when the user query fails.
            Toast.makeText(getBaseContext(), R.string.erro_carregar_linhas, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up has three cases. With no extras, or when started for a result, it just finishes.
        // Otherwise it clears the selected lines and goes to StationFilterActivity.
        if (getIntent().getExtras() == null) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (getCallingActivity() != null) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            Intent intent = new Intent(LineFilterActivity.this, StationFilterActivity.class);
            TempData.setSelectedLinesPgv(null);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            finish();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter("LINES_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverLines, intentFilter);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause to pair with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverLines);
        super.onPause();
    }

    private void setListeners() {
        findViewById(R.id.bt_prosseguir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is checked for null because the listener reads it at click time.
                AdapterLines adapterLines = (AdapterLines) rc_filter.getAdapter();
                if (adapterLines != null)
                    TempData.setSelectedLinesPgv(adapterLines.getSelectedLines());

                // In result mode the extras are passed on to StationFilterActivity, whose answer
                // comes back through onActivityResult with request code 0.
                if (getCallingActivity() != null) {
                    Intent intent = new Intent(LineFilterActivity.this, StationFilterActivity.class);

                    if (getIntent().getExtras() != null)
                        intent.putExtras(getIntent().getExtras());
                    intent.putExtra("selectedLines", true);

                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                } else {
                    // Outside result mode the selection goes straight to PgvActivity, and this
                    // screen finishes so back does not return to it.
                    Intent intent = new Intent(LineFilterActivity.this, PgvActivity.class);
                    if (getIntent().getExtras() != null)
                        intent.putExtras(getIntent().getExtras());
                    intent.putExtra("selectedLines", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                    finish();
                }
            }
        });

        findViewById(R.id.cb_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter gets the checkbox state after the click has toggled it.
                CheckBox checkBox = (CheckBox) v;
                AdapterLines adapterLines = (AdapterLines) rc_filter.getAdapter();
                if (adapterLines != null)
                    adapterLines.setCheckedForAll(checkBox.isChecked());
            }
        });

        TextWatcher filterWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                AdapterLines adapterLines = (AdapterLines) rc_filter.getAdapter();
                if (adapterLines != null)
                    adapterLines.searchByText(s.toString());
            }
        };
        ((EditText) findViewById(R.id.et_filtro)).addTextChangedListener(filterWatcher);
    }

    public void showLinesLimit(int maxLinhas) {
        // For example, with maxLinhas 10 the label reads the limite_pontos text, then "10", then
        // the linhas text.
        String linhaLimit = getString(R.string.limite_pontos) + " " + maxLinhas + " " + getString(R.string.linhas);
        ((TextView) findViewById(R.id.tv_limite_linhas)).setText(linhaLimit);
    }

    /**
     * Updates the count label on every call. Only when the intent has no extras does it compare
     * the count with the limit: for example 11 selected with maxLinhas 10 blocks the button, and
     * 10 unblocks it.
     */
    public void updateSelectedLines(int selected, int maxLinhas) {
        String linhasSelecionadas = "Selecionadas: " + selected;
        ((TextView) findViewById(R.id.tv_linhas_selecionadas)).setText(linhasSelecionadas);

        if (getIntent().getExtras() == null) {
            if (selected > maxLinhas) {
                block(true);
                Toast.makeText(getBaseContext(), R.string.limite_linhas_ultrapassado, Toast.LENGTH_SHORT).show();
            } else
                block(false);
        }
    }

    public void block(boolean block) {
        // Blocking both turns off the button's clicks and swaps in the grey background, so the
        // look matches the state.
        int drawable = (block) ? R.drawable.button_login_contaiiner_grey : R.drawable.button_login_contaiiner;
        findViewById(R.id.bt_prosseguir).setClickable(!block);
        findViewById(R.id.bt_prosseguir).setBackground(ActivityCompat.getDrawable(this, drawable));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result code and data from StationFilterActivity back to this screen's caller,
        // then finishes. A null data intent is ignored and the screen stays open.
        if (requestCode == 0 && data != null) {
            setResult(resultCode, data);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }
}
