/*
 * Logs in, opens the privacy policy from the drawer and checks that its WebView loaded the policy
 * address with JavaScript turned off.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    @Test
    public void thePrivacyPolicyLoadsItsPage() throws Exception {
        // The item is tapped through ActionActivityTest's drawer helper. AppDriver.next then
        // builds the screen the drawer started.
        ActionActivity drawer = AppDriver.logIn("bruno", "bruno123");
        ActionActivityTest.item(drawer, R.id.nav_pol_privacidade);

        WebView page = AppDriver.next(drawer, PrivacyActivity.class).findViewById(R.id.wv_privacy);
        // The shadow records the last loadUrl call, so the address is checked without any page
        // being fetched.
        assertEquals("http://www.policy-host.example:8080/politicaPrivacidade/", shadowOf(page).getLastLoadedUrl());
        assertEquals(false, page.getSettings().getJavaScriptEnabled());
    }
}
