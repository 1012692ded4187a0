/*
 * Walks the filter chain that narrows the PGV trip screen: operators, then stops, then lines, each
 * a list screen with a search field, select-all and a proceed button. fromDrawer opens one step
 * from the drawer's PGV submenu, and loaded waits until that step's list has an adapter. row, tap
 * and text idle the main looper before reaching an item. The tests cover the full chain and the
 * choices it saves in shared preferences, the client-side line limit when lines are the first
 * step, how a search interacts with select-all, and a limit that only the server enforces.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;

@RunWith(RobolectricTestRunner.class)
public class CompanyFilterActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    @Test
    public void definesFiltersFromOperatorsToLinesAndOpensThePgv() throws Exception {
        CompanyFilterActivity company = fromDrawer(AppDriver.logIn("ana", "ana123"), R.id.nav_def_operadoras, CompanyFilterActivity.class);
        RecyclerView list = loaded(company);
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) company.findViewById(R.id.et_filtro)).setText("alfa");
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, 0);
        company.findViewById(R.id.bt_prosseguir).performClick();
        assertTrue(company.isFinishing());

        StationFilterActivity station = AppDriver.next(company, StationFilterActivity.class);
        list = loaded(station);
        assertEquals(6, list.getAdapter().getItemCount());
        // This checkbox cuts the six entries to three, and tap(list, 1) indexes that shorter list.
        station.findViewById(R.id.cb_select_paradas).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        tap(list, 1);
        assertEquals("Terminal Central", text(list, 1, R.id.tv_nome));
        station.findViewById(R.id.bt_prosseguir).performClick();

        LineFilterActivity line = AppDriver.next(station, LineFilterActivity.class);
        list = loaded(line);
        // The line-limit box stays hidden when lines come after earlier steps of the chain.
        assertEquals(View.GONE, line.findViewById(R.id.ll_info_linhas).getVisibility());
        tap(list, 0);
        line.findViewById(R.id.bt_prosseguir).performClick();

        PgvActivity pgv = AppDriver.next(line, PgvActivity.class);
        SharedPreferences prefs = pgv.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
        // The three chosen ids are saved under separate keys. Joining them in one assert reports
        // all three values on failure.
        assertEquals("1|10|100", prefs.getString("operadoras", null) + "|" + prefs.getString("paradas", null) + "|" + prefs.getString("linhas", null));
        RecyclerView trips = pgv.findViewById(R.id.rc_pgv);
        AppDriver.waitFor(() -> trips.getAdapter() != null);
        assertEquals(6, trips.getAdapter().getItemCount());
    }

    @Test
    public void linesAloneShowTheLimitAndBlockTooManyLines() throws Exception {
        LineFilterActivity line = fromDrawer(AppDriver.logIn("ana", "ana123"), R.id.nav_def_linhas, LineFilterActivity.class);
        RecyclerView list = loaded(line);
        // When lines are the first step, the screen shows the limit of 3 and counts selections
        // against it.
        assertEquals(View.VISIBLE, line.findViewById(R.id.ll_info_linhas).getVisibility());
        assertEquals("Limite: 3 linhas", ((TextView) line.findViewById(R.id.tv_limite_linhas)).getText().toString());
        // Select-all picks all four lines, one over the limit. That raises the toast and makes
        // proceed unclickable.
        line.findViewById(R.id.cb_select_all).performClick();
        assertEquals("Selecionadas: 4", ((TextView) line.findViewById(R.id.tv_linhas_selecionadas)).getText().toString());
        assertEquals("Limite de linhas ultrapassado!", ShadowToast.getTextOfLatestToast());
        assertFalse(line.findViewById(R.id.bt_prosseguir).isClickable());
        // Row 0 was selected by select-all, so this tap deselects it: 4 minus 1 gives 3, which is
        // allowed, and proceed becomes clickable again.
        tap(list, 0);
        assertEquals("Selecionadas: 3", ((TextView) line.findViewById(R.id.tv_linhas_selecionadas)).getText().toString());
        assertTrue(line.findViewById(R.id.bt_prosseguir).isClickable());
    }

    @Test
    public void aSearchKeepsTheLinesItHidesInTheCount() throws Exception {
        LineFilterActivity line = fromDrawer(AppDriver.logIn("ana", "ana123"), R.id.nav_def_linhas, LineFilterActivity.class);
        loaded(line);
        CheckBox all = line.findViewById(R.id.cb_select_all);
        all.performClick();
        ((EditText) line.findViewById(R.id.et_filtro)).setText("Circular");
        // With the search active, the toggle only clears the visible match. The count drops from 4
        // to 3 because the three hidden lines stay selected.
        all.performClick();
        assertEquals("Selecionadas: 3", ((TextView) line.findViewById(R.id.tv_linhas_selecionadas)).getText().toString());
        assertTrue(line.findViewById(R.id.bt_prosseguir).isClickable());
        ((EditText) line.findViewById(R.id.et_filtro)).setText("nenhuma");
        // No line matches this search, so toggling select-all changes nothing and the count stays
        // at 3.
        all.performClick();
        assertEquals("Selecionadas: 3", ((TextView) line.findViewById(R.id.tv_linhas_selecionadas)).getText().toString());
    }

    @Test
    public void stopsAloneLeadToLinesWhoseLimitOnlyTheServerChecks() throws Exception {
        // Starting at stops keeps the client-side limit out of the line step, so select-all leaves
        // proceed clickable. The PGV screen then gets the limit toast from the server and its trip
        // list never receives an adapter.
        StationFilterActivity station = fromDrawer(AppDriver.logIn("ana", "ana123"), R.id.nav_def_terminais, StationFilterActivity.class);
        loaded(station);
        station.findViewById(R.id.cb_select_all).performClick();
        station.findViewById(R.id.bt_prosseguir).performClick();
        LineFilterActivity line = AppDriver.next(station, LineFilterActivity.class);
        loaded(line);
        line.findViewById(R.id.cb_select_all).performClick();
        assertTrue(line.findViewById(R.id.bt_prosseguir).isClickable());
        ShadowToast.reset();
        line.findViewById(R.id.bt_prosseguir).performClick();
        PgvActivity pgv = AppDriver.next(line, PgvActivity.class);
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Limite de linhas ultrapassado!", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) pgv.findViewById(R.id.rc_pgv)).getAdapter());
    }

    /**
     * The drawer is opened and the PGV submenu expanded before the item is fired, and the assert
     * checks that expanding it made the item visible. The drawer activity is paused before the
     * started screen is taken.
     */
    private static <T extends Activity> T fromDrawer(ActionActivity drawer, int item, Class<T> type) {
        ((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_pgv_menu, 0);
        assertTrue(nav.getMenu().findItem(item).isVisible());
        nav.getMenu().performIdentifierAction(item, 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(drawer);
        return AppDriver.next(drawer, type);
    }

    private static RecyclerView loaded(Activity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.rc_filter);
        AppDriver.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Idling the main looper lets pending adapter updates and layout run. Without that,
     * findViewHolderForAdapterPosition can return null and the itemView access throws.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
