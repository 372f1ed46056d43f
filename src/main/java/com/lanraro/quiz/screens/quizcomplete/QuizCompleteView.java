/*
 * Callbacks the quiz-complete presenter uses to deliver the loaded questions with their answers,
 * the stored image count and the image files.
 */
package com.lanraro.quiz.screens.quizcomplete;

import com.lanraro.quiz.commons.model.QuestionData;
import com.lanraro.quiz.commons.view.PropertyView;

import java.io.File;
import java.util.ArrayList;

public interface QuizCompleteView extends PropertyView {
    void onDataLoad(ArrayList<QuestionData> dataLoad);
    void onImageLoad(int numberOfImages);
    void onImageAvailable(File[] imageList);
}
