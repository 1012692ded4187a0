/*
 * Shows the quizzes saved in the local database for the logged-in user in a ListView, highest id
 * first. onCreate loads the user and that user's Quiz rows and copies them into QuizAdapter. An
 * SQLException there only prints a stack trace and leaves the list without an adapter. Each row is
 * read again from the database by quiz id when drawn, and its icon shows status 0 with one
 * drawable and any other status with another.
 */
package br.com.mivalix.citgismobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Quiz;
import br.com.mivalix.citgismobile.entity.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConsultActivity extends AppCompatActivity {

  /**
   * Logged user, taken in onCreate from the first row with IS_LOGGED true and used to filter
   * quizzes by their USER column.
   */
  User user;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_consult);

		/*
     * action bar configuration
		 */
    setTitle("Consulta");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    ListView consulta_lista = null;
    QuizAdapter quizAdapter = null;

    try {
        /*
        *  Lista das consultas realizadas de acordo com o usuário logado
        */
      consulta_lista = findViewById(R.id.list_view_quizes);

      quizAdapter = new QuizAdapter(this.getApplicationContext());

      user = DBHelperMivalixTelemetria.getInstance(this.getApplicationContext())
          .getDao(User.class).queryBuilder()
          .where().eq("IS_LOGGED", true).queryForFirst();

      // orderBy("ID", false) sorts in descending order, so id 12 is listed before id 11.
      List<Quiz> quizes = DBHelperMivalixTelemetria
          .getInstance(this.getApplicationContext()).getDao(Quiz.class).queryBuilder()
          .orderBy("ID", false)
          .where().eq("USER", user)
          .query();
      for (Quiz quiz : quizes) {
        quizAdapter.addItem(quiz);
      }

      consulta_lista.setAdapter(quizAdapter);
    } catch (SQLException e) {
      e.printStackTrace();
    }

  }

  @Override
  public boolean onSupportNavigateUp() {
    this.finish();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    return true;

  }

  @Override
  public void onBackPressed() {
    onSupportNavigateUp();
  }

  /**
   * Keeps the quizzes in the order they were added. getItem returns null and getItemId returns 0
   * for every position, so rows cannot be looked up through them.
   */
  @SuppressLint("ResourceAsColor")
  class QuizAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<Quiz> quizes = new ArrayList<>();

    QuizAdapter(Context context) {
      this.context = context;
    }

    public void addItem(Quiz item) {
      quizes.add(item);
    }

    @Override
    public int getCount() {
      return quizes.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @SuppressLint("ViewHolder")
    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

      try {

        // A new row view is inflated on every call, and the passed convertView is replaced rather
        // than reused.
        LayoutInflater inflater = (LayoutInflater) ConsultActivity.this
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.list_quiz_row, parent, false);

        // The quiz is fetched again by the id of the listed item, so the row shows the values
        // stored now rather than the copy held in the list.
        Quiz quiz = DBHelperMivalixTelemetria.getInstance(ConsultActivity.this.getApplicationContext())
            .getDao(Quiz.class).queryBuilder().where()
            .eq("ID", quizes.get(position).getId()).queryForFirst();

        final ImageView image = convertView.findViewById(R.id.image_legend);

        TextView quizName = convertView.findViewById(R.id.quiz_name);
        TextView quizData = convertView.findViewById(R.id.quiz_data);
        TextView quizHour = convertView.findViewById(R.id.quiz_hour);

        final RelativeLayout layout = convertView.findViewById(R.id.container_consult);

        quizName.setText("Veículo: " + quiz.getVeiculo());
        quizData.setText(" | " + quiz.getDataQuiz().toString());

        // The end hour is appended only when it is not the empty string; otherwise the hour view
        // keeps the text from the layout.
        if (quiz.getHoraFim().compareTo("") != 0) {
          quizHour.setText(" - " + quiz.getHoraFim());
        }

        if (quiz.getStatus() == 0) {
          image.setBackgroundResource(R.drawable.close_box);

          // Only rows with status 0 get a click listener. A click reads the quiz again and
          // switches to the marked icon if its stored status is no longer 0.
          layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              try {
                Quiz quizAtual = DBHelperMivalixTelemetria.getInstance(ConsultActivity.this.getApplicationContext())
                    .getDao(Quiz.class).queryBuilder().where().eq("ID", quizes.get(position).getId()).queryForFirst();
                if (quizAtual.getStatus() == 0) {
                  image.setBackgroundResource(R.drawable.close_box);
                } else {
                  image.setBackgroundResource(R.drawable.checkbox_marked);
                }
              } catch (SQLException e) {
                e.printStackTrace();
              }
            }
          });
        } else {
          // Any non-zero status, such as 1 or 2, shows the marked icon and gets no click listener.
          image.setBackgroundResource(R.drawable.checkbox_marked);
        }

      } catch (SQLException e) {
        e.printStackTrace();
      }
      return convertView;
    }
  }
}
