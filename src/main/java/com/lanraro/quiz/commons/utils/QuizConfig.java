/*
 * Holds one mutable static setting: the gap between questions.
 */
package com.lanraro.quiz.commons.utils;

public class QuizConfig {
    public static long TIME_GAP_BETWEEN_QUESTION = 1000;

}
