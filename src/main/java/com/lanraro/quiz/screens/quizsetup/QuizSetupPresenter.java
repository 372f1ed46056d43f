/*
 * Declares what the setup screen asks of its presenter: fetching the quiz, taking readiness
 * updates, driving audio downloads and storage, and reporting quiz status.
 */
package com.lanraro.quiz.screens.quizsetup;

import android.content.Context;

import com.lanraro.quiz.commons.model.QuestionData;

public interface QuizSetupPresenter {

    void loadQuiz(Context context);

    void checkResources();

    void updateNetworkStatus(boolean status);
    void updateBatteryStatus(boolean status);
    void updateEarPhoneStatus(boolean status);
    /**
     * Each update stores one readiness flag and re-evaluates whether loading is allowed.
     */
    void updatePermission(boolean status);

    void downloadAudioFromUrl(Context context, String url);

    void stopDownloadService(Context context);

    void addQuestionsDatabase(QuestionData questionData, Context context);

    void updateQuizStatus(Context context, String status);

    void cleanResources(Context context);
}
