/*
 * Robolectric tests of the drawer screen reached after logging in against the stub server. They
 * cover which menu items a user's permissions show, how permissions and the chosen operator
 * survive a reopened app or a second login, changing the operator from the header, logout, and the
 * double-back exit. Each test starts from AppDriver.server, which resets the server data and the
 * app singletons. Logout and exit end in System.exit(0), so those steps run inside semEncerrar.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;

@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    /** Runs an action that ends in System.exit(0), turning the exit into an exception so the test JVM lives on. */
    @SuppressWarnings("removal")
    static void semEncerrar(Runnable acao) {
        // checkPermission is overridden to allow everything; only exits are refused, so the test's
        // own file, reflection and thread operations keep working while the manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            acao.run();
            // The action must actually reach System.exit; returning normally fails the test, and
            // any exit code other than 0 fails the message check below.
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The finally block removes the manager even when an assertion fails, so later tests
            // run without it.
            System.setSecurityManager(null);
        }
    }

    /**
     * Fires the menu item as if it were tapped, through the NavigationView's item listener,
     * without needing the drawer to be open.
     */
    static void item(ActionActivity drawer, int id) {
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    private static View header(ActionActivity drawer, int id) {
        return ((NavigationView) drawer.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    /**
     * Collects resource entry names of the visible top-level menu items in menu order, so a test
     * can compare the whole list as one string.
     */
    private static List<String> visiveis(ActionActivity drawer) {
        Menu menu = ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu();
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) nomes.add(drawer.getResources().getResourceEntryName(menu.getItem(i).getItemId()));
        }
        return nomes;
    }

    /**
     * Opens without animation and idles the main looper so the drawer's open-state callbacks run
     * before the test reads or presses anything.
     */
    private static void abreDrawer(ActionActivity drawer) {
        ((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user "bruno" sees a fixed set of items and no operator edit button. Selecting
     * nav_telemetria reveals nav_avaliacao and nav_consulta_avaliacao right after it, and
     * selecting it again hides them, so it works as a toggle.
     */
    @Test
    public void theMenuPermissionsDecideTheDrawerItems() throws Exception {
        ActionActivity drawer = AppDriver.logIn("bruno", "bruno123");
        abreDrawer(drawer);

        assertEquals("[nav_telemetria, nav_pgv_menu, nav_civ, nav_cont_passageiros, nav_pol_privacidade, nav_sair]",
                visiveis(drawer).toString());
        assertEquals(View.INVISIBLE, header(drawer, R.id.fb_edit_operadora).getVisibility());
        item(drawer, R.id.nav_telemetria);
        assertEquals("[nav_telemetria, nav_avaliacao, nav_consulta_avaliacao, nav_pgv_menu, nav_civ, nav_cont_passageiros,"
                + " nav_pol_privacidade, nav_sair]", visiveis(drawer).toString());
        item(drawer, R.id.nav_telemetria);
        assertFalse(visiveis(drawer).contains("nav_avaliacao"));
    }

    /**
     * Simulates a restart: user_config is blanked to "{}" and a fresh LoginActivity is only
     * created, not resumed. The test waits until user_config is rewritten, which shows the
     * permissions were fetched again, and the operator code and name stored beforehand must stay
     * unchanged.
     */
    @Test
    public void aReopenedAppRefreshesThePermissionsFromTheServerAndKeepsTheChosenOperator() throws Exception {
        ActionActivity drawer = AppDriver.logIn("bruno", "bruno123");
        SharedPreferences prefs = drawer.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);
        prefs.edit().putString("user_config", "{}").putString("codOperadoraAtual", "3")
                .putString("nomeOperadoraAtual", "Transportes Gama").commit();

        // AppDriver.next asserts that the created LoginActivity already started ActionActivity, so
        // a stored session must skip the login form.
        ActionActivity reaberto = AppDriver.next(Robolectric.buildActivity(LoginActivity.class).create().get(), ActionActivity.class);
        AppDriver.waitFor(() -> !prefs.getString("user_config", "{}").equals("{}"));
        abreDrawer(reaberto);
        assertEquals("[nav_telemetria, nav_pgv_menu, nav_civ, nav_cont_passageiros, nav_pol_privacidade, nav_sair]",
                visiveis(reaberto).toString());
        assertEquals("Transportes Gama", ((TextView) header(reaberto, R.id.tv_operadora)).getText().toString());
        assertEquals("3", prefs.getString("codOperadoraAtual", null));
    }

    /**
     * After ana logs out and logs in again, the menu must match the first session. The operator
     * name "Viação Alfa" comes back from the server, and the telemetry panel path must still reach
     * TelemetriaResumeActivity through the filter screen.
     */
    @Test
    public void aStoredUserLoginAfterALogoutGetsTheMenusAndTheOperatorFromTheServer() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        abreDrawer(drawer);
        List<String> itens = visiveis(drawer);
        semEncerrar(() -> item(drawer, R.id.nav_sair));
        LocalBroadcastManager.getInstance(drawer).unregisterReceiver(drawer.receiverUser); // System.exit(0) would have ended it
        ActionActivity outra = AppDriver.logIn("ana", "ana123");
        SharedPreferences prefs = outra.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE);

        // The operator code is stored after the drawer opens, so the test waits for the preference
        // key before reading the header.
        AppDriver.waitFor(() -> prefs.contains("codOperadoraAtual"));
        abreDrawer(outra);
        assertEquals(itens, visiveis(outra));
        assertEquals("Viação Alfa", ((TextView) header(outra, R.id.tv_operadora)).getText().toString());
        // Selecting nav_telemetria first reveals the telemetry entries, as in the permission test,
        // before nav_painel_telemtria is chosen.
        item(outra, R.id.nav_telemetria);
        item(outra, R.id.nav_painel_telemtria);
        FilterActivity filtro = AppDriver.next(outra, FilterActivity.class);
        AppDriver.tap(filtro, R.id.continuar, TelemetriaResumeActivity.class);
    }

    /**
     * ana's header shows the edit button, which opens a dialog listing three operators. Typing
     * "tga" narrows the list to one entry, and tapping it must set the header name, store code "3"
     * and close the dialog.
     */
    @Test
    public void theOperatorIsChangedFromTheDrawerHeader() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        abreDrawer(drawer);
        assertEquals(View.VISIBLE, header(drawer, R.id.fb_edit_operadora).getVisibility());

        header(drawer, R.id.fb_edit_operadora).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView lista = ShadowDialog.getLatestDialog().findViewById(R.id.rc_filter);
        assertEquals(3, lista.getAdapter().getItemCount());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_filtro)).setText("tga");
        // Idling lets any update posted by the filter's text change run before the item count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lista.getAdapter().getItemCount());
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals("Transportes Gama", ((TextView) header(drawer, R.id.tv_operadora)).getText().toString());
        assertEquals("3", drawer.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE)
                .getString("codOperadoraAtual", null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Logout must finish the drawer, empty the app's shared preferences and keep the stored user
     * row with IS_LOGGED false.
     */
    @Test
    public void logoutMarksTheUsersLoggedOutAndClearsThePreferences() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");

        semEncerrar(() -> item(drawer, R.id.nav_sair));

        assertTrue(drawer.isFinishing());
        assertTrue(drawer.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE).getAll().isEmpty());
        Dao<User, Integer> dao = DBHelperMivalixTelemetria.getInstance(drawer).getDao(User.class);
        List<User> users = dao.queryForAll();
        // Exactly one row is expected: the user from this test's single login after the reset.
        assertEquals(1, users.size());
        assertFalse(users.get(0).isLogged());
    }

    /**
     * The first back shows the "press again" toast, and a second back right after it ends in
     * System.exit(0).
     */
    @Test
    public void backTwiceOnTheDrawerExits() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");

        drawer.onBackPressed();
        assertEquals(drawer.getString(R.string.texto_pressione_novamente), ShadowToast.getTextOfLatestToast());
        semEncerrar(drawer::onBackPressed);
        assertTrue(drawer.isFinishing());
    }

    /**
     * Two seconds of idle time make the second back count as a new first press, with its own
     * toast. A back with the drawer open only closes the drawer, so exactly two toasts appear and
     * nothing finishes.
     */
    @Test
    public void backAfterTwoSecondsOrWithTheDrawerOpenDoesNotExit() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");

        drawer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        drawer.onBackPressed();
        abreDrawer(drawer);
        drawer.onBackPressed();

        assertFalse(drawer.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
