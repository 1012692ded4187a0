package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    @Test
    public void logsInAtALocationAndOpensTheDrawerWithTheUser() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");

        NavigationView nav = drawer.findViewById(R.id.nav_view);
        assertEquals("Ana Souza", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_name)).getText().toString());
    }
}
