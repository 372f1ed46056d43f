/*
 * Fetches the quiz from the server, replaces the stored quiz data and hands the parsed questions
 * to the view. Audio downloads go through DownloadService, whose results return through a static
 * Handler as message codes. Four readiness flags (network, battery, earphone, permission) are kept
 * here; each update sets one flag, refreshes its item on the view and recomputes whether all four
 * hold. Quiz status is sent through one of two upload services, chosen by API level.
 */
package com.lanraro.quiz.screens.quizsetup;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanraro.async.ServerConnector;
import com.lanraro.quiz.commons.database.QuestionCrudOperation;
import com.lanraro.quiz.commons.database.QuizCrudOperation;
import com.lanraro.quiz.commons.model.QuestionData;
import com.lanraro.quiz.commons.model.QuizData;
import com.lanraro.quiz.commons.services.DownloadService;
import com.lanraro.quiz.commons.services.JobQuizUploadService;
import com.lanraro.quiz.commons.services.QuizUploadService;
import com.lanraro.quiz.commons.utils.DummyData;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizSetupPresenterImpl implements QuizSetupPresenter {

    QuizSetupView mainView;

    /**
     * Created in loadQuiz and passed to DownloadService by downloadAudioFromUrl, so loadQuiz must
     * run first; because it is static, a later loadQuiz replaces it.
     */
    public static Handler messageHandler;

    /**
     * All four flags start false, so loading stays disabled until each one has been reported true
     * at least once.
     */
    boolean isNetworkAvailable = false;

    boolean isBatteryAvailable = false;
    boolean isEarPhoneConnected = false;
    boolean isPermissionGranted = false;

    public QuizSetupPresenterImpl(QuizSetupView quizSetupView) {
        this.mainView = quizSetupView;
    }

    @Override
    public void loadQuiz(Context context) {

        mainView.showLoading();

        // A no-argument Handler binds to the calling thread's Looper, so when loadQuiz runs on the
        // UI thread, download results are handled there.
        messageHandler = new MessageHandler();

        String data = null;
        try {
            // The request body is a single URL-encoded form pair.
            data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode("abc", "UTF-8");

            ServerConnector connector = new ServerConnector(data);

            // The callback checks Code, Payload, quiz and questions in turn. A code other than 200
            // or any missing step shows the response's Message; when quiz is missing, the
            // payload's Message is used instead. Any exception shows a generic text, and finally
            // hides the spinner on every path.
            connector.setDataDowmloadListner(result -> {
                Log.e("Response", "Response : " + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("Code");
                    if (code == 200) {

                        if (jsonObject.has("Payload")) {

                            JSONObject payload = jsonObject.getJSONObject("Payload");

                            if (payload.has("quiz")) {

                                JSONObject quiz = payload.getJSONObject("quiz");

                                if (quiz.has("questions")) {

                                    // Cleanup finishes here before the quiz and questions are
                                    // saved, so the deletions cannot remove the new data.
                                    QuizCrudOperation.deleteAllQuizData(context);

                                    JSONArray questionsArray = quiz.getJSONArray("questions");

                                    ArrayList<QuestionData> questionDataArrayList = DummyData.parseQuizList(questionsArray);

                                    // The quiz is stored and handed on only when every array entry
                                    // was parsed into a question; title and description are read
                                    // from the quiz object.
                                    if (questionsArray.length() == questionDataArrayList.size()) {

                                        QuizData quizData = new QuizData(quiz.getString("title"), quiz.getString("description"));

                                        QuizCrudOperation.addQuiz(quizData, context);

                                        mainView.loadQuizSuccess(questionDataArrayList);

                                    } else {
                                        mainView.showMessage(jsonObject.getString("Message"));
                                    }
                                } else {
                                    mainView.showMessage(jsonObject.getString("Message"));
                                }
                            } else {
                                mainView.showMessage(payload.getString("Message"));
                            }
                        } else {
                            mainView.showMessage(jsonObject.getString("Message"));
                        }
                    } else {
                        mainView.showMessage(jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mainView.showMessage("Something went wrong, please try after sometime...");
                } finally {
                    mainView.hideLoading();
                }
            });
            connector.execute("https://www.quiz-server.example/apknew/restquiz-questions-test.php");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class MessageHandler extends Handler{

        @Override
        public void handleMessage(Message message){
            // arg1 carries the result: 5 reports a finished file, 6 reports a failure, and any
            // other value is ignored.
            int downloadComplete = message.arg1;
            switch (downloadComplete){
                case 5 :
                    mainView.updateDownloadFileStatus(true);
                    break;
                case 6 :
                    mainView.updateDownloadFileStatus(false);
                    break;
            }
        }
    }


    @Override
    public void checkResources() {
        // Loading is allowed only when all four flags are true.
        mainView.onResourcesAvailable((isNetworkAvailable && isBatteryAvailable && isEarPhoneConnected && isPermissionGranted));
    }

    @Override
    public void updateNetworkStatus(boolean status) {
        this.isNetworkAvailable = status;
        // The numbers 1 to 4 passed to updateResources select the network, battery, headphone and
        // permission items on the view.
        mainView.updateResources(1 ,status);
        checkResources();
    }

    @Override
    public void updateBatteryStatus(boolean status) {
        this.isBatteryAvailable = status;
        mainView.updateResources(2 ,status);
        checkResources();
    }

    @Override
    public void updateEarPhoneStatus(boolean status) {
        this.isEarPhoneConnected = status;
        mainView.updateResources(3 ,status);
        checkResources();
    }

    @Override
    public void updatePermission(boolean status) {
        this.isPermissionGranted = status;
        mainView.updateResources(4 ,status);
        checkResources();
    }

    @Override
    public void downloadAudioFromUrl(Context context, String url) {
        DownloadService.startDownloadService(context, messageHandler, url);
    }

    @Override
    public void stopDownloadService(Context context) {
        DownloadService.stopService(context);
    }

    @Override
    public void addQuestionsDatabase(QuestionData questionData, Context context) {
        QuestionCrudOperation.addQuestion(questionData, context);
    }

    @Override
    public void updateQuizStatus(Context context, String updateValue) {
        // From API 26 the job-based upload service is used; older versions use QuizUploadService.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            JobQuizUploadService.startServiceToUpdateQuizStatus(context, updateValue);
        }else{
            QuizUploadService.startServiceToUpdateQuizStatus(context, updateValue);
        }
    }


    @Override
    public void cleanResources(Context context) {
        // The deletion runs on a new thread, so this returns before the data is gone.
        new Thread(() -> QuizCrudOperation.deleteAllQuizData(context)).start();
    }
}
