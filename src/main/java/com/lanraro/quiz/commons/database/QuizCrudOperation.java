package com.lanraro.quiz.commons.database;

import android.content.Context;

import com.lanraro.quiz.commons.model.QuizData;
import com.lanraro.quiz.commons.utils.AppFileUtils;

/**
 * Static helpers over the quiz table, and the wipe of everything a quiz leaves behind.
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

    /**
     * Deletes the cached image, audio and video files, then the image, answer, question and quiz
     * rows, on the calling thread.
     */
    public static void deleteAllQuizData(Context context) {
        AppFileUtils.deleteImageFiles(context);
        AppFileUtils.deleteAudioFiles(context);
        AppFileUtils.deleteVideoFiles(context);
        ImageCrudOperations.deleteAllImages(context);
        AnswerCrudOperations.deleteAllAnswers(context);
        QuestionCrudOperation.deleteAllQuestions(context);
        deleteAllQuiz(context);
    }
}
