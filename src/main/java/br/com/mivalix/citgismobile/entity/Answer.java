/*
 * OrmLite entity for one stored answer row, tied to its Question through the QUESTION foreign
 * column. Question's eager ANSWERS collection is filled from these rows.
 */
package br.com.mivalix.citgismobile.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TELEMETRIA_ANSWER")
public class Answer implements IEntidade {

    /**
     * Assigned by the database when the row is created; no getter exposes it here.
     */
    @DatabaseField(columnName = "ID", generatedId = true)
    private int id;

    @DatabaseField(columnName = "ANSWER")
    private String answer;

    @DatabaseField(columnName = "QUESTION", foreign = true)
    private Question question;


    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }
}
