/*
 * Read-only Gson model of a question: its id, its text and its array of answer options. Having no
 * setters, it is filled only by deserialization, and answers stays null when the JSON omits it.
 */
package br.com.mivalix.citgismobile.retrofit;

import com.google.gson.annotations.Expose;

public class QuestionsRetrofit {

    @Expose
    private int id;

    @Expose
    private String question;

    @Expose
    private String[] answers;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String[] getAnswers() {
        return answers;
    }
}
