/*
 * Drives the evaluation step under Robolectric: it reaches EvaluationActivity through the form for
 * vehicle 1002, changes one answer's spinner and the observation text, and finishes. It then
 * checks the toast, the stored Quiz and Question rows, and the screen started next. The
 * SnapshotBroadcasts shadow from FormActivityTest is applied so each broadcast carries a copy of
 * its Intent, as the form flow needs.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Question;
import br.com.mivalix.citgismobile.entity.Quiz;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FormActivityTest.SnapshotBroadcasts.class)
public class EvaluationActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    /**
     * Reuses FormActivityTest.openForm, presses the form's continue button and waits until the
     * form is finishing before asking AppDriver.next for the EvaluationActivity it started.
     */
    private EvaluationActivity openEvaluation() throws Exception {
        FormActivity form = FormActivityTest.openForm("1002");
        form.findViewById(R.id.continuar_form).performClick();
        AppDriver.waitFor(form::isFinishing);
        return AppDriver.next(form, EvaluationActivity.class);
    }

    /**
     * populateItems makes the ListView build its rows so getChildAt returns them. It runs on every
     * lookup, so the spinner is read from the rows as rebuilt after a selection change.
     */
    private static Spinner spinner(ListView lv, int row) {
        shadowOf(lv).populateItems();
        return lv.getChildAt(row).findViewById(R.id.spinner_evaluation);
    }

    @Test
    public void answersAreKeptAndTheEvaluationIsFinished() throws Exception {
        EvaluationActivity evaluation = openEvaluation();
        ListView lv = evaluation.findViewById(R.id.list_view_questions);
        shadowOf(lv).populateItems();
        assertEquals(5, lv.getChildCount());
        assertEquals("4 - Faz as curvas com segurança?", ((TextView) lv.getChildAt(3).findViewById(R.id.question)).getText().toString());

        Spinner s = spinner(lv, 1);
        assertEquals(3, s.getCount());
        assertEquals(0, s.getSelectedItemPosition());
        s.setSelection(2);
        // Laying the spinner out again and idling the main looper lets the selection change reach
        // its listener before the row is rebuilt and read again.
        s.layout(s.getLeft(), s.getTop(), s.getRight(), s.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
        // Reading position 2 from a freshly populated row shows the choice was kept in the
        // adapter's data, not only in the view that was changed.
        assertEquals(2, spinner(lv, 1).getSelectedItemPosition());

        ((TextView) lv.findViewById(R.id.et_observacao)).setText("Boa condução");
        evaluation.findViewById(R.id.continuar_evaluation).performClick();
        assertEquals(View.VISIBLE, evaluation.findViewById(R.id.finish_view).getVisibility());
        evaluation.findViewById(R.id.finalizar).performClick();

        assertEquals("Avaliação salva com sucesso!", ShadowToast.getTextOfLatestToast());
        DBHelperMivalixTelemetria db = DBHelperMivalixTelemetria.getInstance(evaluation);
        Quiz quiz = db.getDao(Quiz.class).queryForAll().get(0);
        assertEquals(1, quiz.getStatusFinished());
        assertEquals("Boa condução", quiz.getObservacao());
        // The end time depends on the clock, so only its shape (two digits, colon, two digits) is
        // checked.
        assertTrue(quiz.getHoraFim().matches("\\d\\d:\\d\\d"));
        // Position 2 of the three-item spinner on row 1 is stored as "Parcialmente" in the second
        // Question.
        assertEquals("Parcialmente", db.getDao(Question.class).queryForAll().get(1).getAnswer());
        assertEquals(ActionActivity.class.getName(), shadowOf(evaluation).getNextStartedActivity().getComponent().getClassName());
    }
}
