package br.com.mivalix.citgismobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.activity.ActionActivity;
import br.com.mivalix.citgismobile.activity.LoginActivity;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import stubserver.StubServer;

/** Shared test steps: the stand-in server, waiting for answers, and logging in through the login screen. */
public final class AppDriver {

    private static ActivityController<LoginActivity> loginScreen;

    private AppDriver() {
    }

    /**
     * Starts the stand-in server with fresh data and forgets the app's singletons (and local receivers) of an earlier test
     * (Robolectric gives each test a new application but keeps static fields).
     */
    public static StubServer server() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Field instance = SingletonRetrofit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            // calls an earlier test left under way answer into that test's database, before it is let go
            Field retrofit = SingletonRetrofit.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(instance.get(null))).callFactory()).dispatcher();
            waitFor(() -> calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowToast.reset();
        }
        DBHelperMivalixTelemetria.liberaInstancia();
        for (String name : new String[] {"instance", "preferences"}) {
            Field field = SingletonRetrofit.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mInstance");
        receivers.setAccessible(true);
        receivers.set(null, null);
        return server;
    }

    /** Runs the main looper until the condition holds: the server answers on OkHttp's threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the launcher and waits for the location list. */
    public static LoginActivity openLogin() throws InterruptedException {
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = loginScreen.get();
        Spinner spinner = activity.findViewById(R.id.spinner_login);
        waitFor(() -> spinner.getCount() > 0);
        return activity;
    }

    /** Types login and password on the login screen, taps "acessar" and returns the drawer's intent, if any. */
    public static Intent submitLogin(LoginActivity activity, String login, String pass) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.login)).setText(login);
        ((TextView) activity.findViewById(R.id.senha_login)).setText(pass);
        activity.findViewById(R.id.acessar).performClick();
        waitFor(() -> activity.isFinishing() || shadowOf(activity).getNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in through the login screen, which then closes as it does on a device, and opens the drawer it starts. */
    public static ActionActivity logIn(String login, String pass) throws InterruptedException {
        Intent next = submitLogin(openLogin(), login, pass);
        assertTrue("login refused", next != null);
        loginScreen.pause().stop().destroy();
        return Robolectric.buildActivity(ActionActivity.class, next).setup().get();
    }

    /** Taps the view and starts the screen that the tap leads to, once the app has started it. */
    public static <T extends Activity> T tap(Activity from, int id, Class<T> type) throws InterruptedException {
        from.findViewById(id).performClick();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** Starts the screen that the activity started last, as the app would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
