/*
 * Plain holder of a quiz's title and description; id is assigned separately and starts at 0.
 */
package com.lanraro.quiz.commons.model;

public class QuizData {
    public int id;
    public String title;
    public String description;

    public QuizData(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
