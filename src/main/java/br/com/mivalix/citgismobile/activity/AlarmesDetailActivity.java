/*
 * Shows one alarm group as a vertical list. The group is picked by its index into the panel cached
 * in TempData, and that same object is handed to AlarmesActionActivity when the group action is
 * chosen. onCreate must run before the menu action, because it fills the alarmesGroup field that
 * the menu handler sends on. Going up and pressing back both close the screen with a left slide.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterAlarmesDetails;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.AlarmesGroupRetrofit;

/**
 * Lists the alarms of one group of the panel held in TempData (extra "alarmesGroup" = its position).
 * The menu action opens AlarmesActionActivity for the whole group.
 */
public class AlarmesDetailActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and put into the intent in onOptionsItemSelected, so the action screen
     * gets the same group this list shows.
     */
    private AlarmesGroupRetrofit alarmesGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra falls back to 0, the first group. The TempData panel must already be
        // loaded, and an index outside its group list makes List.get throw
        // IndexOutOfBoundsException.
        int posicao = getIntent().getIntExtra("alarmesGroup", 0);
        alarmesGroup = TempData.getAlarmesPanel().getGroups().get(posicao);

        setTitle(alarmesGroup.getIdentificadorGrupo());

        RecyclerView recyclerView = findViewById(R.id.rc_generic);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the group's alarm list directly, so the rows reflect that list as it
        // was when the screen was created.
        recyclerView.setAdapter(new AdapterAlarmesDetails(this, alarmesGroup.getAlarmes()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alarmes_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.acao_grupo_button) {
            Intent intent = new Intent(this, AlarmesActionActivity.class);
            intent.putExtra("alarmesGroup", alarmesGroup);
            startActivity(intent);
            // Forward navigation slides in from the right; the exit in onSupportNavigateUp uses
            // the left-side pair instead.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is routed through onSupportNavigateUp, so both ways out share the same finish call
        // and exit animation.
        onSupportNavigateUp();
    }
}
