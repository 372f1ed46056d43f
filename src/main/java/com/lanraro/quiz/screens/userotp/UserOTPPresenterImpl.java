/*
 * Turns the OTP screen's actions into HTTP requests and passes the JSON replies back to the view.
 * verifyOTP sends the URL-encoded OTP as a form parameter. A reply with Code 200 and a
 * Payload.student object is copied into the quiz session before the view's onOTPVerified is
 * called, and any other reply shows the server's Message. saveUserDetails sends a multipart
 * request with the two ids and the image path, and calls onUserDetailSave on Code 200. Both
 * methods call showLoading before the request and hideLoading from the response callback, so those
 * two view calls bracket each request.
 */
package com.lanraro.quiz.screens.userotp;

import android.content.Context;
import android.util.Log;

import com.lanraro.async.ServerConnector;
import com.lanraro.quiz.commons.server.ImageUploadConnector;
import com.lanraro.quiz.commons.server.MultipartRequestParam;
import com.lanraro.quiz.commons.session.QuizSessionManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class UserOTPPresenterImpl implements UserOTPPresenter {

    /**
     * Receives every outcome; the activity passes itself here.
     */
    UserOTPView userOTPView;
    /**
     * Built from the caller's context; the activity reads the same session after verification to
     * fill its dialog.
     */
    QuizSessionManager sessionManager;

    public UserOTPPresenterImpl(UserOTPView userOTPView, Context context) {
        this.userOTPView = userOTPView;
        this.sessionManager = new QuizSessionManager(context);
    }

    @Override
    public void verifyOTP(String Otp) {
        // Only the exact empty string is rejected here; the activity trims input first, so an OTP
        // of only spaces also ends up in this branch.
        if("".equals(Otp)){
            userOTPView.showMessage("Please enter an OTP");
        }else{
            try {
                userOTPView.showLoading();
                // Encoded as a form body, e.g. an OTP typed as "12 34" is sent as "otp=12+34".
                String params = "otp="+URLEncoder.encode(Otp, "UTF-8");
                ServerConnector connector = new ServerConnector(params);
                connector.setDataDowmloadListner(response -> {
                    Log.e("Response","Response : "+response);

                    try{
                        // Each field starts as "" so any key missing from the student object is
                        // stored in the session as an empty string.
                        String student_id="",quiz_id="",student_name="", mobile_number="",
                                student_email="",gender="",profile_image="";
                        JSONObject jsonObject = new JSONObject(response);

                        // A missing or non-numeric Code throws JSONException, which the catch
                        // turns into the generic error message.
                        int statusCode = jsonObject.getInt("Code");
                        if(statusCode == 200) {
                            if (jsonObject.has("Payload")) {
                                JSONObject dataObject = jsonObject.getJSONObject("Payload");
                                if(dataObject.has("student")){
                                    JSONObject studentObject = dataObject.getJSONObject("student");
                                    // Same pattern for each field below: an absent key yields ""
                                    // instead of throwing.
                                    student_id = (studentObject.has("id"))
                                            ? studentObject.getString("id")
                                            : "";
                                    quiz_id= (studentObject.has("quiz_id"))
                                            ? studentObject.getString("quiz_id")
                                            : "";
                                    student_name= (studentObject.has("name"))
                                            ? studentObject.getString("name")
                                            : "";
                                    mobile_number= (studentObject.has("mobileNumber"))
                                            ? studentObject.getString("mobileNumber")
                                            : "";
                                    student_email= (studentObject.has("email"))
                                            ? studentObject.getString("email")
                                            : "";
                                    gender= (studentObject.has("gender"))
                                            ? studentObject.getString("gender")
                                            : "";
                                    profile_image= (studentObject.has("profile_image"))
                                            ? studentObject.getString("profile_image")
                                            : "";
                                    // The session must be written before onOTPVerified, because
                                    // the view re-reads these values from the session to show the
                                    // name and email.
                                    sessionManager.createQuizLoginSession( student_id,  student_name,
                                     quiz_id,  mobile_number,  student_email,  gender,
                                     profile_image);

                                    userOTPView.onOTPVerified();
                                }else {
                                    // Code 200 without a student object is still treated as a
                                    // failure and shows the server's Message; a missing Message
                                    // throws and falls to the generic text.
                                    userOTPView.showMessage(jsonObject.getString("Message"));
                                }
                            } else {
                                userOTPView.showMessage(jsonObject.getString("Message"));
                            }
                        }else {
                            userOTPView.showMessage(jsonObject.getString("Message"));
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                        userOTPView.showMessage("Something went wrong, please try after sometime...");
                    }finally {
                        // Runs after success, server error and parse failure alike, so the
                        // progress UI is cleared whenever a response reaches this listener.
                        userOTPView.hideLoading();
                    }
                });
                // Starts the request; the reply is delivered only through the listener registered
                // above.
                connector.execute("https://www.quizapp.example/apknew/restquiz-otp-verify-student.php");


            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveUserDetails(String student_id, String quiz_id, String filePath) {
        userOTPView.showLoading();
        try {
            ArrayList<MultipartRequestParam> param= new ArrayList<>();
            // The student id goes out under "user_id" and the quiz id under "quiz_student_id"; the
            // third argument is true only for the image path entry.
            param.add(new MultipartRequestParam("user_id", student_id, false));
            param.add(new MultipartRequestParam("quiz_student_id", quiz_id, false));
            param.add(new MultipartRequestParam("profile_image", filePath, true));


            ImageUploadConnector connector= new ImageUploadConnector(param);
            connector.setDataDownloadListener(response -> {
                Log.e("Response","Response : "+response);
                try{
                    // Called first in the callback, before parsing, so the progress indicator is
                    // hidden even when the reply is not valid JSON.
                    userOTPView.hideLoading();
                    JSONObject jsonObject= new JSONObject(response);

                    int statusCode= jsonObject.getInt("Code");
                    // Only Code 200 moves the flow on; any other code leaves the dialog open and
                    // shows the server's Message.
                    if(statusCode==200) {
                        userOTPView.onUserDetailSave();
                    }else {
                        userOTPView.showMessage(jsonObject.getString("Message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    userOTPView.showMessage("Something went wrong, please try after sometime...");
                }
            });
            connector.execute("https://www.quizapp.example/apknew/restquiz-profile-image.php");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
