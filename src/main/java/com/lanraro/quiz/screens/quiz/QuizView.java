/*
 * View contract the quiz presenter fills with the loaded questions, each carrying its answer list.
 */
package com.lanraro.quiz.screens.quiz;

import com.lanraro.quiz.commons.model.QuestionData;
import com.lanraro.quiz.commons.view.PropertyView;

import java.util.ArrayList;

public interface QuizView extends PropertyView {
    void updateQuizData(ArrayList<QuestionData>quizDataArrayList);
}
