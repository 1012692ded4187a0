/*
 * Gson model pairing a question text with its answer. The @Expose marks matter only when Gson is
 * built to skip fields without them, and then these two fields are the ones read and written.
 */
package br.com.mivalix.citgismobile.retrofit;

import com.google.gson.annotations.Expose;

public class QuestionsAnswersRetrofit {

    @Expose
    private String answer;

    @Expose
    private String question;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
