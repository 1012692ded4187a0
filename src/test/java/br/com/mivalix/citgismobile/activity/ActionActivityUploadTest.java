/*
 * Robolectric tests of the background upload of finished evaluations (Quiz rows) run by the
 * drawer, plus one schema upgrade. A quiz built through the evaluation screens must reach status 1
 * with today's sync date. Only quizzes allowed by the canUpload preference, having questions and
 * accepted by the server may change status, and a destroyed drawer must stop uploading. The last
 * test checks that a version 1 database gains the OBSERVACAO column.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.constants.Constants;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Question;
import br.com.mivalix.citgismobile.entity.Quiz;
import br.com.mivalix.citgismobile.entity.User;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FormActivityTest.SnapshotBroadcasts.class)
public class ActionActivityUploadTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    /**
     * Unlike AppDriver.waitFor, this advances the main looper's clock one second per round so
     * delayed or repeating tasks posted by the drawer run. The 20 ms sleeps leave time for
     * OkHttp's threads, within 10 s of real time.
     */
    private static void runLoopUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
    }

    /**
     * Reads the quiz fresh from the database on each call so status changes written by the upload
     * show up. SQL failures become unchecked so the method can be called inside a BooleanSupplier
     * lambda.
     */
    private static Quiz quiz(Context c, int id) {
        try {
            Dao<Quiz, Integer> dao = DBHelperMivalixTelemetria.getInstance(c).getDao(Quiz.class);
            return dao.queryForId(id);
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks a real evaluation: vehicle "1001" on the monitoring screen, the form, then the
     * evaluation screen's continue and finish buttons. The new quiz starts at status 0 and must
     * later become 1 with today's date as its sync date.
     */
    @Test
    public void finishedEvaluationIsUploadedAndMarkedSynced() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        drawer.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_avaliacao));
        MonitoringActivity monitoring = AppDriver.next(drawer, MonitoringActivity.class);
        ((TextView) monitoring.findViewById(R.id.buscar_veiculo)).setText("1001");
        monitoring.findViewById(R.id.continuar).performClick();
        // MonitoringActivity finishes after starting the form, so waiting for it to finish ensures
        // the form's intent is ready.
        AppDriver.waitFor(monitoring::isFinishing);
        ActivityController<FormActivity> formCtl = Robolectric.buildActivity(FormActivity.class,
                shadowOf(monitoring).getNextStartedActivity()).setup();
        FormActivity form = formCtl.get();
        form.findViewById(R.id.continuar_form).performClick();
        AppDriver.waitFor(form::isFinishing);
        // The form is paused before the evaluation screen is built and stopped and destroyed
        // after, following the order of a screen change on a device.
        formCtl.pause();
        EvaluationActivity evaluation = AppDriver.next(form, EvaluationActivity.class);
        formCtl.stop().destroy();
        evaluation.findViewById(R.id.continuar_evaluation).performClick();
        evaluation.findViewById(R.id.finalizar).performClick();
        ActionActivity action = AppDriver.next(evaluation, ActionActivity.class);

        // The quiz id reaches the form as a string extra, which is why it is parsed here.
        int id = Integer.parseInt(form.getIntent().getStringExtra("id"));
        // Right after finishing, the quiz is still unsynced; the upload happens later on the
        // looper.
        assertEquals(0, quiz(action, id).getStatus());
        runLoopUntil(() -> quiz(action, id).getStatus() == 1);
        // Expects today's date as dd/MM/yyyy in the default locale, so the check assumes the test
        // runs within one day.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), quiz(action, id).getDataSync());
    }

    /**
     * Stores a finished quiz (status finished 1) for the given user and vehicle "1001". When
     * withQuestion is true, it also stores one question answered "Sim", so each case differs from
     * a valid quiz in one field only.
     */
    private Quiz finishedQuiz(DBHelperMivalixTelemetria db, User user, String motorista, boolean withQuestion) throws Exception {
        Quiz q = new Quiz();
        q.setUser(user);
        q.setVeiculo("1001");
        q.setDataQuiz("17/12/2026");
        q.setHoraInicio("08:00");
        q.setMatriculaInstrutor(user.getMatricula());
        q.setMatriculaMotorista(motorista);
        q.setStatusFinished(1);
        db.getDao(Quiz.class).create(q);
        if (withQuestion) {
            Question question = new Question();
            question.setQuiz(q);
            question.setIdQuestionGiz(1);
            question.setAnswer("Sim");
            db.getDao(Question.class).create(question);
        }
        return q;
    }

    @Test
    public void onlyAllowedQuizzesWithAnswersAcceptedByTheServerAreMarkedSynced() throws Exception {
        ActionActivity action = AppDriver.logIn("ana", "ana123");
        DBHelperMivalixTelemetria db = DBHelperMivalixTelemetria.getInstance(action);
        Dao<User, Integer> users = db.getDao(User.class);
        User user = users.queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
        // Differs from the valid quiz only by having no question rows.
        Quiz semPerguntas = finishedQuiz(db, user, "7001", false);
        // Differs from the valid quiz only by a blank driver matricula, which the test expects the
        // server to refuse.
        Quiz recusado = finishedQuiz(db, user, "", true);
        Quiz valido = finishedQuiz(db, user, "7001", true);

        // With canUpload false, 15 seconds of looper time in five steps must leave even the valid
        // quiz unsynced.
        action.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE).edit().putBoolean("canUpload", false).apply();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(50);
        }
        assertEquals(0, quiz(action, valido.getId()).getStatus());

        // Once uploads are allowed again, the valid quiz must sync. Further looper time then gives
        // any attempt on the other two quizzes the chance to run before they are checked.
        action.getSharedPreferences(Constants.SHARED_PREF_KEY, Context.MODE_PRIVATE).edit().putBoolean("canUpload", true).apply();
        runLoopUntil(() -> quiz(action, valido.getId()).getStatus() == 1);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(50);
        }
        assertEquals(0, quiz(action, semPerguntas.getId()).getStatus());
        assertEquals(0, quiz(action, recusado.getId()).getStatus());
    }

    /**
     * Builds the drawer by hand from the login intent so its controller can be destroyed. A quiz
     * created after that must stay at status 0 through 15 seconds of looper time.
     */
    @Test
    public void aClosedDrawerUploadsNoMore() throws Exception {
        Intent next = AppDriver.submitLogin(AppDriver.openLogin(), "ana", "ana123");
        ActivityController<ActionActivity> drawer = Robolectric.buildActivity(ActionActivity.class, next).setup();
        DBHelperMivalixTelemetria db = DBHelperMivalixTelemetria.getInstance(drawer.get());
        User user = db.getDao(User.class).queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
        drawer.pause().stop().destroy();
        Quiz valido = finishedQuiz(db, user, "7001", true);

        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(50);
        }
        assertEquals(0, quiz(drawer.get(), valido.getId()).getStatus());
    }

    /**
     * Rebuilds a version 1 schema by dropping OBSERVACAO and setting the user version to 1. The
     * test then checks that a reopened helper restores the column so an observation value
     * round-trips.
     */
    @Test
    public void aVersionOneDatabaseGainsTheObservationColumn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = DBHelperMivalixTelemetria.getInstance(context).getWritableDatabase();
        old.execSQL("ALTER TABLE TELEMETRIA_QUIZ DROP COLUMN OBSERVACAO");
        old.setVersion(1);
        // Releasing the helper makes the next getInstance open the file again and run the upgrade
        // from version 1.
        DBHelperMivalixTelemetria.liberaInstancia();

        Quiz quiz = new Quiz();
        quiz.setObservacao("Boa condução");
        Dao<Quiz, Integer> quizzes = DBHelperMivalixTelemetria.getInstance(context).getDao(Quiz.class);
        quizzes.create(quiz);
        assertEquals("Boa condução", quizzes.queryForId(quiz.getId()).getObservacao());
    }
}
