/*
 * Checks that screens which listen for local broadcasts react only while in the foreground. One
 * test takes the CIV panel through pause, stop, restart and resume, then checks that one tile
 * click starts exactly one screen. The other test builds each listening screen with the extras it
 * needs, pauses it and sends its action, and expects no receiver to take it.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.AlarmesPanelRetrofit;
import br.com.mivalix.citgismobile.retrofit.TelemetriaPanelRetrofit;
import br.com.mivalix.citgismobile.retrofit.TelemetriaTripRetrofit;

@RunWith(RobolectricTestRunner.class)
public class ScreenReceiversTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    @Test
    public void afterComingBackToTheCivPanelATileOpensItsScreenOnce() throws Exception {
        AppDriver.logIn("ana", "ana123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CivPanelActivity.class).putExtra("veiculo", "1001");
        ActivityController<CivPanelActivity> controller = Robolectric.buildActivity(CivPanelActivity.class, intent).setup();
        CivPanelActivity civ = controller.get();
        // Window focus is reported by hand, and the panel grid turning visible marks the panel
        // data as loaded.
        civ.onWindowFocusChanged(true);
        AppDriver.waitFor(() -> civ.findViewById(R.id.cg_painel_civ).getVisibility() == View.VISIBLE);

        // After the full stop-and-return cycle, one tap must queue exactly one screen: the
        // equipment screen first, and nothing after it.
        controller.pause().stop().restart().resume();
        civ.findViewById(R.id.iv_equipamento).performClick();
        AppDriver.waitFor(() -> shadowOf(civ).peekNextStartedActivity() != null);

        assertEquals(CivEquipamentosActivity.class.getName(), shadowOf(civ).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(civ).getNextStartedActivity());
    }

    @Test
    public void aScreenInTheBackgroundIgnoresTheAnswersItListensTo() throws Exception {
        // Only the login is submitted here. The panel data in TempData is then set to objects
        // parsed from empty JSON and to an empty list before any screen is built.
        AppDriver.submitLogin(AppDriver.openLogin(), "ana", "ana123");
        Gson gson = new Gson();
        TempData.setTelemetriaPanel(gson.fromJson("{}", TelemetriaPanelRetrofit.class));
        TempData.setAlarmesPanel(gson.fromJson("{}", AlarmesPanelRetrofit.class));
        TempData.setPerformancePanelList(new ArrayList<>());

        check(TelemetriaResumeActivity.class, "TELEMETRIA_PANEL_ACTION", "data", "17/12/2026");
        check(AlarmesResumeActivity.class, "ALARMES_PANEL_ACTION", "data", "17/12/2026");
        check(DesempenhoFrotaActivity.class, "PERFORMANCE_PANEL_ACTION", "data", "17/12/2026");
        check(ResumeVehiclesActivity.class, "EQUIPAMENT_VEHICLE_ACTION", "filter", "-1");
        check(CompanyFilterActivity.class, "COMPANIES_ACTION", null, null);
        check(StationFilterActivity.class, "STATIONS_ACTION", null, null);
        check(LineFilterActivity.class, "LINES_ACTION", null, null);
        Intent graph = new Intent().putExtra("telemetriaTrip", gson.fromJson("{\"veiculo\":\"1001\"}", TelemetriaTripRetrofit.class));
        // The graph screen takes a telemetriaTrip parcelable instead of a string extra, so its
        // controller goes to the overload directly.
        check(Robolectric.buildActivity(TelemetriaGraphActivity.class, graph), "TELEMETRIA_GRAPH_ACTION");
    }

    private static void check(Class<? extends Activity> screen, String action, String key, String value) {
        Intent intent = new Intent();
        // A null key builds the screen from an intent with no extras.
        if (key != null) intent.putExtra(key, value);
        check(Robolectric.buildActivity(screen, intent), action);
    }

    /**
     * LocalBroadcastManager.sendBroadcast returns false when no registered receiver matches the
     * action. A false result after pause therefore means the paused screen holds no receiver for
     * it. The action string doubles as the failure message.
     */
    private static void check(ActivityController<? extends Activity> controller, String action) {
        controller.setup().pause();
        assertFalse(action, LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent(action)));
    }
}
