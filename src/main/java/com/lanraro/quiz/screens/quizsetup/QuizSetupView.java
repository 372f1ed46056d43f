/*
 * Callbacks the presenter uses to update the setup screen; showLoading and hideLoading come from
 * PropertyView.
 */
package com.lanraro.quiz.screens.quizsetup;

import com.lanraro.quiz.commons.model.QuestionData;
import com.lanraro.quiz.commons.view.PropertyView;

import java.util.ArrayList;

public interface QuizSetupView extends PropertyView {

    void showMessage(String message);

    void updateDownloadFileStatus(boolean status);

    /**
     * resourceID 1 to 4 selects the network, battery, headphone or permission item.
     */
    void updateResources(int resourceID ,boolean status);

    void onResourcesAvailable(boolean status);

    void loadQuizSuccess(ArrayList<QuestionData> questions);
}
