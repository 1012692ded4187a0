/*
 * Exercises FilterActivity, the filter screen opened from the drawer's panel entries. One test
 * picks a line group from a dialog list and follows it into the fleet performance panel. One
 * switches panels from the options menu. One checks that searching again after the screen comes
 * back from the background starts the results screen a single time. openFilter builds the screen
 * from the intent the drawer started, and row lays out a RecyclerView so its rows exist.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    @Test
    public void fleetPerformanceByLineGroupAsksForTheGroupAndShowsItsRow() throws Exception {
        FilterActivity filter = openFilter(R.id.nav_painel_desempenho_frota).get();
        ((Spinner) filter.findViewById(R.id.spinner_filter)).setSelection(1);
        // Idling the main looper delivers the spinner selection that leads to the group dialog;
        // the dialog may appear only after background work, hence the wait for it.
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView grls = ShadowDialog.getLatestDialog().findViewById(R.id.rc_filter);
        // Row 1 of the dialog list is the group whose name the filtro field then shows.
        row(grls, 1).performClick();
        assertEquals("GRL Norte-Sul", ((TextView) filter.findViewById(R.id.filtro)).getText().toString());
        ((Spinner) filter.findViewById(R.id.spinner_sort)).setSelection(1);
        // The sort spinner is set before continuing, so the panel opens with that choice. The
        // panel's title prefix and its single row with value 9 come from the server's data for
        // that group.
        DesempenhoFrotaActivity panel = AppDriver.tap(filter, R.id.continuar, DesempenhoFrotaActivity.class);
        RecyclerView rows = panel.findViewById(R.id.rc_generic);
        assertTrue(panel.getTitle().toString().startsWith("Desempenho de Frota - Grupo de linha - "));
        assertEquals(1, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        assertEquals("GRL Norte-Sul", ((TextView) first.findViewById(R.id.tv_identificador)).getText().toString());
        assertEquals("9", ((TextView) first.findViewById(R.id.tv_programadas_dia_valor)).getText().toString());
    }

    @Test
    public void theMenuSwitchesToAnotherPanel() throws Exception {
        FilterActivity filter = openFilter(R.id.nav_painel_telemtria).get();
        RoboMenu menu = new RoboMenu(filter);
        filter.onCreateOptionsMenu(menu);
        // From the telemetry panel's filter, each of the first four menu items must be visible.
        for (int i = 0; i < 4; i++) assertTrue(menu.getItem(i).isVisible());

        // Selecting the alarms entry finishes this filter and starts a new FilterActivity for that
        // panel, whose title and hidden cb_filter view are then checked.
        filter.onOptionsItemSelected(new RoboMenuItem(R.id.nav_painel_alarmes));

        assertTrue(filter.isFinishing());
        FilterActivity alarms = AppDriver.next(filter, FilterActivity.class);
        assertEquals("Painel Alarmes - Filtro", alarms.getTitle().toString());
        assertEquals(View.GONE, alarms.findViewById(R.id.cb_filter).getVisibility());
    }

    @Test
    public void afterComingBackOneSearchOpensItsScreenOnce() throws Exception {
        ActivityController<FilterActivity> controller = openFilter(R.id.nav_painel_alarmes);
        FilterActivity filter = controller.get();
        // getNextStartedActivity consumes the queued intent, so the null check that follows proves
        // each click started exactly one AlarmesResumeActivity, in both rounds.
        for (int i = 0; i < 2; i++) {
            filter.findViewById(R.id.continuar).performClick();
            AppDriver.waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null);
            assertEquals(AlarmesResumeActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(filter).getNextStartedActivity());
            // Cycling pause, stop, restart and resume stands for leaving to the results screen and
            // coming back before the next click.
            controller.pause().stop().restart().resume();
        }
    }

    /**
     * Logs in, selects the drawer item and builds FilterActivity from the intent the drawer
     * queued. setup runs create through resume, and the controller is returned so a test can drive
     * the lifecycle further.
     */
    static ActivityController<FilterActivity> openFilter(int item) throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        drawer.onNavigationItemSelected(nav.getMenu().findItem(item));
        Intent intent = shadowOf(drawer).getNextStartedActivity();
        return Robolectric.buildActivity(FilterActivity.class, intent).setup();
    }

    /**
     * Measuring and laying out at an exact 1080x1920 size makes the RecyclerView bind its visible
     * holders. findViewHolderForAdapterPosition returns null for a position that was not laid out,
     * so only rows that fit on that area can be fetched.
     */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
