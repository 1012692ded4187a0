/*
 * OrmLite entity for a question belonging to a Quiz. It stores the quiz foreign key, the question
 * text, the idQuestionGiz number and a single chosen answer string, next to the collection of
 * Answer rows that point back at it. The upload tests store a Question with only the quiz,
 * idQuestionGiz and answer set, so the text may be empty.
 */
package br.com.mivalix.citgismobile.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TELEMETRIA_QUESTION")
public class Question implements IEntidade {

    @DatabaseField(columnName = "ID", generatedId = true)
    private int id;

    @DatabaseField(columnName = "QUIZ", foreign = true)
    private Quiz quiz;

    @DatabaseField(columnName = "QUESTION")
    private String question;

    /**
     * Kept apart from the generated local id; the tests set it explicitly (to 1) when building an
     * answered question.
     */
    @DatabaseField(columnName = "ID_QUESTION_GIZ")
    private int idQuestionGiz;

    @DatabaseField(columnName = "ANSWER")
    private String answer;

    /**
     * With eager = true, OrmLite loads the matching Answer rows each time a Question is read
     * through a DAO.
     */
    @ForeignCollectionField( eager = true, columnName = "ANSWERS")
    private ForeignCollection<Answer> answers;


    public int getId() {
        return id;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getIdQuestionGiz() {
        return idQuestionGiz;
    }

    public void setIdQuestionGiz(int idQuestionGiz) {
        this.idQuestionGiz = idQuestionGiz;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ForeignCollection<Answer> getAnswers() {
        return answers;
    }
}
