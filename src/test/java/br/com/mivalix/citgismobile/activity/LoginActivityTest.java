/*
 * Tests login in five cases. A server login fills the drawer header, and a wrong password is
 * refused by the server. A stored user logs in again while the server is stopped, and a saved
 * session skips the login screen. An empty location list is requested again. The StubServer
 * returned by AppDriver.server is kept in a field so a test can stop it, empty its locations or
 * reset it.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
    }

    /**
     * Reads a TextView from the first header view of the drawer's NavigationView.
     */
    private static String header(ActionActivity drawer, int id) {
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void logsInAtALocationAndOpensTheDrawerWithTheUser() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");

        assertEquals("Ana Souza", header(drawer, R.id.user_name));
        assertEquals("Viação Alfa", header(drawer, R.id.tv_operadora));
    }

    @Test
    public void aWrongPasswordAtTheServerIsRefused() throws Exception {
        // submitLogin gives null when no next screen was started, here because the server refused
        // the password.
        assertNull(AppDriver.submitLogin(AppDriver.openLogin(), "ana", "errada"));
        assertEquals("Usuário ou senha incorretos!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoredUserLogsInAgainWithoutTheServer() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        // Logs out through the drawer's exit item, wrapped in ActionActivityTest.semEncerrar, then
        // stops the server so later logins can only be checked against the stored user.
        ActionActivityTest.semEncerrar(() -> ActionActivityTest.item(drawer, R.id.nav_sair));
        LoginActivity login = AppDriver.openLogin();
        server.stop();

        // With the server down, a wrong password gets a different message from the server's
        // refusal, showing that the check was made locally.
        assertNull(AppDriver.submitLogin(login, "ana", "errada"));
        assertEquals("Senha incorreta!", ShadowToast.getTextOfLatestToast());
        Intent next = AppDriver.submitLogin(login, "ana", "ana123");
        // The returned Intent is built into an ActionActivity to read the user's name from its
        // header.
        assertEquals("Ana Souza", header(Robolectric.buildActivity(ActionActivity.class, next).setup().get(), R.id.user_name));
    }

    @Test
    public void aLoggedUserGoesStraightToTheDrawer() throws Exception {
        AppDriver.logIn("bruno", "bruno123");

        // finish() in onCreate: Android runs no onStart/onResume after it
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertTrue(login.isFinishing());
        // The finished login screen has already started the drawer for the user whose session was
        // saved by the earlier login.
        assertEquals("Bruno Lima", header(AppDriver.next(login, ActionActivity.class), R.id.user_name));
    }

    @Test
    public void anEmptyLocationListIsAskedForAgain() throws Exception {
        // Emptying the locations makes the first load end with the connection-error toast.
        server.esvazia("locations");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.erro_conexao), ShadowToast.getTextOfLatestToast());

        server.reset();
        // After the data is restored, advancing the main looper five seconds lets a delayed retry
        // run, and the spinner then fills with two locations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Spinner spinner = login.findViewById(R.id.spinner_login);
        AppDriver.waitFor(() -> spinner.getCount() == 2);
    }
}
