package com.lanraro.quiz.commons.database;

import android.content.Context;

/**
 * Static helpers over the answer table.
 */
public class AnswerCrudOperations {

    /**
     * Removes every stored answer; waits until the delete has run.
     */
    public static void deleteAllAnswers(Context context) {
        final QuizAppDatabase database = QuizAppDatabase.getAppDatabase(context);
        Thread thread = new Thread(() -> database.answerDao().deleteAllRow());
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
