package com.lanraro.quiz.commons.database;

import android.content.Context;

import com.lanraro.quiz.commons.model.QuizData;

/**
 * Static helpers over the quiz table.
 */
public class QuizCrudOperation {

    /**
     * Saves the quiz and puts the row id it got into quizData.id.
     */
    public static void addQuiz(QuizData quizData, Context context) {
        final QuizAppDatabase database = QuizAppDatabase.getAppDatabase(context);
        Thread thread = new Thread(() -> quizData.id = (int) database.quizDao().insertQuiz(quizData));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void deleteAllQuiz(Context context) {
        final QuizAppDatabase database = QuizAppDatabase.getAppDatabase(context);
        Thread thread = new Thread(() -> database.quizDao().deleteAllRow());
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
