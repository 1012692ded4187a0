/*
 * Tests PedPanelActivity, reached through the drawer's equipment group with
 * GokSearchVehicleUpexTest.pelaGaveta. It checks the totals and per-PED rows for one operator, and
 * that refresh reloads for the operator code in shared preferences. It also checks that a user
 * given only this panel still reaches it, and that an operator with no PEDs gets a no-data toast
 * and an empty list. The h1200dp qualifier gives a 1200dp-tall screen, leaving room for every row
 * to be laid out, which the getChildCount checks rely on.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PedPanelActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    private static PedPanelActivity abrePainel(String login, String pass) throws Exception {
        PedPanelActivity painel = GokSearchVehicleUpexTest.pelaGaveta(login, pass, R.id.nav_painel_ped, PedPanelActivity.class);
        espera(painel);
        return painel;
    }

    /**
     * Waits until the loading overlay is gone, then idles the main looper so pending layout runs
     * before children are counted.
     */
    private static void espera(PedPanelActivity painel) throws Exception {
        AppDriver.waitFor(() -> painel.findViewById(R.id.loading_container).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icone(View v, int id) {
        // Returns the resource id the ImageView's drawable was created from, which lets the test
        // tell the status icons apart.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void panelShowsTotalsAndOneRowPerPedAndRefreshRepeatsTheCall() throws Exception {
        PedPanelActivity painel = abrePainel("ana", "ana123");
        // The decor view is searched so the summary fields are found anywhere in the window; the
        // five counts come from the server's data for the first operator.
        assertEquals("3", texto(painel.getWindow().getDecorView(), R.id.tv_total_ped_valor));
        assertEquals("1", texto(painel.getWindow().getDecorView(), R.id.tv_gprs_ok_valor));
        assertEquals("1", texto(painel.getWindow().getDecorView(), R.id.tv_gprs_verificar_valor));
        assertEquals("2", texto(painel.getWindow().getDecorView(), R.id.tv_arq_ope_ok_valor));
        assertEquals("1", texto(painel.getWindow().getDecorView(), R.id.tv_arq_ope_verificar_valor));
        RecyclerView rc = painel.findViewById(R.id.rc_ped);
        assertEquals(3, rc.getChildCount());
        // The third row has stop 13 and UPEX 803, with sinal_cz and sinal_vm icons for its two
        // statuses, while the first row shows sinal_vd.
        View linha = rc.getChildAt(2);
        assertEquals("13", texto(linha, R.id.tv_cod_parada));
        assertEquals("803", texto(linha, R.id.tv_upex));
        assertEquals(R.drawable.sinal_cz, icone(linha, R.id.iv_gprs));
        assertEquals(R.drawable.sinal_vm, icone(linha, R.id.iv_arq_ope));
        assertEquals(R.drawable.sinal_vd, icone(rc.getChildAt(0), R.id.iv_gprs));

        // commit writes synchronously, so operator 2 is already stored when refresh reads
        // codOperadoraAtual. That operator has one PED, UPEX 804.
        painel.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE).edit()
                .putString("codOperadoraAtual", "2").commit();
        painel.onOptionsItemSelected(new RoboMenuItem(R.id.refresh_button));
        // Refresh shows the loading overlay at once, before the new data arrives.
        assertEquals(View.VISIBLE, painel.findViewById(R.id.loading_container).getVisibility());
        espera(painel);
        assertEquals("1", texto(painel.getWindow().getDecorView(), R.id.tv_total_ped_valor));
        // The same RecyclerView instance is reused after refresh and now holds one row.
        assertEquals(1, rc.getChildCount());
        assertEquals("804", texto(rc.getChildAt(0), R.id.tv_upex));
    }

    @Test
    public void aUserWithThePedPanelAloneReachesItThroughTheEquipmentGroup() throws Exception {
        // davi also reaches the panel through the equipment group and sees the same three PEDs.
        PedPanelActivity painel = abrePainel("davi", "davi123");
        assertEquals("3", texto(painel.getWindow().getDecorView(), R.id.tv_total_ped_valor));
        assertEquals(3, ((RecyclerView) painel.findViewById(R.id.rc_ped)).getChildCount());
    }

    @Test
    public void operatorWithoutPedsShowsNoData() throws Exception {
        PedPanelActivity painel = abrePainel("carla", "carla123");
        // carla's operator has no PEDs, so the no-data toast is shown and the list stays empty.
        assertEquals(painel.getString(R.string.nao_encontrado_dados), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) painel.findViewById(R.id.rc_ped)).getChildCount());
    }
}
