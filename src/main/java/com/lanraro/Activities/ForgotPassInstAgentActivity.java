/*
 * Lets a user ask for a password reset by login ID. The toolbar arrow closes the screen. Tapping
 * submit checks the trimmed ID and the network connection, then sends the URL-encoded username and
 * the stored user type through ServerConnector. The response callback reads Message and Code from
 * the JSON, shows the message, and closes the screen only when the code is 200. The progress
 * dialog created before the request is dismissed in the callback's finally block, whichever branch
 * runs.
 */
package com.lanraro.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ForgotPassInstAgentActivity extends AppCompatActivity {

    /**
     * Log tag used when the outgoing request parameters are written to the debug log.
     */
    private static final String TAG = ForgotPassInstAgentActivity.class.getName();
    private RelativeLayout rl_submit;
    private EditText et_email;
    /**
     * Kept as a field so the response callback, which runs after this method returns, can dismiss
     * the dialog that forgotPasswordTask created.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass_inst_agent);

        initViews();
    }

    private void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("Forgot Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        et_email = findViewById(R.id.et_email);
        rl_submit = findViewById(R.id.rl_submit);
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateUserId();
            }
        });
    }

    /**
     * Checks run in order: empty, then fewer than 5 characters after trimming, then connectivity;
     * for example "abcd" is rejected and "abcde" passes. The request is sent only when every check
     * passes, and each input error focuses the field.
     */
    private void validateUserId() {

        String email = et_email.getText().toString().trim();
        if (email.isEmpty()) {
            et_email.setError("Enter your Login ID");
            et_email.requestFocus();
        } else if (email.length() < 5) {
            et_email.setError("Enter valid Login ID");
            et_email.requestFocus();
        } else {
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                forgotPasswordTask();

            } else {
                AppUtils.toast(this, "No internet connection");
            }
        }
    }

    /**
     * Reads and trims the text field again instead of taking the value from validateUserId.
     * Turning off outside-touch cancel keeps a stray tap from hiding the dialog while the request
     * runs.
     */
    private void forgotPasswordTask() {

        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // If encoding throws, params stays empty and the request still goes out without
        // parameters.
        String params = "";
        try {
            // URLEncoder turns spaces into '+' and '@' into "%40", so the ID "a b@c" is sent as
            // "username=a+b%40c&user_type=..." followed by the encoded stored user type.
            params = "username=" + URLEncoder.encode(et_email.getText().toString().trim(), "UTF-8")
                    + "&user_type=" + URLEncoder.encode(AppPreferences.getUserType(getApplicationContext()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logD(TAG, "Forgot pass params :" + params);


        ServerConnector serverConnector = new ServerConnector(params);

        serverConnector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {

                try {
                    // A null response dismisses the dialog and shows a failure message; the
                    // screen stays open.
                    if (response != null) {
                        JSONObject rootObj = new JSONObject(response);
                        String message = rootObj.getString("Message");
                        // Missing "Message" or "Code" keys throw here, so a failure toast appears,
                        // and the finally block still dismisses the dialog.
                        int Code = rootObj.getInt("Code");

                        AppUtils.showToastShort(ForgotPassInstAgentActivity.this, message);
                        // Only code 200 closes the screen. Any other code leaves the form open
                        // with the server's message shown, so the user can correct the ID and
                        // submit again.
                        if (Code == 200) {
                            finish();
                        }
                    } else {
                        AppUtils.showToastShort(ForgotPassInstAgentActivity.this, "Unable to send reset request. Please try again.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToastShort(ForgotPassInstAgentActivity.this, "Unable to send reset request. Please try again.");
                } finally {
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            }
        });
        // The endpoint constant is passed to execute, and the result comes back through the
        // OnResponse callback registered above.
        serverConnector.execute(AppUtils.ForgotPasswordInsAgent);


    }


}
