/*
 * Tests FormActivity, the header form for a vehicle's evaluation, reached through login, the
 * drawer's evaluation entry and the monitoring screen. One test checks the prefilled driver, place
 * and today's date and the date field's formatting. It then checks that continuing saves the
 * questionnaire as Question rows and opens EvaluationActivity, and it reopens the form in consult
 * mode to read back the saved date and time. The other test checks that an empty driver name or an
 * unknown vehicle stops the flow. openForm and the SnapshotBroadcasts shadow are also used by
 * EvaluationActivityTest.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Answer;
import br.com.mivalix.citgismobile.entity.Question;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FormActivityTest.SnapshotBroadcasts.class)
public class FormActivityTest {

    /** Android parcels a broadcast when it is sent; Robolectric keeps the Intent, which the app reuses and changes. */
    @Implements(className = "android.app.ContextImpl")
    public static class SnapshotBroadcasts extends ShadowContextImpl {
        @Implementation
        @Override
        protected void sendBroadcast(Intent intent) {
            // The copy constructor takes the action, component and extras as they are at send
            // time. Recording and delivery are still left to ShadowContextImpl.
            super.sendBroadcast(new Intent(intent));
        }
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    /** Drawer → evaluation → vehicle header: the form the app opens for that vehicle. */
    static FormActivity openForm(String vehicle) throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        drawer.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_avaliacao));
        MonitoringActivity monitoring = AppDriver.next(drawer, MonitoringActivity.class);
        ((TextView) monitoring.findViewById(R.id.buscar_veiculo)).setText(vehicle);
        monitoring.findViewById(R.id.continuar).performClick();
        // Waiting for monitoring to finish lets its vehicle lookup complete; the form is then
        // taken from the intent monitoring started.
        AppDriver.waitFor(monitoring::isFinishing);
        return AppDriver.next(monitoring, FormActivity.class);
    }

    private static String text(FormActivity f, int id) {
        return ((TextView) f.findViewById(id)).getText().toString();
    }

    private List<Question> questions(FormActivity f) throws Exception {
        // Reads every stored Question through the app's database singleton, so it sees what the
        // activity wrote.
        return DBHelperMivalixTelemetria.getInstance(f).getDao(Question.class).queryForAll();
    }

    @Test
    public void formDownloadsTheQuestionnaireAndOpensTheEvaluation() throws Exception {
        FormActivity form = openForm("1001");
        assertEquals("João Pereira", text(form, R.id.nome_motorista));
        assertEquals("Terminal Central", text(form, R.id.local_embarque));
        // The date defaults to today in dd/MM/yyyy, and the expected value is built with the same
        // pattern, so the test passes on any day.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), text(form, R.id.data));
        TextView data = form.findViewById(R.id.data);
        data.setText("");
        // Appending one digit at a time lets the field's formatting react to each change: 01122026
        // becomes 01/12/2026 with slashes after day and month.
        for (char c : "01122026".toCharArray()) {
            data.append(String.valueOf(c));
        }
        assertEquals("01/12/2026", text(form, R.id.data));
        ((TextView) form.findViewById(R.id.hora_inicio)).setText("07:15");

        form.findViewById(R.id.continuar_form).performClick();
        AppDriver.waitFor(form::isFinishing);

        Intent evaluation = shadowOf(form).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), evaluation.getComponent().getClassName());
        List<Question> qs = questions(form);
        // The downloaded questionnaire holds three questions. The first is stored with "Sim" as
        // its answer, and the third has id 3 and the two options "Sim" and "Não" in that order.
        assertEquals(3, qs.size());
        assertEquals("Respeita os limites de velocidade?", qs.get(0).getQuestion());
        assertEquals(3, qs.get(2).getIdQuestionGiz());
        assertEquals("Sim", qs.get(0).getAnswer());
        List<String> answers = new ArrayList<>();
        for (Answer a : qs.get(2).getAnswers()) {
            answers.add(a.getAnswer());
        }
        assertEquals(List.of("Sim", "Não"), answers);

        // Reopening with the same quiz id and cameFromConsult set to true loads the saved record:
        // the typed date and the 07:15 start time come back.
        Intent consult = new Intent(form, FormActivity.class).putExtra("id", form.getIntent().getStringExtra("id")).putExtra("cameFromConsult", true);
        FormActivity again = Robolectric.buildActivity(FormActivity.class, consult).setup().get();
        assertEquals("01/12/2026 07:15", text(again, R.id.data) + " " + text(again, R.id.hora_inicio));
    }

    @Test
    public void requiredFieldAndUnknownVehicleAreRefused() throws Exception {
        FormActivity form = openForm("1001");
        ((TextView) form.findViewById(R.id.nome_motorista)).setText("");
        // With the driver name empty, the click is refused with a toast and the loading overlay is
        // left hidden.
        form.findViewById(R.id.continuar_form).performClick();
        assertEquals("Preencha o campo Nome Motorista corretamente!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.loading_form_container).getVisibility());

        ((TextView) form.findViewById(R.id.nome_motorista)).setText("João Pereira");
        ((TextView) form.findViewById(R.id.veiculo)).setText("9999");
        // An unknown vehicle number shows the loading overlay. Once it hides again, no questions
        // are stored and no screen is started.
        form.findViewById(R.id.continuar_form).performClick();
        AppDriver.waitFor(() -> form.findViewById(R.id.loading_form_container).getVisibility() == View.GONE);
        assertEquals(0, questions(form).size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
