/*
 * Presenter for the quiz-complete screen. loadData reads questions and answers on a worker thread
 * through GetSelectedAnswer, but it waits with join, so onDataLoad runs on the calling thread with
 * the full list. The image count and the available image files come from app storage and go to the
 * view. cleanResources deletes all quiz data on a background thread without waiting. submitQuiz
 * posts a form parameter through ServerConnector and shows the server Message for a non-200 Code,
 * or for a 200 with no Payload.
 */
package com.lanraro.quiz.screens.quizcomplete;

import android.content.Context;
import android.util.Log;

import com.lanraro.async.ServerConnector;
import com.lanraro.quiz.commons.database.QuizAppDatabase;
import com.lanraro.quiz.commons.database.QuizCrudOperation;
import com.lanraro.quiz.commons.model.AnswerData;
import com.lanraro.quiz.commons.model.QuestionData;
import com.lanraro.quiz.commons.utils.AppFileUtils;

import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuizCompletePresenterImpl implements QuizCompletePresenter {

    QuizCompleteView quizCompleteView;

    public QuizCompletePresenterImpl(QuizCompleteView quizCompleteView) {
        super();
        this.quizCompleteView = quizCompleteView;
    }

    @Override
    public void loadData(Context context) throws InterruptedException {
        QuizCompletePresenterImpl.GetSelectedAnswer quizData = new QuizCompletePresenterImpl.GetSelectedAnswer(context);
        Thread t = new Thread(quizData);
        t.start();
        // join makes the value written by run visible here; if the wait is interrupted, the
        // exception reaches the caller and onDataLoad is not called.
        t.join();
        quizCompleteView.onDataLoad(quizData.getValue());
    }

    @Override
    public void loadImage(Context context) {
        try {
            quizCompleteView.onImageLoad(AppFileUtils.getImageCount(context));
        } catch (FileNotFoundException e) {
            // No image directory means no image was taken.
            quizCompleteView.onImageLoad(0);
        }
    }

    @Override
    public void getAvailableImages(Context context) {
        try {
            quizCompleteView.onImageAvailable(AppFileUtils.getAvailableImage(context));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void submitQuiz() {
        try {
            // The body is a single form field named otp whose value is URL-encoded as UTF-8.
            String postDataParamsJSON = "otp=" + URLEncoder.encode("user_id", "UTF-8");
            ServerConnector serverConnector = new ServerConnector(postDataParamsJSON);
            serverConnector.setDataDowmloadListner(response -> {
                Log.e("Response", "Response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt accepts both a number and the string "200"; a missing Code throws and
                    // falls to the generic message below.
                    if (jsonObject.getInt("Code") == 200) {
                        if (jsonObject.has("Payload")) {
                            jsonObject.getJSONObject("Payload");
                        } else {
                            quizCompleteView.showMessage(jsonObject.getString("Message"));
                        }
                    } else {
                        quizCompleteView.showMessage(jsonObject.getString("Message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    quizCompleteView.showMessage("Something went wrong, please try after sometime...");
                } finally {
                    // hideLoading runs after every response, whether parsing worked or failed.
                    quizCompleteView.hideLoading();
                }
            });
            serverConnector.execute("https://api.example/apknew/restquiz-otp-verify-student.php");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void cleanResources(Context context) {
        // The method returns at once, so callers can't tell when the deletion has finished.
        new Thread(() -> QuizCrudOperation.deleteAllQuizData(context)).start();
    }

    public static class GetSelectedAnswer implements Runnable {

        /**
         * Stays null until run finishes, so getValue called before the thread ends returns null.
         */
        private volatile ArrayList<QuestionData> value;
        /**
         * The list is created once per instance and run only appends to it, so running the same
         * instance twice would list every question twice.
         */
        private volatile ArrayList<QuestionData> questionDataArrayList = new ArrayList<>();
        QuizAppDatabase quizAppDatabase = null;

        GetSelectedAnswer(Context context) {
            quizAppDatabase = QuizAppDatabase.getAppDatabase(context);
        }

        @Override
        public void run() {
            List<QuestionData> questionData = quizAppDatabase.questionDao().getAllQuestion();
            for (QuestionData questionData1 : questionData) {
                List<AnswerData> answersList = quizAppDatabase.answerDao().getAnswerByQuestionNumber(questionData1.getqNo());
                ArrayList<AnswerData> answerList = new ArrayList<>();
                answerList.addAll(answersList);
                questionData1.setAnswerList(answerList);
                questionDataArrayList.add(questionData1);
            }

            value = questionDataArrayList;
        }

        public ArrayList<QuestionData> getValue() {
            return value;
        }
    }
}
