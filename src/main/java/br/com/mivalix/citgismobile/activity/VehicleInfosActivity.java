/*
 * Shows the vehicle evaluation screen, with two stacked panels that the user switches between by
 * swiping, and an adapter that binds evaluation questions to rows with answer spinners. The swipe
 * handlers hand control back and forth: a left-to-right swipe on the general panel slides it out,
 * slides the bus panel in and arms the bus panel for the reverse swipe. A right-to-left swipe on
 * the bus panel undoes this. The adapter reloads each question through the ORMLite DAO and writes
 * any spinner choice straight back to the database.
 */
package br.com.mivalix.citgismobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.Answer;
import br.com.mivalix.citgismobile.entity.Question;
import br.com.mivalix.citgismobile.util.RelativeLayoutTouchListener;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VehicleInfosActivity extends AppCompatActivity {

    /**
     * The two panels whose touch listeners and animations are swapped by the swipe methods below;
     * both are looked up in onCreate before any listener uses them.
     */
    RelativeLayout generalInfos, busInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infos);
        setTitle("Avaliação");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        generalInfos = findViewById(R.id.general_infos_view);
        busInfos = findViewById(R.id.bus_infos_view);

        // Only the general panel listens at first; the bus panel gets its swipe listener after the
        // first left-to-right swipe.
        setSwipeGeneralInfos();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation opens ActionActivity with a slide animation instead of finishing this
        // activity.
        startActivity(new Intent(this, ActionActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the default back handling does not run; back behaves like the Up
        // button.
        startActivity(new Intent(this, ActionActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * List adapter over questions added one by one with addItem; each row shows the numbered
     * question text and a spinner of its possible answers, preselected to the stored answer.
     */
    @SuppressLint("ResourceAsColor")
    class QuestionAdapter extends BaseAdapter {

        //Array das questoes do veiculo
        private ArrayList<Question> questions = new ArrayList<>();
        /**
         * Stored by the constructor but not read; getView uses the enclosing activity for services
         * and the DAO.
         */
        private Context context;

        //Construtor que recebe o contexto
        QuestionAdapter(Context context){
            this.context=context;
        }

        //Adiciona ao array uma questao do veiculo
        public void addItem(Question q){
            this.questions.add(q);
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Spinner labels, in the same order as q.getAnswers(), so a spinner index maps back to
            // an answer.
            List<String> answerAdapter = new ArrayList<>();

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, so each row gets a fresh spinner and listener
            // bound to its own question.
            view = inflater.inflate(R.layout.list_question_row, viewGroup, false);

            Spinner sAnswer = view.findViewById(R.id.spinner_evaluation);
            TextView tvquestion = view.findViewById(R.id.question);

            try {
                final Dao<Question, Integer> questionDAO = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(Question.class);

                // Re-reads the question by id so the row shows the answer currently saved in the
                // database rather than the copy held in the list.
                final Question q = questionDAO.queryForId(questions.get(position).getId());

                // Rows are numbered from 1, so position 0 shows as "1 - " plus the question text.
                tvquestion.setText((position+1)+ " - "+q.getQuestion());
                // pos holds the 1-based index of the answer matching the saved one; cont counts
                // answers as they are visited.
                int pos = 0,cont=0;

                //Laço que percorre a lista de respostas e adiciona no array de respostas
                for(Answer answer : q.getAnswers()){
                    // cont is incremented before the comparison, which makes it 1-based: with
                    // answers [A, B, C] and saved answer B, pos becomes 2.
                    cont++;

                    answerAdapter.add(answer.getAnswer());

                    // Checked first so a question without a saved answer is never compared with
                    // equals on null.
                    if (q.getAnswer()!=null)
                        if (q.getAnswer().equals(answer.getAnswer()))
                            pos = cont;
                }

                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.view_spinner_evaluation, answerAdapter);
                // The same row layout is used for the closed spinner and its drop-down items.
                dataAdapter.setDropDownViewResource(R.layout.view_spinner_evaluation);

                // attaching data adapter to spinner
                sAnswer.setAdapter(dataAdapter);
                // Converts the 1-based pos back to a spinner index: the earlier example with pos 2
                // selects index 1, answer B.
                sAnswer.setSelection(pos-1);


                // The listener captures this row's question and DAO, sets the chosen answer text
                // on it and updates its database row on each selection.
                sAnswer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        q.setAnswer(sAnswer.getItemAtPosition(i).toString());
                        try {
                            questionDAO.update(q);
                        } catch (SQLException e) {
                            // A failed update is only logged; the in-memory question keeps the new
                            // answer anyway.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            } catch (SQLException e) {
                // If the DAO or query fails, the row is still returned, with no question text and
                // an empty spinner.
                e.printStackTrace();
            }

            return view;
        }
    }

    //Método para setar um swipe listener na view das informações gerais
    public void setSwipeGeneralInfos() {
        // Only left-to-right swipes on the general panel do anything; the right-to-left callback
        // is left empty.
        generalInfos.setOnTouchListener(new RelativeLayoutTouchListener(VehicleInfosActivity.this){
            @Override
            public void onRightToLeftSwipe(){
            }

            @Override
            public void onLeftToRightSwipe(){

                Toast.makeText(VehicleInfosActivity.this, "direita", Toast.LENGTH_SHORT).show();

                // Slides the general panel 3000 pixels to the right over one second while the bus
                // panel comes in from 3000 pixels to the left.
                TranslateAnimation animate = new TranslateAnimation(0,3000,0,0);
                animate.setDuration(1000);
                // fillAfter keeps each panel at its final offset after the animation instead of
                // snapping back.
                animate.setFillAfter(true);

                TranslateAnimation animateReverse = new TranslateAnimation(-3000,0,0,0);
                animateReverse.setDuration(1000);
                animateReverse.setFillAfter(true);

                generalInfos.startAnimation(animate);
                busInfos.startAnimation(animateReverse);

                // Replaces the swipe listener with one that ignores touches, so the hidden general
                // panel no longer reacts until it is re-armed.
                generalInfos.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });

                // Hands swipe handling to the bus panel, which now sits in view.
                setSwipeBusInfos();
            }

        });
    }

    //Método para setar um swipe listener na view das informações do ônibus
    public void setSwipeBusInfos(){
        // Mirror of setSwipeGeneralInfos: only a right-to-left swipe on the bus panel is handled.
        busInfos.setOnTouchListener(new RelativeLayoutTouchListener(VehicleInfosActivity.this){
            @Override
            public void onRightToLeftSwipe(){
                Toast.makeText(VehicleInfosActivity.this, "esquerda", Toast.LENGTH_SHORT).show();

                // Brings the general panel back from 3000 pixels right in half a second while the
                // bus panel leaves to the left over one second.
                TranslateAnimation animate = new TranslateAnimation(3000,0,0,0);
                animate.setDuration(500);
                animate.setFillAfter(true);

                TranslateAnimation reverse = new TranslateAnimation(0,-3000,0,0);
                reverse.setDuration(1000);
                reverse.setFillAfter(true);

                generalInfos.startAnimation(animate);
                busInfos.startAnimation(reverse);
                // Disables the bus panel's swipes before re-arming the general panel, so only one
                // panel reacts at a time.
                busInfos.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });

                setSwipeGeneralInfos();
            }

            @Override
            public void onLeftToRightSwipe(){
            }

        });
    }

}
