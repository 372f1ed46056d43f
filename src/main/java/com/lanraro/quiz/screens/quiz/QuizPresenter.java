package com.lanraro.quiz.screens.quiz;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.lanraro.quiz.commons.model.QuestionData;

import java.io.IOException;

/**
 * Actions of the quiz screen, implemented by QuizPresenterImpl.
 */
public interface QuizPresenter {

    void loadQuiz(Context context);

    void addImageToDatabase(Context context, String imageName, String imagePath);

    void playAudioQuestion(Context context, String fileName) throws IOException;

    void stopAudioQuestion(Context context);

    void updateQuizStatus(Context context, String status);

    void updateQuestionAnswerRow(Context context, QuestionData questionData);

    void destroyPlayerService(Context context);

    void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistableState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
