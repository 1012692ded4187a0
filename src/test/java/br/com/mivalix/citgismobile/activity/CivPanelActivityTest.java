/*
 * Exercises the vehicle panel, where a typed vehicle code loads a grid of tiles and each tile
 * opens a screen with that vehicle's data from the stub server. panelFor chains the steps: log in,
 * open the panel from the drawer, type the code, press the fetch button and wait for the tile
 * grid. Most tests then tap one tile through AppDriver.tap and inspect the returned screen. Other
 * tests cover remembering the vehicle for the next panel, reaching the panel from the equipment
 * resume list, and refusals for an empty, unknown or restricted vehicle or a tile without data.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;

@RunWith(RobolectricTestRunner.class)
public class CivPanelActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    /**
     * Selects the vehicle-panel item of the drawer's navigation menu and returns the panel screen
     * started from the drawer.
     */
    private static CivPanelActivity openPanel(ActionActivity drawer) {
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        drawer.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_civ));
        return AppDriver.next(drawer, CivPanelActivity.class);
    }

    /**
     * Uses the default test login. The three-argument overload lets a test log in as the user
     * whose vehicle restriction is under test.
     */
    private static CivPanelActivity panelFor(String veiculo) throws Exception {
        return panelFor("ana", "ana123", veiculo);
    }

    private static CivPanelActivity panelFor(String login, String pass, String veiculo) throws Exception {
        CivPanelActivity panel = openPanel(AppDriver.logIn(login, pass));
        ((TextView) panel.findViewById(R.id.et_veiculo_get)).setText(veiculo);
        panel.findViewById(R.id.fb_get).performClick();
        View tiles = panel.findViewById(R.id.cg_painel_civ);
        // The tile grid only becomes visible after the lookup answers, so every panelFor caller
        // starts from a loaded vehicle.
        AppDriver.waitFor(() -> tiles.getVisibility() == View.VISIBLE);
        return panel;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView in Robolectric has no child views until it is measured and laid out. The
     * fixed 1000 by 2000 box gives the layout manager room for the first rows, and a row that does
     * not fit comes back null.
     */
    private static View row(Activity a, int recycler, int pos) {
        RecyclerView rc = a.findViewById(recycler);
        rc.measure(0, 0);
        rc.layout(0, 0, 1000, 2000);
        return rc.getLayoutManager().findViewByPosition(pos);
    }

    /**
     * A successful lookup is remembered. A second panel opened from the same drawer shows the same
     * code once it loads on its own.
     */
    @Test
    public void typedVehicleShowsTheTilesAndIsRememberedForTheNextPanel() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        CivPanelActivity panel = openPanel(drawer);
        ((TextView) panel.findViewById(R.id.et_veiculo_get)).setText("1001");
        panel.findViewById(R.id.fb_get).performClick();
        AppDriver.waitFor(() -> panel.findViewById(R.id.cg_painel_civ).getVisibility() == View.VISIBLE);
        assertEquals("1001", text(panel, R.id.tv_veiculo_edit));

        CivPanelActivity again = openPanel(drawer);
        // Robolectric does not deliver window focus here, so the test calls the callback itself.
        // The wait for the tiles starts only after this call.
        again.onWindowFocusChanged(true);
        AppDriver.waitFor(() -> again.findViewById(R.id.cg_painel_civ).getVisibility() == View.VISIBLE);
        assertEquals("1001", text(again, R.id.tv_veiculo_edit));
    }

    @Test
    public void vehicleRowOfTheEquipmentPanelOpensThePanelForThatVehicle() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        drawer.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_painel_equipamento));
        FilterActivity filtro = AppDriver.next(drawer, FilterActivity.class);
        Spinner filtros = filtro.findViewById(R.id.spinner_filter);
        // The filter spinner must have entries before continue is tapped, otherwise the resume
        // screen would open without a selected filter.
        AppDriver.waitFor(() -> filtros.getCount() > 0);
        ResumeActivity resumo = AppDriver.tap(filtro, R.id.continuar, ResumeActivity.class);
        ResumeVehiclesActivity lista = AppDriver.tap(resumo, R.id.resume_container, ResumeVehiclesActivity.class);
        ListView lv = lista.findViewById(R.id.resume_list);
        // The ListView has no laid-out children, so the first row is built straight from the
        // adapter. Clicking its keys container opens the panel for that row's vehicle.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.keys_container).performClick();

        CivPanelActivity panel = AppDriver.next(lista, CivPanelActivity.class);
        panel.onWindowFocusChanged(true);
        AppDriver.waitFor(() -> panel.findViewById(R.id.cg_painel_civ).getVisibility() == View.VISIBLE);
        assertEquals("1001", text(panel, R.id.tv_veiculo_edit));
    }

    /**
     * With an empty field, the refusal is a toast and loading never starts. With unknown code
     * 9999, loading ends with a not-found toast and no tiles, and the veiculoCiv preference stays
     * empty, so a failed lookup is not remembered.
     */
    @Test
    public void emptyOrUnknownVehicleIsRefusedAndNoTilesAppear() throws Exception {
        CivPanelActivity panel = openPanel(AppDriver.logIn("ana", "ana123"));
        panel.findViewById(R.id.fb_get).performClick();
        assertEquals("Informe o veículo!", ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, panel.findViewById(R.id.loading_container).getVisibility());
        ((TextView) panel.findViewById(R.id.et_veiculo_get)).setText("9999");
        panel.findViewById(R.id.fb_get).performClick();
        AppDriver.waitFor(() -> panel.findViewById(R.id.loading_container).getVisibility() == View.GONE);
        assertEquals("Não foi encontrado um veículo válido!", ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, panel.findViewById(R.id.cg_painel_civ).getVisibility());
        assertEquals("", panel.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE)
                .getString("veiculoCiv", ""));
    }

    /**
     * Waits for loading to end, then expects the no-data toast and no started activity. Using peek
     * leaves the started-intent queue as it was.
     */
    private static void assertTileRefused(CivPanelActivity panel, int tile) throws Exception {
        panel.findViewById(tile).performClick();
        AppDriver.waitFor(() -> panel.findViewById(R.id.loading_container).getVisibility() == View.GONE);
        assertEquals("Não foram encontrados dados!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(panel).peekNextStartedActivity());
    }

    @Test
    public void tileWithoutDataOpensNoScreen() throws Exception {
        assertTileRefused(panelFor("1003"), R.id.iv_viagem_atual);
    }

    @Test
    public void tileOfAVehicleOutsideTheUsersRestrictionOpensNoScreen() throws Exception {
        // For the second user, vehicle 1001 falls outside the restriction, so its vehicle tile is
        // refused in the same way as a tile without data.
        assertTileRefused(panelFor("bruno", "bruno123", "1001"), R.id.iv_veiculo);
    }

    @Test
    public void vehicleTileShowsTheVehicleWithMapAndMessageButtons() throws Exception {
        CivVeiculoActivity tela = AppDriver.tap(panelFor("1001"), R.id.iv_veiculo, CivVeiculoActivity.class);
        assertEquals("Veículo 1001 - Veículo", tela.getTitle().toString());
        assertEquals("ABC1D23", text(tela, R.id.tv_placa_valor));
        assertEquals("Av. Afonso Pena 1500", text(tela, R.id.tv_localizacao_valor));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.fb_message).getVisibility());

        // The map button starts the map screen with the coordinates as doubles under Lat and Long.
        // The 0 default would make a missing extra fail, and 1e-9 absorbs floating-point noise.
        tela.findViewById(R.id.fb_mapa).performClick();
        Intent mapa = shadowOf(tela).getNextStartedActivity();
        assertEquals(MapGokActivity.class.getName(), mapa.getComponent().getClassName());
        assertEquals(-19.9245, mapa.getDoubleExtra("Lat", 0), 1e-9);
        assertEquals(-43.9352, mapa.getDoubleExtra("Long", 0), 1e-9);
    }

    @Test
    public void currentTripTileShowsTheOpenTrip() throws Exception {
        // The default zone is pinned so the departure time renders as the expected clock value.
        // The finally block restores it so later tests in the same JVM keep their zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        try {
            CivViagemAbertaActivity tela = AppDriver.tap(panelFor("1001"), R.id.iv_viagem_atual, CivViagemAbertaActivity.class);
            assertEquals("101 - Centro - Norte", text(tela, R.id.tv_linha_valor));
            assertEquals("João Pereira", text(tela, R.id.tv_rodoviario_valor));
            // endsWith because the field puts a date in front of the time.
            assertTrue(text(tela, R.id.tv_saida_pc_valor).endsWith("08:31:00"));
            assertEquals("00:55:00", text(tela, R.id.tv_tempo_previsto_valor));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void recentTripsTileListsTheVehiclesTrips() throws Exception {
        CivViagensRecentesActivity tela = AppDriver.tap(panelFor("1001"), R.id.iv_viagem_recente, CivViagensRecentesActivity.class);
        assertEquals(3, ((RecyclerView) tela.findViewById(R.id.rc_viagens_recentes)).getAdapter().getItemCount());
        assertEquals("9003", ((TextView) row(tela, R.id.rc_viagens_recentes, 0).findViewById(R.id.tv_cod_viagem_valor)).getText().toString());
    }

    @Test
    public void nextTripsTileListsTheTripsStillToRun() throws Exception {
        CivProximasViagensActivity tela = AppDriver.tap(panelFor("1001"), R.id.iv_viagem_proxima, CivProximasViagensActivity.class);
        View first = row(tela, R.id.rc_proximas_viagens, 0);
        // Only one trip is still to run, and its scheduled time is read from the first row laid
        // out above.
        assertEquals(1, ((RecyclerView) tela.findViewById(R.id.rc_proximas_viagens)).getAdapter().getItemCount());
        assertEquals("10:00:00", ((TextView) first.findViewById(R.id.tv_hora_prog_valor)).getText().toString());
    }

    @Test
    public void alarmTilesListRecentAndTelemetryAlarmsAndAnOpenAlarmCanBeActedOn() throws Exception {
        CivPanelActivity panel = panelFor("1001");
        CivAlarmesActivity recentes = AppDriver.tap(panel, R.id.iv_alarme_recente, CivAlarmesActivity.class);
        assertEquals("Veículo 1001 - Alarmes Recentes", recentes.getTitle().toString());
        // Row 0 is an open alarm and row 1 one already handled. Only the open one leads to the
        // action screen, as the two clicks below check.
        View aberto = row(recentes, R.id.rc_alarmes_recentes, 0);
        View tratado = row(recentes, R.id.rc_alarmes_recentes, 1);
        assertEquals("Excesso de velocidade", ((TextView) aberto.findViewById(R.id.tv_tipo_alarme_valor)).getText().toString());
        tratado.performClick();
        assertEquals(null, shadowOf(recentes).peekNextStartedActivity());
        aberto.performClick();
        AlarmesActionActivity acao = AppDriver.next(recentes, AlarmesActionActivity.class);
        // The location on the action screen fills in after a request, so the test waits for
        // non-empty text before comparing.
        AppDriver.waitFor(() -> text(acao, R.id.tv_localizacao_valor).length() > 0);
        assertEquals("Av. Cristiano Machado 2100", text(acao, R.id.tv_localizacao_valor));

        CivAlarmesActivity telemetria = AppDriver.tap(panel, R.id.iv_telemetria, CivAlarmesActivity.class);
        assertEquals("Veículo 1001 - Telemetria", telemetria.getTitle().toString());
        assertEquals(5, ((RecyclerView) telemetria.findViewById(R.id.rc_alarmes_recentes)).getAdapter().getItemCount());
        // Telemetry lists five alarms. Only rows of the harsh-acceleration type must show the
        // action icon, and the other rows are not checked.
        for (int i = 0; i < 5; i++) {
            View alarme = row(telemetria, R.id.rc_alarmes_recentes, i);
            if (((TextView) alarme.findViewById(R.id.tv_tipo_alarme_valor)).getText().toString().equals("Aceleração brusca"))
                assertEquals(View.VISIBLE, alarme.findViewById(R.id.iv_acao_alarme).getVisibility());
        }
    }

    @Test
    public void messagesTileListsTheVehiclesMessages() throws Exception {
        CivMensagensActivity tela = AppDriver.tap(panelFor("1001"), R.id.iv_mensagem, CivMensagensActivity.class);
        assertEquals(2, ((RecyclerView) tela.findViewById(R.id.rc_civ_mensagens)).getAdapter().getItemCount());
        assertEquals("Recebido, siga viagem", ((TextView) row(tela, R.id.rc_civ_mensagens, 0).findViewById(R.id.tv_mensagem_valor)).getText().toString());
    }

    @Test
    public void equipmentTileShowsTheVehiclesEquipment() throws Exception {
        CivEquipamentosActivity tela = AppDriver.tap(panelFor("1001"), R.id.iv_equipamento, CivEquipamentosActivity.class);
        assertEquals("Veículo 1001 - Equipamentos", tela.getTitle().toString());
        assertEquals("EQ-0055", text(tela, R.id.tv_equip_valor));
        assertEquals("356938035643809", text(tela, R.id.tv_imei_valor));
        // An equipment without a line-closing value shows an empty string rather than a
        // placeholder.
        assertEquals("", text(tela, R.id.tv_fechamento_linha_valor));
    }
}
