/*
 * Defines short string codes for quiz states; compare them with equals, as they are strings.
 */
package com.lanraro.quiz.commons.utils;

public class QuizStatus {
    public static final String QUIZ_START = "S";
    public static final String QUIZ_RUNNING = "R";
    public static final String QUIZ_CANCEL = "C";
    public static final String QUIZ_IN_BACKGROUND = "B";
    public static final String QUIZ_EARPHONE_UNPLUGGED = "EU";
}
