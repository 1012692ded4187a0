/*
 * Tests the passenger count screen, which needs a stop chosen through three filter screens in
 * turn: company, line, then station, each started for a result. Robolectric does not launch
 * started activities. So forResult builds each one from the queued intent, and relay hands each
 * finished screen's result back to its caller, innermost first. open can seed a saved stop in
 * shared preferences so the screen starts without that chain. fill and save drive the form, and
 * save waits for the toast produced by the server's answer.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;

@RunWith(RobolectricTestRunner.class)
public class RecordPassengersActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    @Test
    public void picksTheStopThroughTheFiltersAndRecordsPassengers() throws Exception {
        RecordPassengersActivity record = open(null);
        pickStop(record, 0, 1);
        assertEquals("Praça da Liberdade", text(record, R.id.tv_parada));
        assertTrue(record.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE)
                .getString("parada_contagem_passageiros", "").contains("\"codParada\":11"));

        fill(record, "1001", "25", "07:30");
        record.findViewById(R.id.iv_nublado).performClick();
        assertEquals("Dados salvos com sucesso!", save(record));
        // After a successful save the vehicle field is cleared for the next count.
        assertEquals("", text(record, R.id.et_veiculo));
    }

    @Test
    public void refusesMissingOrTooManyPassengersAndUnknownVehiclesOrTrips() throws Exception {
        // Seeds the stop as the same JSON the first test finds in preferences, so the screen skips
        // the filter chain.
        RecordPassengersActivity record = open("{\"codParada\":11,\"nomeParada\":\"Praça da Liberdade\",\"siglaParada\":\"PLB\",\"isTerminal\":false}");
        // An empty count and a count over 200 are refused right on the click, so the toast is read
        // at once. Vehicle 9999 and a 05:00 time with no trip need the server's answer, so save
        // waits for it.
        fill(record, "1001", "", "07:30");
        record.findViewById(R.id.bt_salvar).performClick();
        assertEquals("Preencha a quantidade de passageiros!", ShadowToast.getTextOfLatestToast());
        fill(record, "1001", "201", "07:30");
        record.findViewById(R.id.bt_salvar).performClick();
        assertEquals("Máximo de 200 passageiros!", ShadowToast.getTextOfLatestToast());
        fill(record, "9999", "20", "07:30");
        assertEquals("Veículo não encontrado!", save(record));
        fill(record, "1001", "20", "05:00");
        assertEquals("Viagem não encontrada!", save(record));
    }

    @Test
    public void closesWhenNoStopIsChosenTheFirstTime() throws Exception {
        RecordPassengersActivity record = open(null);
        // Tapping no station returns with nothing selected. On this first visit the screen then
        // shows a toast and finishes.
        pickStop(record);
        assertEquals("Nenhuma parada selecionada!", ShadowToast.getTextOfLatestToast());
        assertTrue(record.isFinishing());
    }

    private static RecordPassengersActivity open(String savedStop) throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        if (savedStop != null) {
            drawer.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE).edit()
                    .putString("parada_contagem_passageiros", savedStop).commit();
        }
        ((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        // The passenger count item must be visible in ana's menu before it can be performed.
        assertTrue(nav.getMenu().findItem(R.id.nav_cont_passageiros).isVisible());
        nav.getMenu().performIdentifierAction(R.id.nav_cont_passageiros, 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(drawer);
        return AppDriver.next(drawer, RecordPassengersActivity.class);
    }

    /**
     * rows lists the station positions to tap, and passing none drives the no-selection path. The
     * station list must hold exactly three stops. Results are relayed from the station screen
     * outward, so each caller gets its child's result before it finishes in turn.
     */
    private static void pickStop(RecordPassengersActivity record, int... rows) throws InterruptedException {
        CompanyFilterActivity company = forResult(record, CompanyFilterActivity.class);
        tap(loaded(company), 0);
        company.findViewById(R.id.bt_prosseguir).performClick();
        LineFilterActivity line = forResult(company, LineFilterActivity.class);
        tap(loaded(line), 0);
        line.findViewById(R.id.bt_prosseguir).performClick();
        StationFilterActivity station = forResult(line, StationFilterActivity.class);
        RecyclerView stops = loaded(station);
        assertEquals(3, stops.getAdapter().getItemCount());
        for (int row : rows) {
            tap(stops, row);
        }
        station.findViewById(R.id.bt_prosseguir).performClick();
        relay(station, line);
        relay(line, company);
        relay(company, record);
    }

    /**
     * Peeks instead of taking the queued intent, so relay can later take the same entry and pass
     * its request to receiveResult. The caller is paused before the new screen is built. Setting
     * the calling activity lets the new screen's result be read back from its shadow.
     */
    private static <T extends Activity> T forResult(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(caller);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }

    /**
     * The finished screen must already be finishing. Its result code and intent are delivered to
     * the caller against the request the caller started. A caller that is not finishing itself is
     * then resumed, as after a returned result.
     */
    private static void relay(Activity done, Activity caller) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        if (!caller.isFinishing()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        }
    }

    private static void fill(Activity record, String veiculo, String passageiros, String horario) {
        ((TextView) record.findViewById(R.id.et_veiculo)).setText(veiculo);
        ((TextView) record.findViewById(R.id.et_npassageiros)).setText(passageiros);
        ((TextView) record.findViewById(R.id.et_horario)).setText(horario);
    }

    /**
     * Clearing earlier toasts makes waitFor return on the toast caused by this click, not a stale
     * one.
     */
    private static String save(Activity record) throws InterruptedException {
        ShadowToast.reset();
        record.findViewById(R.id.bt_salvar).performClick();
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static RecyclerView loaded(Activity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.rc_filter);
        AppDriver.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Idles the main looper so the list has laid out its rows before a holder is looked up;
     * otherwise the lookup returns null.
     */
    private static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
