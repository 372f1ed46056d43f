/*
 * Shows a yes/no questionnaire for the course id received in the "course_id" extra and submits the
 * answers. initView checks connectivity and calls getQuestionsFromServer, which fills
 * questionsarray from the reply and has setQuestions inflate one radio group per question. Each
 * group writes into answersHashmap, keyed by question id, which starts at
 * QuesResponse.QUES_UNANSWERED and changes to yes or no as the user picks. On submit, onClick
 * checks that map and saveQuestionnaireOnServer posts it as a JSON array, opening ThanksActivity
 * with the server's message on success.
 */
package com.lanraro.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.Models.QuesResponse;
import com.lanraro.Models.QuestionsModel;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireActivity extends AppCompatActivity implements View.OnClickListener{

    private ProgressBar progress_bar;
    private RelativeLayout submit, mainlay;
    private LinearLayout bgQuestions;
    private View viewQues;
    /**
     * Maps each question's position to its radio group; it is filled in setQuestions.
     */
    private HashMap<Integer, RadioGroup> rgQuesList = new HashMap<>();
    private ProgressDialog pDialog;
    /**
     * Keyed by question id, so two questions sharing an id collapse to a single entry and a single
     * answer.
     */
    private HashMap<String, Integer> answersHashmap = new HashMap<>();
    private ArrayList<QuestionsModel> questionsarray = new ArrayList<>();
    String COURSE_ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        setToolBar();
        initView();
    }

    private void setToolBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Questionnaire");
    }

    private void initView(){
        bgQuestions = (LinearLayout) findViewById(R.id.bgQuestions);
        submit = (RelativeLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        mainlay = (RelativeLayout) findViewById(R.id.mainlay);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        // COURSE_ID becomes null if the extra is absent; the encode call in getQuestionsFromServer
        // then throws, is caught, and params stays empty.
        if (getIntent() != null) {
            COURSE_ID = getIntent().getStringExtra("course_id");
        }

        // Without a connection only a toast is shown; no questions load, so the answer map stays
        // empty and a submit would send "[]".
        if (AppUtils.isConnectingToInternet(QuestionnaireActivity.this)) {
            getQuestionsFromServer();
        } else {

            AppUtils.toast(QuestionnaireActivity.this, "No internet connection");

        }
        // Created after the question request starts; that is enough because only
        // saveQuestionnaireOnServer, run on submit, uses this dialog.
        pDialog = new ProgressDialog(QuestionnaireActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                // An empty map passes this check, so if no questions were loaded the submit goes
                // ahead with no answers.
                if (isAnyQuesUnAnswered()){
                    AppUtils.toast(QuestionnaireActivity.this,"Please answer all background question");
                    return;
                }

                saveQuestionnaireOnServer(getQuestionnaireAnswer());
                break;
        }
    }

    private String getQuestionnaireAnswer(){

        JSONArray jsonArray = new JSONArray();
        try {

            // Produces entries such as {"question_id":"7","answer":"true"}; every value other than
            // QUES_ANS_YES becomes "false", and the order follows HashMap iteration rather than
            // the screen order.
            for (String quesId : answersHashmap.keySet()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("question_id", quesId);
                jsonObject.put("answer", answersHashmap.get(quesId) == QuesResponse.QUES_ANS_YES ? "true" : "false");

                jsonArray.put(jsonObject);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

    private boolean isAnyQuesUnAnswered(){

        // Returns true as soon as one entry still holds QUES_UNANSWERED; setQuestions seeds every
        // question with that value.
        if (answersHashmap != null) {
            for (String quesId : answersHashmap.keySet()) {
                if (answersHashmap.get(quesId) == QuesResponse.QUES_UNANSWERED) {
                    return true;
                }
            }
        }
        return false;
    }
    private void getQuestionsFromServer(){

        // The content stays hidden behind the progress bar until the reply arrives; both are
        // switched back before parsing, so a bad reply still reveals the layout.
        mainlay.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);

        String params = "";
        try {
            params = "course_id=" + URLEncoder.encode(COURSE_ID, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }


        ServerConnector mRegisterAsync = new ServerConnector(params);
        mRegisterAsync.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {


                try {
                    progress_bar.setVisibility(View.GONE);
                    mainlay.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    // A code other than 200 leaves the list empty and shows no message; only an
                    // exception hides the submit button and shows the toast.
                    if(code == 200){

                        JSONObject payloadObj = jsonObject.getJSONObject("Payload");

                        // Each element must carry "id" and "question"; a missing key throws and
                        // the questions that came before it are not displayed.
                        JSONArray questionsArray = payloadObj.getJSONArray("course_applied_questions");
                        for (int i = 0; i< questionsArray.length(); i++)
                        {
                            String id = questionsArray.getJSONObject(i).getString("id");
                            String question = questionsArray.getJSONObject(i).getString("question");

                            QuestionsModel questionsModel = new QuestionsModel();
                            questionsModel.setId(id);
                            questionsModel.setQuestion_title(question);
                            questionsarray.add(questionsModel);
                        }

                        setQuestions();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    submit.setVisibility(View.GONE);
                    AppUtils.toast(QuestionnaireActivity.this, "Unable to load questions, please try again");
                }
            }
        });
        mRegisterAsync.execute(AppUtils.GetInstituteQuestions);

    }

    private void setQuestions(){

        // Removing existing rows first keeps the screen matching questionsarray when this method
        // builds the list.
        bgQuestions.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < questionsarray.size(); i++) {
            viewQues = inflater.inflate
                    (R.layout.institute_question_item_layout, null);

            final RadioGroup education = (RadioGroup) viewQues.findViewById(R.id.answerradio);
            // The tag stores the position i, which the listener uses to find this group's question
            // id in questionsarray.
            education.setTag(i);


            rgQuesList.put(i, education);

            //Initializing hashmap with QuesResponse.QUES_UNANSWERED (as not answered) value for every Input

            answersHashmap.put(questionsarray.get((Integer) education.getTag()).getId(), QuesResponse.QUES_UNANSWERED);

            education.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any other checked id, such as the cleared state, falls to default and leaves
                    // the stored answer unchanged.
                    switch (checkedId) {
                        case R.id.yes:
                            answersHashmap.put(questionsarray.get((Integer) education.getTag()).getId(), QuesResponse.QUES_ANS_YES);
                            break;
                        case R.id.no:
                            answersHashmap.put(questionsarray.get((Integer) education.getTag()).getId(), QuesResponse.QUES_ANS_NO);
                            break;
                        default:

                            break;

                    }
                }
            });
            TextView question = (TextView)viewQues.findViewById(R.id.questions);
            question.setText(questionsarray.get(i).getQuestion_title());
            // Starting with nothing checked forces the user to make an explicit choice for each
            // question.
            education.clearCheck();
            bgQuestions.addView(viewQues);

        }
    }

    private void saveQuestionnaireOnServer(String answerOfQuestionnaire){


        String params="";
        try {

            // Sends user id, course id and the JSON answer array as a URL-encoded form; if
            // encoding throws, params stays empty and the request still goes out.
            params = "userid=" + URLEncoder.encode(AppPreferences.getID(QuestionnaireActivity.this), "UTF-8")
                    + "&course_id=" + URLEncoder.encode(COURSE_ID, "UTF-8")
                    + "&questionnaire=" + URLEncoder.encode(answerOfQuestionnaire, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pDialog != null) {
            pDialog.show();
        }
        ServerConnector mRegisterAsync = new ServerConnector(params);
        mRegisterAsync.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("Code");
                    String message = jsonObject.getString("Message");
                    // On code 200 the server's message is passed to ThanksActivity as THANKS_MSG
                    // and this screen closes; any other code shows the message as a toast so the
                    // user can retry.
                    if(code == 200){

                        Intent intent = new Intent(QuestionnaireActivity.this, ThanksActivity.class);
                        intent.putExtra("THANKS_MSG",message);
                        startActivity(intent);
                        finish();

                    }else{
                        AppUtils.toast(QuestionnaireActivity.this, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.toast(QuestionnaireActivity.this, "Unable to submit questionnaire, please try again");
                }
                // Dismissed after the try/catch, so the dialog closes after success, server error
                // and unreadable reply alike.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
        });

        mRegisterAsync.execute(AppUtils.SaveCourseQuestionnaire);
    }
}
