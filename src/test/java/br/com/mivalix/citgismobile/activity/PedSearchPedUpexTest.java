/*
 * Drives the PED/UPEX search screen, opened from the login drawer, and checks both outcomes of a
 * search. A known UPEX number leads to a result screen whose rows are read into a name-to-value
 * map. An unknown PED number shows a toast and starts nothing. Each test opens a fresh screen
 * through abreBusca after setUp has called AppDriver.server.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;

@RunWith(RobolectricTestRunner.class)
public class PedSearchPedUpexTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    /**
     * Logs in as ana and opens the screen from the drawer's PED search item, reusing the drawer
     * helper of the vehicle search test.
     */
    private static PedSearchPedUpex abreBusca() throws Exception {
        return GokSearchVehicleUpexTest.pelaGaveta("ana", "ana123", R.id.nav_consulta_ped, PedSearchPedUpex.class);
    }

    @Test
    public void upexSearchShowsThePedRows() throws Exception {
        PedSearchPedUpex busca = abreBusca();
        ((EditText) busca.findViewById(R.id.buscar_upex)).setText("803");
        // Once the UPEX field holds text, the PED field must no longer accept focus.
        assertFalse(busca.findViewById(R.id.buscar_ped).isFocusable());
        GokSearchVehicleUpexTest.busca(busca);

        GokResultActivity result = AppDriver.next(busca, GokResultActivity.class);
        // Draining the main looper lets the result screen bind its rows before linhas reads them.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> rows = GokSearchVehicleUpexTest.linhas(result);
        assertEquals("703", rows.get("PED"));
        assertEquals("803", rows.get("UPEX"));
        assertEquals("1.9.8", rows.get("VERSAO UPEX"));
    }

    @Test
    public void unknownPedIsRefused() throws Exception {
        PedSearchPedUpex busca = abreBusca();
        ((EditText) busca.findViewById(R.id.buscar_ped)).setText("999");
        GokSearchVehicleUpexTest.busca(busca);
        assertEquals("Informação inválida!", ShadowToast.getTextOfLatestToast());
        // A refused search must leave no started activity queued.
        assertNull(shadowOf(busca).getNextStartedActivity());
    }
}
