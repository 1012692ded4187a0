/*
 * Checks the evaluation history: quizzes are written straight into the local ORMLite database,
 * then the consult screen is opened from the drawer. Only the logged-in user's two quizzes are
 * listed, the pending one first, each with an icon for its status. Tapping a row after its status
 * changes in the database switches that row's icon.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Quiz;
import br.com.mivalix.citgismobile.entity.User;

@RunWith(RobolectricTestRunner.class)
public class ConsultActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    /**
     * Each quiz gets the same date and statusFinished 1, and only user, vehicle, end time and
     * status vary. In these tests status 1 shows the checked icon and 0 the closed-box icon.
     */
    private static Quiz quiz(Dao<Quiz, Integer> dao, User user, String veiculo, String horaFim, int status) throws Exception {
        Quiz q = new Quiz();
        q.setUser(user);
        q.setVeiculo(veiculo);
        q.setDataQuiz("17/12/2026");
        q.setHoraFim(horaFim);
        q.setStatus(status);
        q.setStatusFinished(1);
        dao.create(q);
        return q;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads, through the Robolectric shadow, the resource id that the legend's background drawable
     * was created from.
     */
    private static int icon(View row) {
        return shadowOf(row.findViewById(R.id.image_legend).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsTheUsersEvaluationsWithTheirSyncIcon() throws Exception {
        ActionActivity drawer = AppDriver.logIn("ana", "ana123");
        DBHelperMivalixTelemetria db = DBHelperMivalixTelemetria.getInstance(drawer);
        Dao<User, Integer> users = db.getDao(User.class);
        Dao<Quiz, Integer> quizzes = db.getDao(Quiz.class);
        // The logged-in user is the row flagged IS_LOGGED. The second user exists only to own a
        // quiz that must not appear in the list.
        User ana = users.queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
        User bruno = new User();
        bruno.setLogin("bruno");
        users.create(bruno);
        quiz(quizzes, ana, "1001", "09:10", 1);
        quiz(quizzes, bruno, "2001", "09:20", 0);
        Quiz pendente = quiz(quizzes, ana, "1002", "", 0);

        NavigationView nav = drawer.findViewById(R.id.nav_view);
        drawer.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_consulta_avaliacao));
        ConsultActivity consult = AppDriver.next(drawer, ConsultActivity.class);
        ListView lv = consult.findViewById(R.id.list_view_quizes);
        // Makes the ListView build its child rows without a real layout pass, so getChildAt works
        // below.
        shadowOf(lv).populateItems();

        assertEquals(2, lv.getChildCount());
        View first = lv.getChildAt(0);
        View second = lv.getChildAt(1);
        // The pending quiz is first, with an empty hour and the closed-box icon. The finished quiz
        // of the same user follows.
        assertEquals("Veículo: 1002", text(first, R.id.quiz_name));
        assertEquals("", text(first, R.id.quiz_hour));
        assertEquals(R.drawable.close_box, icon(first));
        assertEquals("Veículo: 1001 | 17/12/2026 - 09:10",
                text(second, R.id.quiz_name) + text(second, R.id.quiz_data) + text(second, R.id.quiz_hour));
        assertEquals(R.drawable.checkbox_marked, icon(second));

        // The status changes only in the database. The click alone must make the row show the
        // checked icon, without the screen being reopened.
        pendente.setStatus(1);
        quizzes.update(pendente);
        first.findViewById(R.id.container_consult).performClick();
        assertEquals(R.drawable.checkbox_marked, icon(first));
    }
}
