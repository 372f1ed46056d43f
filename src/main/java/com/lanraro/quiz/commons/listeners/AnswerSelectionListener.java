/*
 * Callback that hands the list of selected answers to its receiver.
 */
package com.lanraro.quiz.commons.listeners;

import com.lanraro.quiz.commons.model.AnswerData;

import java.util.ArrayList;

public interface AnswerSelectionListener {
    void sendAnswer(ArrayList<AnswerData> selectedAnswers);
}
