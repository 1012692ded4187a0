/*
 * Exercises the PGV trip list, opened from the drawer with a line filter saved in shared
 * preferences. fromDrawer writes the filter and captures the intent the drawer starts. openPgv and
 * scrollPosition build the screen from that intent. trips waits until the list has an adapter, and
 * row scrolls and idles the main looper before reading a view holder. clockAt changes the
 * process-wide default time zone so the screen sees a chosen local time, and tearDown restores the
 * zone kept in the zone field after every test.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.adapters.AdapterPGV;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.TripRetrofit;

@RunWith(RobolectricTestRunner.class)
public class PgvActivityTest {

    /**
     * Default time zone at the time the test instance is created; tearDown puts it back because
     * clockAt replaces the default for the whole process.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void listsTheSavedFilterTripsWithLineTabsAndCriticalsAndOpensATrip() throws Exception {
        PgvActivity pgv = openPgv("100,200");
        RecyclerView trips = trips(pgv);
        assertEquals(9, trips.getAdapter().getItemCount());
        View row = row(trips, 1);
        assertEquals("101 07:00 07:10 41 1001", text(row, R.id.tv_linha) + " " + text(row, R.id.tv_hr_prog) + " "
                + text(row, R.id.tv_hr_real) + " " + text(row, R.id.tv_npassageiros) + " " + text(row, R.id.tv_veiculo_real));
        assertEquals(ContextCompat.getColor(pgv, R.color.vermelho_pgv), ((ColorDrawable) row.findViewById(R.id.ll_back_pgv).getBackground()).getColor());

        RecyclerView tabs = pgv.findViewById(R.id.rc_tablinhas);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The first line tab narrows the list to three trips, and the criticals checkbox then
        // narrows it to one trip, scheduled at 12:30.
        row(tabs, 0).findViewById(R.id.tb_linha).performClick();
        assertEquals(3, trips.getAdapter().getItemCount());
        pgv.findViewById(R.id.cb_filtro_criticas).performClick();
        assertEquals(1, trips.getAdapter().getItemCount());
        assertEquals("12:30", text(row(trips, 0), R.id.tv_hr_prog));

        // Tapping a row queues TripInfoActivity with the chosen trip as the selectedTrip
        // parcelable, here trip 9023.
        row(trips, 0).performClick();
        Intent next = shadowOf(pgv).peekNextStartedActivity();
        assertEquals(TripInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9023, ((TripRetrofit) next.getParcelableExtra("selectedTrip")).getCodViagem());
    }

    @Test
    public void refreshesByHandAndEveryTwentySeconds() throws Exception {
        PgvActivity pgv = openPgv("200");
        trips(pgv);
        // A refresh is detected by reference: each reload must store a new list object in
        // TempData, so the old reference is kept for comparison.
        ArrayList<TripRetrofit> first = TempData.getPgvList();
        shadowOf(pgv).clickMenuItem(R.id.refresh_button);
        AppDriver.waitFor(() -> TempData.getPgvList() != first);
        ArrayList<TripRetrofit> second = TempData.getPgvList();
        assertTrue(((TextView) pgv.findViewById(R.id.tv_hr_atualizacao)).getText().toString().startsWith("Atualizado às "));
        // Advancing the main looper's clock by 20 seconds must trigger the periodic reload, which
        // is detected again by a changed list reference.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        AppDriver.waitFor(() -> TempData.getPgvList() != second);
        assertNotSame(second, TempData.getPgvList());
    }

    @Test
    public void asksForAFilterWhenNoneWasSaved() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        // With linhas null nothing is saved, so create alone must show the toast and leave the
        // screen finishing.
        PgvActivity pgv = Robolectric.buildActivity(PgvActivity.class, fromDrawer(drawer, null)).create().get();
        assertEquals("Faça o filtro do PGV primeiro!", ShadowToast.getTextOfLatestToast());
        assertTrue(pgv.isFinishing());
    }

    @Test
    public void opensAtTheFirstTripWhenItIsTheNextOne() throws Exception {
        Intent pgv = fromDrawer(AppDriver.logIn("ana", "ana123"), "100");
        // With a 05:00 clock the list must open at position 0, and with a 09:00 clock at position
        // 4.
        clockAt(5, 0);
        assertEquals(0, scrollPosition(pgv));
        clockAt(9, 0);
        assertEquals(4, scrollPosition(pgv));
    }

    /**
     * Picks a zone whose local time is hour:minute, to the minute. Example: with UTC at 10:00 (600
     * minutes) and a 05:00 target (300 minutes), floorMod(300 - 600, 1440) gives 1140. That value
     * is above 720, so it becomes -300 minutes, a UTC-05:00 zone. The fold keeps every offset
     * within ±12 hours, inside the range ZoneOffset accepts.
     */
    private static void clockAt(int hour, int minute) {
        int now = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
        int offset = Math.floorMod(hour * 60 + minute - now, 1440);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((offset > 720 ? offset - 1440 : offset) * 60)));
    }

    private static PgvActivity openPgv(String linhas) throws Exception {
        return Robolectric.buildActivity(PgvActivity.class, fromDrawer(AppDriver.logIn("ana", "ana123"), linhas)).setup().get();
    }

    /**
     * Each call builds a new screen from the same intent, so the position is computed under
     * whatever zone clockAt has just set. The screen is paused before the next call builds another
     * one.
     */
    private static int scrollPosition(Intent pgv) throws Exception {
        PgvActivity screen = Robolectric.buildActivity(PgvActivity.class, pgv).setup().get();
        int position = ((AdapterPGV) trips(screen).getAdapter()).getScrollPosition();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        return position;
    }

    /**
     * When linhas is given, saves it with empty operator and stop filters. It then opens the
     * drawer without animation, expands the PGV submenu, picks its PGV item and pauses the drawer
     * screen. Finally it takes the started intent off the queue and returns it; that intent is
     * null if nothing was started.
     */
    private static Intent fromDrawer(ActionActivity drawer, String linhas) {
        if (linhas != null) {
            drawer.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE).edit()
                    .putString("operadoras", "").putString("paradas", "").putString("linhas", linhas).commit();
        }
        ((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_pgv_menu, 0);
        nav.getMenu().performIdentifierAction(R.id.nav_pgv, 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(drawer);
        return shadowOf(drawer).getNextStartedActivity();
    }

    private static RecyclerView trips(PgvActivity pgv) throws InterruptedException {
        RecyclerView trips = pgv.findViewById(R.id.rc_pgv);
        AppDriver.waitFor(() -> trips.getAdapter() != null);
        return trips;
    }

    /**
     * Package-private so TripInfoActivityTest can reuse it. findViewHolderForAdapterPosition
     * returns null for positions that are not laid out, so the list is scrolled and the looper
     * idled first.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
