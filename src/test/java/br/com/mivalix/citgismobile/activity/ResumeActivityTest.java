/*
 * Follows the equipment panel from the filter screen to the company summary, the per-vehicle list
 * and the CIV panel. It also checks that a refresh on a summary screen makes the screen below it
 * start nothing. openFilter waits until the filter spinner has been filled. search clicks
 * continue, waits for the started intent and builds ResumeActivity from it. It returns the
 * controller so a test can drive lifecycle steps as well as read the activity.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;

@RunWith(RobolectricTestRunner.class)
public class ResumeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    @Test
    public void equipmentPanelShowsTotalsThenEachVehicleThenItsCivPanel() throws Exception {
        ActivityController<FilterActivity> filter = openFilter();
        Spinner filters = filter.get().findViewById(R.id.spinner_filter);
        // openFilter waited for more than one item, so position 1 exists. It holds Garagem Centro
        // and reaches the summary as filter "1".
        assertEquals("Garagem Centro", filters.getItemAtPosition(1));
        filters.setSelection(1);
        ResumeActivity resume = search(filter).get();
        assertEquals("1", resume.getIntent().getStringExtra("filter"));
        assertEquals("Viação Alfa", text(resume, R.id.company_name));
        assertEquals("2", text(resume, R.id.valor_viagens_abertas));

        ResumeVehiclesActivity vehicles = AppDriver.tap(resume, R.id.resume_container, ResumeVehiclesActivity.class);
        ListView rows = vehicles.findViewById(R.id.resume_list);
        assertEquals(2, rows.getAdapter().getCount());
        // getView builds row 1 straight from the adapter, without layout. The first child of its
        // keys container shows vehicle 1002, and clicking the container starts the CIV panel for
        // that vehicle.
        ViewGroup keys = rows.getAdapter().getView(1, null, rows).findViewById(R.id.keys_container);
        assertEquals("1002", ((TextView) keys.getChildAt(0)).getText().toString());
        keys.performClick();

        Intent civ = shadowOf(vehicles).getNextStartedActivity();
        assertEquals(CivPanelActivity.class.getName(), civ.getComponent().getClassName());
        assertEquals("1002", civ.getStringExtra("veiculo"));
    }

    @Test
    public void aRefreshOnAResultScreenOpensNoSecondCopyOfIt() throws Exception {
        ActivityController<FilterActivity> filter = openFilter();
        ActivityController<ResumeActivity> resume = search(filter);
        // The filter screen is paused and stopped, so it sits in the background when the refresh
        // answer arrives.
        filter.pause().stop();

        resume.get().onOptionsItemSelected(new RoboMenuItem(R.id.refresh_button));
        View loading = resume.get().findViewById(R.id.loading_resume_container);
        // The loading view hiding marks the end of the refresh. Any start the filter screen made
        // would be queued by then, and none is allowed.
        AppDriver.waitFor(() -> loading.getVisibility() == View.GONE);
        assertNull(shadowOf(filter.get()).getNextStartedActivity());

        ResumeVehiclesActivity vehicles = AppDriver.tap(resume.get(), R.id.resume_container, ResumeVehiclesActivity.class);
        // Same check one level down: with the summary stopped, a refresh on the vehicle list must
        // not make the summary start anything.
        resume.pause().stop();
        vehicles.onOptionsItemSelected(new RoboMenuItem(R.id.refresh_button));
        View loadingVehicles = vehicles.findViewById(R.id.loading_resume_vehicle_container);
        AppDriver.waitFor(() -> loadingVehicles.getVisibility() == View.GONE);
        assertNull(shadowOf(resume.get()).getNextStartedActivity());
    }

    private static ActivityController<FilterActivity> openFilter() throws Exception {
        ActivityController<FilterActivity> filter = FilterActivityTest.openFilter(R.id.nav_painel_equipamento);
        Spinner filters = filter.get().findViewById(R.id.spinner_filter);
        AppDriver.waitFor(() -> filters.getCount() > 1);
        return filter;
    }

    /**
     * Waits until the filter screen has queued its start before taking the intent, since the start
     * follows the server's answer.
     */
    private static ActivityController<ResumeActivity> search(ActivityController<FilterActivity> filter) throws Exception {
        FilterActivity f = filter.get();
        f.findViewById(R.id.continuar).performClick();
        AppDriver.waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ResumeActivity.class, shadowOf(f).getNextStartedActivity()).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
