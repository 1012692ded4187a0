/*
 * Tests the equipment search screen GokSearchVehicleUpex, reached through the drawer's equipment
 * group. A vehicle number search opens GokResultActivity with label/value rows, and an empty form
 * or an unknown vehicle is refused with a toast. Text in buscar_veiculo makes buscar_upex
 * unfocusable, and clearing it makes buscar_upex focusable again. pelaGaveta, abreBusca, busca and
 * linhas are static so MapGokActivityTest and PedPanelActivityTest can reuse them.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;

@RunWith(RobolectricTestRunner.class)
public class GokSearchVehicleUpexTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    /**
     * Opens the drawer without animation and expands the equipment group before selecting the
     * item. It asserts that the group and the item are both visible for the given user, then takes
     * the requested activity from the intent the drawer started.
     */
    static <T extends Activity> T pelaGaveta(String login, String pass, int item, Class<T> type) throws Exception {
        ActionActivity drawer = AppDriver.logIn(login, pass);
        ((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Menu menu = ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_equipamento).isVisible());
        menu.performIdentifierAction(R.id.nav_equipamento, 0);
        assertTrue(menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
        return AppDriver.next(drawer, type);
    }

    static GokSearchVehicleUpex abreBusca() throws Exception {
        return pelaGaveta("ana", "ana123", R.id.nav_consulta_equipamento, GokSearchVehicleUpex.class);
    }

    static void busca(Activity busca) throws Exception {
        // Resetting toasts first means the wait ends on this search's outcome, a started activity
        // or a new toast, not on a toast left from earlier.
        ShadowToast.reset();
        busca.findViewById(R.id.continuar).performClick();
        // peekNextStartedActivity leaves the intent queued, so AppDriver.next or the test can
        // still consume it afterwards.
        AppDriver.waitFor(() -> shadowOf(busca).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
    }

    /**
     * Maps each list child that has a gok_label view to its gok_value text, in list order.
     * Children without that label are skipped, and only rows the ListView has created as children
     * are read.
     */
    static Map<String, String> linhas(GokResultActivity result) {
        ListView list = result.findViewById(R.id.list_view_gok);
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView l = list.getChildAt(i).findViewById(R.id.gok_label);
            if (l != null) m.put(l.getText().toString(), ((TextView) list.getChildAt(i).findViewById(R.id.gok_value)).getText().toString());
        }
        return m;
    }

    @Test
    public void vehicleSearchShowsTheEquipmentRows() throws Exception {
        GokSearchVehicleUpex busca = abreBusca();
        ((EditText) busca.findViewById(R.id.buscar_veiculo)).setText("1002");
        assertFalse(busca.findViewById(R.id.buscar_upex).isFocusable());
        busca(busca);

        GokResultActivity result = AppDriver.next(busca, GokResultActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> rows = linhas(result);
        assertEquals("1002", rows.get("VEICULO"));
        assertEquals("BCD2E34", rows.get("PLACA"));
        assertEquals("56", rows.get("UPEX"));
    }

    @Test
    public void unknownVehicleOrEmptyFieldsAreRefused() throws Exception {
        GokSearchVehicleUpex busca = abreBusca();
        // With both fields empty, the refusal toast is already there when the click returns, so it
        // is read without waiting.
        busca.findViewById(R.id.continuar).performClick();
        assertEquals("Preencha um campo!", ShadowToast.getTextOfLatestToast());

        EditText veiculo = busca.findViewById(R.id.buscar_veiculo);
        veiculo.setText("9999");
        busca(busca);
        // An unknown vehicle gets a different toast from the empty-form case, and no result screen
        // is queued.
        assertEquals("Informação inválida!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(busca).getNextStartedActivity());
        assertFalse(busca.findViewById(R.id.buscar_upex).isFocusable());
        // Clearing the vehicle field makes buscar_upex focusable again.
        veiculo.setText("");
        assertTrue(busca.findViewById(R.id.buscar_upex).isFocusable());
    }
}
