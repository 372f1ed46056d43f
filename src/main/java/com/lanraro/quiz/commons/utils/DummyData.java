/*
 * Turns a JSON array of quiz questions into QuestionData objects, each holding its AnswerData
 * options. Every key is optional: a missing one keeps a default of 0 or an empty string, and
 * answers always start unselected.
 */
package com.lanraro.quiz.commons.utils;

import com.lanraro.quiz.commons.model.AnswerData;
import com.lanraro.quiz.commons.model.QuestionData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DummyData {

    /**
     * Never returns null: a null or empty array gives an empty list.
     */
    public static ArrayList<QuestionData> parseQuizList(JSONArray inputarray) {
        ArrayList<QuestionData> quizlist = new ArrayList<>();
        if (null != inputarray) {
            // One try wraps the whole loop, so a bad value, such as a non-numeric "id" in the
            // third question, ends parsing there and returns only the first two questions.
            try {
                if (inputarray.length() > 0) {
                    for (int i = 0; i < inputarray.length(); i++) {
                        ArrayList<AnswerData> answerdatalist = new ArrayList<>();
                        JSONObject obj = inputarray.getJSONObject(i);
                        int id = 0;
                        if (obj.has("id"))
                            id = obj.getInt("id");
                        // A question without "question_no" gets 0, and its answers are then keyed
                        // by 0 too.
                        int questionNo = 0;
                        if (obj.has("question_no"))
                            questionNo = obj.getInt("question_no");
                        // the value is read but questions always start unselected
                        if (obj.has("isSelected"))
                            obj.getBoolean("isSelected");
                        String title = "";
                        if (obj.has("title"))
                            title = obj.getString("title");
                        // audio_url and content_to_show default to empty strings, so callers test
                        // for "" rather than null.
                        String audio_url = "";
                        if (obj.has("audio_url"))
                            audio_url = obj.getString("audio_url");
                        String content_to_show = "";
                        if (obj.has("content_to_show"))
                            content_to_show = obj.getString("content_to_show");
                        // Questions with no "options" key or an empty array keep an empty answer
                        // list instead of being skipped.
                        if (obj.has("options")) {
                            JSONArray quizArray = obj.getJSONArray("options");
                            if (null != quizArray) {
                                if (quizArray.length() > 0) {
                                    for (int j = 0; j < quizArray.length(); j++) {
                                        // getJSONObject throws if an option is not an object,
                                        // which also ends the whole parse through the outer catch.
                                        JSONObject ansdatajson = quizArray.getJSONObject(j);
                                        int ansId = 0;
                                        String choice = "";
                                        String answer = "";
                                        if (ansdatajson.has("id"))
                                            ansId = ansdatajson.getInt("id");
                                        if (ansdatajson.has("choice"))
                                            choice = ansdatajson.getString("choice");
                                        if (ansdatajson.has("answer"))
                                            answer = ansdatajson.getString("answer");
                                        boolean isAnswerSelected = false;
                                        // Each answer carries its parent question's number,
                                        // the key the answers are read back by.
                                        AnswerData answerdata = new AnswerData(questionNo, ansId, choice, answer, isAnswerSelected);
                                        answerdatalist.add(answerdata);
                                    }
                                }
                            }
                        }
                        // Both boolean flags start false for every question, whatever the JSON
                        // holds.
                        QuestionData question = new QuestionData(id, questionNo, title, audio_url, answerdatalist, false, false, content_to_show);
                        quizlist.add(question);
                    }
                }
            } catch (Exception e) {
            }
        }
        return quizlist;
    }
}
