/*
 * Screen shown after a quiz. On create it loads every question with its answers through the
 * presenter, counts attempted and unattempted questions, shows both counts and starts the result
 * upload. The Done button stays disabled until QuizResultReceiver gets a success code; the
 * receiver then shows the percentage from the response payload, or the server Message when Code is
 * not "200". With no connection, a dialog that can't be cancelled offers Retry, which runs the
 * upload again.
 */
package com.lanraro.quiz.screens.quizcomplete;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.R;
import com.lanraro.Utils.AppUtils;
import com.lanraro.log.L;
import com.lanraro.quiz.commons.model.AnswerData;
import com.lanraro.quiz.commons.model.QuestionData;
import com.lanraro.quiz.commons.services.JobQuizUploadService;
import com.lanraro.quiz.commons.services.QuizUploadService;
import com.lanraro.quiz.commons.session.QuizSessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizCompleteActivity extends AppCompatActivity implements QuizCompleteView, View.OnClickListener {

    /**
     * These are fields that only onDataLoad increments, so each call adds to the earlier totals
     * instead of replacing them.
     */
    int attemptCount = 0, unattemptCount = 0;
    TextView attemptText, unattemptText, percentageTV ;
    RecyclerView answerRecyclerView;
    QuizCompletePresenter quizCompletePresenter;
    Button doneQuiz;
    QuizResultReceiver quizResultReceiver;
    ProgressBar progressBar;
    TextView message;
    LinearLayout resultSuccessMessage;
    TextView imagesize;

    QuizSessionManager quizSessionManager;
    HashMap<String, String> quizUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_complete);
        quizSessionManager = new QuizSessionManager(this);
        quizUser = quizSessionManager.getQuizLoginDetails();
        quizCompletePresenter = new QuizCompletePresenterImpl(this);

        attemptText = (TextView) findViewById(R.id.attemptText);
        unattemptText = (TextView) findViewById(R.id.unattemptText);
        percentageTV = (TextView) findViewById(R.id.percentageTV);
        resultSuccessMessage = (LinearLayout) findViewById(R.id.resultSuccessMessage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        message = (TextView) findViewById(R.id.message);
        message.setTextColor(getResources().getColor(R.color.app_red));
        doneQuiz = (Button) findViewById(R.id.doneQuiz);
        doneQuiz.setOnClickListener(this);
        // Done is disabled and dimmed to half opacity until the receiver reports success.
        doneQuiz.setEnabled(false);
        doneQuiz.setAlpha((float) 0.5);
        // The Handler is created on the main thread in onCreate, so onReceiveResult runs there and
        // can touch the views.
        quizResultReceiver = new QuizResultReceiver(new Handler());
        try {
            // The result of this check is ignored; startQuizUploadForResult checks the connection
            // again itself.
            AppUtils.isConnectingToInternet(this);
            // loadData waits for its database thread and calls onDataLoad before returning, so the
            // upload starts inside onCreate; an InterruptedException also skips loadImage.
            quizCompletePresenter.loadData(this);
            quizCompletePresenter.loadImage(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onDataLoad(ArrayList<QuestionData> selectedAnswerList) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (QuestionData questionData : selectedAnswerList) {
                boolean isAttempt = false;
                // -1 means no answer was selected; if several are selected, the last one in the
                // list wins. Example: answers 5 (not selected) and 7 (selected) give answer_id 7
                // and attemptCount +1; none selected gives answer_id "" and unattemptCount +1.
                int answerId = -1;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("question_id", questionData.getqId());
                for (AnswerData answerData : questionData.getAnswerList()) {
                    if (answerData.isSelected()) {
                        answerId = answerData.getaId();
                        isAttempt = true;
                    }
                }
                if (isAttempt) {
                    attemptCount++;
                } else {
                    unattemptCount++;
                }
                jsonObject.put("answer_id", answerId == -1 ? "" : answerId);
                jsonArray.put(jsonObject);
            }
            // The array is only logged; the upload call below does not receive it.
            L.e("Result Array : " + jsonArray.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A separate try lets the counts and the upload go ahead even if building the JSON threw,
        // though the counters then hold only the questions handled before the throw.
        try {
            attemptText.setText("" + attemptCount);
            unattemptText.setText("" + unattemptCount);
            startQuizUploadForResult(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onImageLoad(int numberOfImages) {
    }

    @Override
    public void onImageAvailable(File[] imageList) {
        try {
            // Only the first file in the array is looked at.
            if (imageList != null && imageList.length > 0) {
                if (imageList.length > 0) {
                    File imgFile;
                    imgFile = imageList[0];
                    if (imgFile.exists()) {
                        BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    }
                    L.e("Image Files : " + imgFile.getAbsolutePath());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Only the Done button is handled, and it closes the screen.
        switch (view.getId()) {
            case R.id.doneQuiz:
                finish();
                break;
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * On O and later the upload goes through JobQuizUploadService; earlier versions start
     * QuizUploadService directly. Both report back through quizResultReceiver.
     */
    public void startQuizUploadForResult(Context context) {
        // The connection is checked on every call, Retry included; the progress bar shown here is
        // hidden only in the success branch below.
        if (AppUtils.isConnectingToInternet(QuizCompleteActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >=
                    android.os.Build.VERSION_CODES.O) {
                JobQuizUploadService.startQuizUploadWithResultReceiver(QuizCompleteActivity.this, quizResultReceiver);
            } else {
                Intent uploadIntent = new Intent(context, QuizUploadService.class);
                uploadIntent.setAction("com.unicaa.quiz.commons.services.action.QUIZ");
                // The receiver is passed to the service as a Parcelable extra under the key
                // receiver.
                uploadIntent.putExtra("receiver", quizResultReceiver);
                context.startService(uploadIntent);
            }
        } else {
            showNoNetworkConnectionBox();
        }
    }

    public class QuizResultReceiver extends ResultReceiver {
        public QuizResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Both message views are hidden at the start of every result and shown again only for
            // a Code other than "200".
            message.setVisibility(View.GONE);
            resultSuccessMessage.setVisibility(View.GONE);
            // Any other result code leaves Done disabled and the progress bar visible.
            if (resultCode == QuizUploadService.DOWNLOAD_SUCCESS) {
                try {
                    doneQuiz.setEnabled(true);
                    doneQuiz.setAlpha((float) 1.0);
                    String response = resultData.getString("response");
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Code")) {
                        // getString turns a numeric Code into text, so both 200 and "200" match.
                        if ("200".equals(jsonObject.getString("Code"))) {
                            if (jsonObject.has("Payload")) {
                                JSONObject payloadJSON = jsonObject.getJSONObject("Payload");
                                if (payloadJSON.has("quiz_student_percentage"))
                                    percentageTV.setText(payloadJSON.getString("quiz_student_percentage"));
                                if (jsonObject.has("Message"))
                                    jsonObject.getString("Message");

                            }
                        } else {
                            message.setVisibility(View.VISIBLE);
                            resultSuccessMessage.setVisibility(View.VISIBLE);
                            message.setTextColor(getResources().getColor(R.color.app_red));
                            message.setText(jsonObject.getString("Message"));
                        }
                    }
                    L.e("Result Receiver Response : " + jsonObject.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    progressBar.setVisibility(View.GONE);
                }
            }

            super.onReceiveResult(resultCode, resultData);
        }
    }

    public void showNoNetworkConnectionBox() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            String stringDialogTitle = "No Network Connection !";
            String stringDialogMessage = getResources().getString(R.string.quiz_submission_no_network_connection_msg);
            String okayString = "Retry";

            alertDialogBuilder.setTitle(stringDialogTitle); // Title message
            alertDialogBuilder.setMessage(stringDialogMessage); // message
            // Retry is the only way out of the dialog; it re-checks the connection and, if still
            // offline, opens a new dialog.
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton(okayString, (dialog, id) -> {
                startQuizUploadForResult(QuizCompleteActivity.this);
                dialog.dismiss();
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            // Showing Alert Message
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
