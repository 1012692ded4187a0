/*
 * Tests MonitoringActivity, where an evaluation starts from a vehicle number. A known vehicle
 * makes it store a Quiz filled from that vehicle's data and the logged-in instructor, with status
 * 0. It then starts FormActivity with the quiz id as the "id" extra. Empty or unknown numbers are
 * refused without storing anything, and back returns to the drawer.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Quiz;

@RunWith(RobolectricTestRunner.class)
public class MonitoringActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    private MonitoringActivity openMonitoring() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        drawer.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_avaliacao));
        return AppDriver.next(drawer, MonitoringActivity.class);
    }

    private List<Quiz> quizzes(MonitoringActivity a) throws Exception {
        // Reads every Quiz row through the app's database singleton.
        return DBHelperMivalixTelemetria.getInstance(a).getDao(Quiz.class).queryForAll();
    }

    @Test
    public void vehicleHeaderCreatesTheQuizAndOpensTheForm() throws Exception {
        MonitoringActivity monitoring = openMonitoring();
        ((TextView) monitoring.findViewById(R.id.buscar_veiculo)).setText("1001");
        monitoring.findViewById(R.id.continuar).performClick();
        // Waiting on isFinishing lets the lookup and insert complete before the database is read.
        AppDriver.waitFor(monitoring::isFinishing);

        Quiz quiz = quizzes(monitoring).get(0);
        assertEquals("1001", quiz.getVeiculo());
        assertEquals("João Pereira", quiz.getNomeMotorista());
        assertEquals("7001", quiz.getMatriculaMotorista());
        assertEquals("Terminal Central", quiz.getLocalEmbarque());
        assertEquals("Estação Norte", quiz.getLocalDesembarque());
        assertEquals("5001", quiz.getMatriculaInstrutor());
        assertEquals("Ana Souza", quiz.getNomeInstrutor());
        assertEquals("1", quiz.getIdInsertVeiculo());
        assertEquals(0, quiz.getStatus());
        Intent form = shadowOf(monitoring).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the quiz's generated id as a string extra; FormActivityTest reuses the
        // same extra to reopen a saved form.
        assertEquals(String.valueOf(quiz.getId()), form.getStringExtra("id"));
    }

    @Test
    public void emptyOrUnknownVehicleIsRefused() throws Exception {
        MonitoringActivity monitoring = openMonitoring();
        // An empty field is refused at once with a toast.
        monitoring.findViewById(R.id.continuar).performClick();
        assertEquals("Campo vazio!", ShadowToast.getTextOfLatestToast());

        ((TextView) monitoring.findViewById(R.id.buscar_veiculo)).setText("0");
        monitoring.findViewById(R.id.continuar).performClick();
        // Vehicle 0 is looked up and refused. The code waits for both the toast and the hidden
        // loading overlay before asserting that nothing was stored or started.
        AppDriver.waitFor(() -> "Veículo inválido!".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitFor(() -> monitoring.findViewById(R.id.loading_monitoring_container).getVisibility() != android.view.View.VISIBLE);
        assertEquals(0, quizzes(monitoring).size());
        assertNull(shadowOf(monitoring).getNextStartedActivity());

        // Back finishes monitoring and starts ActionActivity.
        monitoring.onBackPressed();
        assertTrue(monitoring.isFinishing());
        assertEquals(ActionActivity.class.getName(), shadowOf(monitoring).getNextStartedActivity().getComponent().getClassName());
    }
}
