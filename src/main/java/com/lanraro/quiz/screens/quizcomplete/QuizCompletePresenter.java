/*
 * Operations the quiz-complete screen asks of its presenter: loading answers and images,
 * submitting, and clearing stored quiz data.
 */
package com.lanraro.quiz.screens.quizcomplete;

import android.content.Context;

public interface QuizCompletePresenter {
    void loadData(Context context) throws InterruptedException;
    void loadImage( Context context);
    void submitQuiz();
    void cleanResources(Context context);
    void getAvailableImages(Context context);
}
