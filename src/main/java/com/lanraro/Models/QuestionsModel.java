package com.lanraro.Models;

import java.io.Serializable;

/**
 * Questionnaire question (GetInstituteQuestions / Backgroundquestion): id, title and type
 * (which decides the input shown for the answer).
 */
public class QuestionsModel implements Serializable {

    private String id;
    private String question_title;
    private String question_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

}
