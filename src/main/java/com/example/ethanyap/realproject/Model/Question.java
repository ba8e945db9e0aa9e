package com.example.ethanyap.realproject.Model;

/**
 * One quiz question with its four choices and the answer, which equals one of the choices.
 */
public class Question {

    private String question, answer;
    private String[] choices;

    public Question(String question, String[] choices, String answer) {
        this.question = question;
        this.choices = choices;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String[] getChoices() {
        return choices;
    }

    public String getAnswer() {
        return answer;
    }
}
