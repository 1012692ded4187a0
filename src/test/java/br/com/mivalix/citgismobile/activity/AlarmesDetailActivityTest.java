/*
 * Drives the alarm screens end to end under Robolectric, against the stub server that
 * AppDriver.server() returns. The path runs from login through the alarm-panel filter, the totals
 * screen, the grouped alarm list and one vehicle's alarms, to the action screen where an alarm
 * gets a reason. openDetail reuses openResume, which stores the totals screen in the resume field.
 * refreshedGroup later uses that field to trigger a refresh and read the reloaded panel from
 * TempData. The justifying tests check the saved result through that refresh, and the refusal
 * tests check the toast and that the loading container stays gone.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.AlarmeRetrofit;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmesDetailActivityTest {

    /**
     * Set anew before each test and kept so that a single test can stop the stub server or hold
     * its monitor.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
    }

    /**
     * The totals are checked first, then the list's three groups, then the second alarm of the
     * first group. Either this panic icon or the summary container used in openDetail opens the
     * same list screen.
     */
    @Test
    public void alarmPanelLeadsFromTotalsToTheAlarmsOfOneVehicle() throws Exception {
        AlarmesResumeActivity resume = openResume();
        assertEquals("4", text(resume, R.id.tv_total_alarmes_valor));
        assertEquals("3", text(resume, R.id.tv_total_veiculos_valor));
        assertEquals("23", text(resume, R.id.tv_total_pontuacao_valor));
        assertEquals("2", text(resume, R.id.tv_excesso_vel_valor));
        resume.findViewById(R.id.iv_panico).performClick();
        AlarmesListActivity list = AppDriver.next(resume, AlarmesListActivity.class);
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.rc_generic)).getAdapter().getItemCount());
        FilterActivityTest.row(list.findViewById(R.id.rc_generic), 0).performClick();
        AlarmesDetailActivity detail = AppDriver.next(list, AlarmesDetailActivity.class);
        // Row index 1, not 0, because the speeding alarm is the second entry of this group.
        View alarm = FilterActivityTest.row(detail.findViewById(R.id.rc_generic), 1);
        assertEquals("1001", detail.getTitle().toString());
        assertEquals("Excesso de velocidade", text(alarm, R.id.tv_alarme));
        assertEquals("João Pereira", text(alarm, R.id.tv_motorista_cobrador));
    }

    @Test
    public void anAlarmIsJustifiedWithAReasonAndItsDetailsShown() throws Exception {
        AlarmesDetailActivity detail = openDetail(0);
        FilterActivityTest.row(detail.findViewById(R.id.rc_generic), 1).performClick();
        AlarmesActionActivity action = AppDriver.next(detail, AlarmesActionActivity.class);
        Spinner reasons = action.findViewById(R.id.sp_motivo_alteracao);
        // The reasons spinner fills only after a request returns. Waiting for four entries makes
        // the later setSelection in act refer to a loaded reason.
        AppDriver.waitFor(() -> reasons.getCount() == 4);
        assertEquals("Ação do alarme Excesso de velocidade", action.getTitle().toString());
        assertEquals("72 km/h", text(action, R.id.tv_velocidade_valor));
        assertEquals("Av. Cristiano Machado 2100", text(action, R.id.tv_localizacao_valor));

        // Reason index 2 with a description. The saved observation comes back as the reason text,
        // a colon and the description, as the assert below shows.
        act(action, 2, "Limite da via");

        // The refresh makes the assertions check what the server recorded rather than what the
        // action screen displayed.
        List<AlarmeRetrofit> alarmes = refreshedGroup(0);
        assertEquals("SIM", alarmes.get(1).getAcao());
        assertEquals("Motorista orientado: Limite da via", alarmes.get(1).getObservacao());
    }

    @Test
    public void theGroupActionJustifiesEveryAlarmOfTheGroup() throws Exception {
        AlarmesDetailActivity detail = openDetail(0);
        // The group action is a menu item, so the test calls onOptionsItemSelected directly with a
        // fake item instead of inflating the options menu.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.acao_grupo_button));
        AlarmesActionActivity action = AppDriver.next(detail, AlarmesActionActivity.class);
        Spinner reasons = action.findViewById(R.id.sp_motivo_alteracao);
        AppDriver.waitFor(() -> reasons.getCount() == 4);
        assertEquals("Ação em grupo 1001", action.getTitle().toString());

        // With an empty description, the observation is the bare reason text at index 1. The loop
        // below checks that for every alarm in group 0.
        act(action, 1, "");

        for (AlarmeRetrofit a : refreshedGroup(0)) assertEquals("Alarme falso", a.getObservacao());
    }

    @Test
    public void anActionWithoutAReasonIsRefused() throws Exception {
        AlarmesDetailActivity detail = openDetail(0);
        FilterActivityTest.row(detail.findViewById(R.id.rc_generic), 1).performClick();
        AlarmesActionActivity action;
        // The action screen is created and paused while this thread holds the server's monitor,
        // and it is resumed only after the reasons have loaded. The click below therefore lands on
        // a resumed screen whose reason list is already filled.
        synchronized (server) { // the reasons come once the screen is paused
            action = AppDriver.next(detail, AlarmesActionActivity.class);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(action);
        }
        Spinner reasons = action.findViewById(R.id.sp_motivo_alteracao);
        AppDriver.waitFor(() -> reasons.getCount() == 4);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(action);

        // No reason has been selected, so the screen must refuse with the justification toast and
        // never show the loading container.
        action.findViewById(R.id.bt_acao).performClick();

        assertEquals(action.getString(R.string.informe_justificativa), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, action.findViewById(R.id.loading_container).getVisibility());
    }

    @Test
    public void aGroupActionWithoutTheReasonsListAsksForAReason() throws Exception {
        AlarmesDetailActivity detail = openDetail(0);
        // Stopping the server makes the reasons request fail. Toasts are reset first so that the
        // wait below only sees the toast produced by that failure.
        server.stop();
        ShadowToast.reset();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.acao_grupo_button));
        AlarmesActionActivity action = AppDriver.next(detail, AlarmesActionActivity.class);
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Drains the main looper so that pending callbacks from the failed request run before the
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        action.findViewById(R.id.bt_acao).performClick();

        assertEquals(action.getString(R.string.informe_justificativa), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, action.findViewById(R.id.loading_container).getVisibility());
    }

    /**
     * Written by openResume and read by openDetail and refreshedGroup, so it always holds the
     * totals screen opened last in the current test.
     */
    private AlarmesResumeActivity resume;

    /**
     * Logs in, picks the alarm panel from the drawer menu and taps continue on the filter screen
     * without changing any filter.
     */
    private AlarmesResumeActivity openResume() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        drawer.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_painel_alarmes));
        FilterActivity filter = AppDriver.next(drawer, FilterActivity.class);
        resume = AppDriver.tap(filter, R.id.continuar, AlarmesResumeActivity.class);
        return resume;
    }

    /**
     * group is the row index on the list screen. The detail screen that opens is titled with that
     * group's vehicle.
     */
    private AlarmesDetailActivity openDetail(int group) throws Exception {
        openResume().findViewById(R.id.cl_alarmes_resume).performClick();
        AlarmesListActivity list = AppDriver.next(resume, AlarmesListActivity.class);
        FilterActivityTest.row(list.findViewById(R.id.rc_generic), group).performClick();
        return AppDriver.next(list, AlarmesDetailActivity.class);
    }

    /**
     * reason is an index into the already loaded spinner. Resetting toasts before the click
     * ensures the wait only ends on the toast from this save, and that toast must be the success
     * message.
     */
    private static void act(AlarmesActionActivity action, int reason, String description) throws Exception {
        ((Spinner) action.findViewById(R.id.sp_motivo_alteracao)).setSelection(reason);
        ((TextView) action.findViewById(R.id.et_descricao)).setText(description);
        ShadowToast.reset();
        action.findViewById(R.id.bt_acao).performClick();
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(action.getString(R.string.sucesso_salvar_dados), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The wait compares by reference: it ends once TempData holds a different panel object than
     * before the refresh. The alarms of the requested group are then copied into a new list.
     */
    private List<AlarmeRetrofit> refreshedGroup(int group) throws Exception {
        Object before = TempData.getAlarmesPanel();
        resume.onOptionsItemSelected(new RoboMenuItem(R.id.refresh_button));
        AppDriver.waitFor(() -> TempData.getAlarmesPanel() != before);
        return new ArrayList<>(TempData.getAlarmesPanel().getGroups().get(group).getAlarmes());
    }

    /**
     * Searching from the decor view lets the same View-based lookup serve both whole activities
     * and single rows.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
