/*
 * Single Robolectric test that starts the stub server and opens the login screen once its location
 * spinner has entries. It then prints the action bar title, each visible text or hint, and every
 * spinner entry to standard output. It asserts nothing beyond what openLogin waits for.
 */
package br.com.mivalix.citgismobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.mivalix.citgismobile.activity.LoginActivity;

/** Starts the app: the stand-in server, then the launcher, and prints what the login screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.server();
        LoginActivity activity = AppDriver.openLogin();
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        print(activity.getWindow().getDecorView());
        Spinner spinner = activity.findViewById(R.id.spinner_login);
        for (int i = 0; i < spinner.getCount(); i++) {
            System.out.println("location: " + spinner.getItemAtPosition(i));
        }
    }

    private static void print(View view) {
        // A hidden view ends that branch of the walk, so children of an invisible group are never
        // printed, even if they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views inside the spinner are skipped because the spinner's entries are printed
        // separately afterwards. An empty field prints its hint in brackets instead.
        if (view instanceof TextView && !(view.getParent() instanceof Spinner)) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
