/*
 * Handles a forgot-password request by email address. The activity itself listens for submit
 * clicks and receives the ServerConnector callback. A click checks the trimmed email and the
 * network, then sends the URL-encoded user_name. On code 200 the response's Payload userid is
 * saved to AppPreferences and VerifyOtpActivity opens with isforgot set to true. Any other code
 * shows the server's message as a toast.
 */
package com.lanraro.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete, View.OnClickListener {
    Toolbar toolbar;
    EditText email;
    RelativeLayout submit;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        email = (EditText) findViewById(R.id.email);
        submit = (RelativeLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit view is handled here; clicks from any other id leave the switch without
        // doing anything.
        switch (v.getId()) {
            case R.id.submit:
                String emailIdStr = email.getText().toString().trim();
                if (emailIdStr.isEmpty()) {
                    email.setError("Enter Email id");
                    email.requestFocus();
                } else if (!AppUtils.isEmailValid(email)) {
                    email.setError("Enter valid email");
                    email.requestFocus();
                } else {
                    if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                        ForgotOperation(emailIdStr);

                    } else {
                        AppUtils.toast(this, "No internet connection");
                    }
                }
                break;
        }
    }

    /**
     * The dialog is stored in a field so that OnResponse, which runs later, can dismiss it.
     */
    private void ForgotOperation(String emailIdStr) {

        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.show();
        if (pd != null)
            pd.show();
        String params = "";
        try {
            params = "user_name=" + URLEncoder.encode(emailIdStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(this);
        serverConnector.execute(AppUtils.FORGOTPASSWORD);

    }


    @Override
    public void OnResponse(String response) {
        try {
            // A response that arrives after the screen is destroyed is dropped, so no dialog is
            // dismissed and no activity is started from a finished screen.
            if (isDestroyed()) {
                return;
            }
            if (pd != null)
                pd.dismiss();
            // A null or malformed response throws here; it is logged and the user is told the
            // request failed.
            JSONObject RootObj = new JSONObject(response);
            String message = RootObj.getString("Message");
            int responseCode = RootObj.getInt("Code");
            if (responseCode == 200) {
                // The userid is saved before VerifyOtpActivity starts. A 200 response without
                // Payload.userid throws and shows the generic failure toast instead. This screen
                // is not finished, so going back from the OTP screen returns here.
                String userid = RootObj.getJSONObject("Payload").getString("userid");
                AppPreferences.setID(getApplicationContext(), userid);
                Intent intent = new Intent(ForgotPasswordActivity.this, VerifyOtpActivity.class);
                intent.putExtra("isforgot", true);
                startActivity(intent);
            } else {
                AppUtils.toast(this, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.toast(this, "Something went wrong, please try again");
        }


    }
}
