/*
 * Tests sending a message to a vehicle from the CIV panel. setUp logs in, opens CivPanelActivity
 * from the drawer, asks for vehicle 1001 and waits until the panel group is visible. openMessage
 * then goes through CivVeiculoActivity to MessageActivity. One test sends a text and finds it
 * among the three messages listed for the vehicle; the other checks that an empty text is refused
 * and the screen stays open.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Panel left loaded by setUp; both tests start their navigation from it.
     */
    private CivPanelActivity panel;

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        drawer.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_civ));
        panel = AppDriver.next(drawer, CivPanelActivity.class);
        ((TextView) panel.findViewById(R.id.et_veiculo_get)).setText("1001");
        panel.findViewById(R.id.fb_get).performClick();
        AppDriver.waitFor(() -> panel.findViewById(R.id.cg_painel_civ).getVisibility() == View.VISIBLE);
    }

    private MessageActivity openMessage() throws Exception {
        CivVeiculoActivity veiculo = AppDriver.tap(panel, R.id.iv_veiculo, CivVeiculoActivity.class);
        return AppDriver.tap(veiculo, R.id.fb_message, MessageActivity.class);
    }

    @Test
    public void sentMessageClosesTheScreenAndShowsAmongTheVehiclesMessages() throws Exception {
        MessageActivity tela = openMessage();
        ((TextView) tela.findViewById(R.id.et_mensagem)).setText("Retorne ao terminal");
        tela.findViewById(R.id.bt_enviar).performClick();
        AppDriver.waitFor(tela::isFinishing);
        assertEquals("Mensagem enviada com sucesso!", ShadowToast.getTextOfLatestToast());

        CivMensagensActivity mensagens = AppDriver.tap(panel, R.id.iv_mensagem, CivMensagensActivity.class);
        RecyclerView rc = mensagens.findViewById(R.id.rc_civ_mensagens);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout at 1000x2000 binds the rows, so
        // getChildCount counts the rows shown.
        rc.measure(0, 0);
        rc.layout(0, 0, 1000, 2000);
        assertEquals(3, rc.getAdapter().getItemCount());
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < rc.getChildCount(); i++)
            textos.add(((TextView) rc.getChildAt(i).findViewById(R.id.tv_mensagem_valor)).getText().toString());
        // The list is passed as the failure message, so a mismatch shows what was actually listed.
        assertTrue(textos.toString(), textos.contains("Retorne ao terminal"));
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        MessageActivity tela = openMessage();
        // An empty message is refused with a toast, without showing the loading overlay and
        // without finishing the screen.
        tela.findViewById(R.id.bt_enviar).performClick();
        assertEquals("Escreva uma mensagem!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tela.findViewById(R.id.loading_login_container).getVisibility());
        assertFalse(tela.isFinishing());
    }
}
