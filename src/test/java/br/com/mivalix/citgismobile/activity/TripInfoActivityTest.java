/*
 * Drives the trip details screen opened from the PGV list. It covers changing a trip's vehicle
 * with a reason and scope, recording passengers, refusing bad input, and the note, map and message
 * menu items. trip saves a line filter, goes through the drawer to the PGV list and opens a row.
 * The pgv field keeps that list, so open can open another row and backToPgv can resume the list
 * and read a reloaded row. Each caller is paused before AppDriver.next builds the screen it
 * started.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.persistence.TempData;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TripInfoActivityTest {

    /**
     * PGV list from the last trip call, shared by open and backToPgv; null until trip has run.
     */
    private PgvActivity pgv;
    /**
     * Instance returned by AppDriver.server in setUp. Its monitor is held while the notes screen
     * is built and paused.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
    }

    @Test
    public void changesTheTripVehicleWithAReasonAndScope() throws Exception {
        TripInfoActivity info = trip("300", 1);
        assertEquals(View.GONE, info.findViewById(R.id.ll_grupo_passageiros).getVisibility());
        chooseReason(info, 1);
        ((EditText) info.findViewById(R.id.et_veiculo)).setText("1002");
        ((RadioGroup) info.findViewById(R.id.rg_viagem)).check(R.id.rb_ate_proxima_viagem);
        save(info, "Dados salvos com sucesso!");
        assertEquals("", ((EditText) info.findViewById(R.id.et_veiculo)).getText().toString());
        // The new vehicle must show on row 1 of the PGV list once the list has reloaded.
        assertEquals("1002", backToPgv(1, R.id.tv_veiculo_real));
    }

    @Test
    public void recordsPassengersForTheTrip() throws Exception {
        // Row 0 hides the vehicle group instead, so this trip takes a passenger count of 30 with
        // the iv_chuva icon chosen.
        TripInfoActivity info = trip("300", 0);
        assertEquals(View.GONE, info.findViewById(R.id.ll_grupo_veiculo).getVisibility());
        ((TextView) info.findViewById(R.id.et_passageiros)).setText("30");
        info.findViewById(R.id.iv_chuva).performClick();
        save(info, "Dados salvos com sucesso!");
        assertEquals("", ((TextView) info.findViewById(R.id.et_passageiros)).getText().toString());
        assertEquals("30", backToPgv(0, R.id.tv_npassageiros));
    }

    @Test
    public void refusesAChangeWithoutReasonOrWithAnUnknownVehicleAndTooManyPassengers() throws Exception {
        TripInfoActivity info = trip("300", 1);
        ((EditText) info.findViewById(R.id.et_veiculo)).setText("1002");
        // Without a reason the click is refused at once by a toast. With reason 2 and unknown
        // vehicle 9999, the refusal comes from the server's answer, and the field keeps the typed
        // value.
        info.findViewById(R.id.bt_salvar).performClick();
        assertEquals("Informe o motivo!", ShadowToast.getTextOfLatestToast());
        chooseReason(info, 2);
        ((EditText) info.findViewById(R.id.et_veiculo)).setText("9999");
        save(info, "Erro ao alterar o veículo!");
        assertEquals("9999", ((EditText) info.findViewById(R.id.et_veiculo)).getText().toString());

        // Reopens row 0 from the same PGV list. A count of 201 is over the 200 limit and is
        // refused on the click, so the loading view stays hidden.
        info = open(0);
        ((TextView) info.findViewById(R.id.et_passageiros)).setText("201");
        info.findViewById(R.id.bt_salvar).performClick();
        assertEquals("Máximo de 200 passageiros!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, info.findViewById(R.id.loading_login_container).getVisibility());
    }

    @Test
    public void showsTheTripNoteHistory() throws Exception {
        TripInfoActivity info = trip("100", 1);
        shadowOf(info).clickMenuItem(R.id.menu_observation);
        TripNoteActivity notes;
        synchronized (server) { // the history comes once the screen is paused
            notes = AppDriver.next(info, TripNoteActivity.class);
            pause(notes);
        }
        // The header repeats the trip's line, time and vehicle: 101, 07:10 and 1001.
        assertEquals("101 07:10 1001", text(notes, R.id.tv_linha) + " " + text(notes, R.id.tv_hr) + " " + text(notes, R.id.tv_veiculo));
        RecyclerView list = notes.findViewById(R.id.rc_trip_note);
        // Ends the wait on either an adapter or a toast, so a failed load does not hang. The null
        // toast check then tells the two outcomes apart.
        AppDriver.waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        View row = PgvActivityTest.row(list, 0);
        assertEquals("Atraso: Trânsito intenso na Av. Amazonas", ((TextView) row.findViewById(R.id.tv_categoria)).getText()
                + ": " + ((TextView) row.findViewById(R.id.tv_observacao)).getText());
    }

    @Test
    public void opensTheTripMapAndSendsAMessageToItsVehicles() throws Exception {
        TripInfoActivity info = trip("200", 1);
        shadowOf(info).clickMenuItem(R.id.menu_map);
        Intent map = shadowOf(info).getNextStartedActivity();
        assertEquals(MapGokActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the trip's coordinates as Lat and Long, and the caller's simple
        // name under from.
        assertEquals("-19.921 -43.936 TripInfoActivity", map.getDoubleExtra("Lat", 0) + " " + map.getDoubleExtra("Long", 0) + " " + map.getStringExtra("from"));

        RoboMenu menu = new RoboMenu(info);
        // Running onCreateOptionsMenu on a fresh RoboMenu exposes the visibility the screen gives
        // the message item.
        info.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_message).isVisible());
        shadowOf(info).clickMenuItem(R.id.menu_message);
        MessageActivity message = AppDriver.next(info, MessageActivity.class);
        Spinner vehicles = message.findViewById(R.id.sp_veiculo);
        // The vehicle spinner lists 2002 before 2001. Sending finishes the message screen, and the
        // finish is waited for before the toast is read.
        assertEquals("2002 2001", vehicles.getItemAtPosition(0) + " " + vehicles.getItemAtPosition(1));
        ((EditText) message.findViewById(R.id.et_mensagem)).setText("Retorne ao terminal");
        message.findViewById(R.id.bt_enviar).performClick();
        AppDriver.waitFor(message::isFinishing);
        assertEquals("Mensagem enviada com sucesso!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saves the line filter, then goes through the drawer's PGV submenu and item to the list. It
     * waits for the adapter before opening the row at position.
     */
    private TripInfoActivity trip(String linhas, int position) throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        drawer.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE).edit()
                .putString("operadoras", "").putString("paradas", "").putString("linhas", linhas).commit();
        ((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_pgv_menu, 0);
        nav.getMenu().performIdentifierAction(R.id.nav_pgv, 0);
        pause(drawer);
        pgv = AppDriver.next(drawer, PgvActivity.class);
        RecyclerView trips = pgv.findViewById(R.id.rc_pgv);
        AppDriver.waitFor(() -> trips.getAdapter() != null);
        return open(position);
    }

    /**
     * Clicks the row, pauses the list and builds the started details screen. The loading view
     * hiding marks the trip data as loaded.
     */
    private TripInfoActivity open(int position) throws InterruptedException {
        PgvActivityTest.row(pgv.findViewById(R.id.rc_pgv), position).performClick();
        pause(pgv);
        TripInfoActivity info = AppDriver.next(pgv, TripInfoActivity.class);
        AppDriver.waitFor(() -> info.findViewById(R.id.loading_login_container).getVisibility() == View.GONE);
        return info;
    }

    /**
     * The list reference is read right after the resume call, and the wait ends once TempData
     * holds a different list. The row is then read from the reloaded adapter.
     */
    private String backToPgv(int position, int id) throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(pgv);
        Object before = TempData.getPgvList();
        AppDriver.waitFor(() -> TempData.getPgvList() != before);
        return ((TextView) PgvActivityTest.row(pgv.findViewById(R.id.rc_pgv), position).findViewById(id)).getText().toString();
    }

    /**
     * Spinner selection callbacks are delivered through the main looper, so it is idled before the
     * next input.
     */
    private static void chooseReason(TripInfoActivity info, int position) {
        ((Spinner) info.findViewById(R.id.sp_motivo_alteracao)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clears earlier toasts so the wait ends on the toast caused by this click, then compares its
     * text.
     */
    private static void save(TripInfoActivity info, String toast) throws InterruptedException {
        ShadowToast.reset();
        info.findViewById(R.id.bt_salvar).performClick();
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void pause(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
