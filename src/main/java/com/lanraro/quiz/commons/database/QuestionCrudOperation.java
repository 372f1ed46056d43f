package com.lanraro.quiz.commons.database;

import android.content.Context;

import com.lanraro.quiz.commons.model.AnswerData;
import com.lanraro.quiz.commons.model.QuestionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the question table and the answers that belong to each question.
 */
public class QuestionCrudOperation {

    /**
     * Saves the question and its answer choices as parsed; each answer carries the question's
     * number (column question_no), which every reader looks answers up by.
     */
    public static void addQuestion(QuestionData questionData, Context context) {
        final QuizAppDatabase database = QuizAppDatabase.getAppDatabase(context);
        Thread thread = new Thread(() -> database.runInTransaction(() -> {
            database.questionDao().insertQuestion(questionData);
            ArrayList<AnswerData> answers = questionData.getAnswerList();
            if (answers != null && !answers.isEmpty()) {
                database.answerDao().insertAllAnswer(answers.toArray(new AnswerData[0]));
            }
        }));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the chosen answer of question number qNo: the answer with aId is marked selected and
     * every other answer of that question is cleared.
     */
    public static void saveSelectedAnswer(Context context, int qNo, int aId) {
        final QuizAppDatabase database = QuizAppDatabase.getAppDatabase(context);
        Thread thread = new Thread(() -> database.runInTransaction(() -> {
            List<AnswerData> answers = database.answerDao().getAnswerByQuestionNumber(qNo);
            for (AnswerData answer : answers) {
                boolean selected = answer.getaId() == aId;
                if (answer.isSelected() != selected) {
                    answer.setSelected(selected);
                    database.answerDao().updateAnswer(answer);
                }
            }
        }));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void deleteAllQuestions(Context context) {
        final QuizAppDatabase database = QuizAppDatabase.getAppDatabase(context);
        Thread thread = new Thread(() -> database.questionDao().deleteAllRow());
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
