package com.lanraro.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.receiver.SmsReceiver;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * One-time-code screen, for two callers:
 * <ul>
 * <li>registration (RegisterActivity, task cleared, extra "strphone" = the e-mail the code was
 * sent to): POST userid, otp to AppUtils.VerifyOtp → Code, Message; on 200 the user is marked
 * OTP-verified and the welcome screen opens (task cleared);</li>
 * <li>forgot password (ForgotPasswordActivity, extra "isforgot" = true, user id already stored):
 * code plus a new password and its confirmation, POST userid, otp, password to
 * AppUtils.ResetPassword → Code, Message; on 200 the login screen opens (task cleared).</li>
 * </ul>
 * "Resend code" posts userid to AppUtils.ResendOtp (allowed again after 30 s). A code read from an
 * SMS by receiver/SmsReceiver (local broadcast "otp", extra "otp_message") is filled in.
 */
public class VerifyOtpActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int OTP_LENGTH = 4;

    private EditText otpEt, newPasswordEt, confirmPasswordEt;
    private TextView sentToTv, resendTv;
    private LinearLayout passwordLay;
    private Button verifyBtn;
    private ProgressDialog pd;
    private boolean isForgot = false;
    private CountDownTimer resendTimer;

    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String otp = intent.getStringExtra("otp_message");
            if (otp != null && otpEt != null) {
                otpEt.setText(otp);
                otpEt.setSelection(otp.length());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        isForgot = getIntent().getBooleanExtra("isforgot", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(isForgot ? "Reset Password" : "Verify Account");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (isForgot) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        }

        otpEt = findViewById(R.id.otp);
        newPasswordEt = findViewById(R.id.new_password);
        confirmPasswordEt = findViewById(R.id.confirm_password);
        passwordLay = findViewById(R.id.password_lay);
        sentToTv = findViewById(R.id.sent_to);
        resendTv = findViewById(R.id.resend);
        verifyBtn = findViewById(R.id.verify);

        passwordLay.setVisibility(isForgot ? View.VISIBLE : View.GONE);
        verifyBtn.setText(isForgot ? "Reset Password" : "Verify");
        String sentTo = getIntent().getStringExtra("strphone");
        if (TextUtils.isEmpty(sentTo)) {
            sentTo = AppPreferences.getEmail(this);
        }
        sentToTv.setText(TextUtils.isEmpty(sentTo) || isForgot
                ? "Enter the verification code sent to your registered e-mail"
                : "Enter the verification code sent to " + sentTo);

        verifyBtn.setOnClickListener(this);
        resendTv.setOnClickListener(this);
        startResendTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter(SmsReceiver.ACTION_OTP));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
    }

    @Override
    protected void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verify:
                validate();
                break;
            case R.id.resend:
                if (resendTv.isEnabled()) {
                    if (AppUtils.isConnectingToInternet(this)) {
                        resendOtp();
                    } else {
                        AppUtils.toast(this, "No internet connection");
                    }
                }
                break;
        }
    }

    private void validate() {
        String otp = otpEt.getText().toString().trim();
        if (otp.isEmpty()) {
            otpEt.setError("Enter verification code");
            otpEt.requestFocus();
            return;
        }
        if (otp.length() != OTP_LENGTH) {
            otpEt.setError("Enter valid verification code");
            otpEt.requestFocus();
            return;
        }
        if (isForgot) {
            String password = newPasswordEt.getText().toString();
            String confirm = confirmPasswordEt.getText().toString();
            if (password.isEmpty()) {
                newPasswordEt.setError("Enter new password");
                newPasswordEt.requestFocus();
                return;
            } else if (password.length() < 6) {
                newPasswordEt.setError("Password must be at least 6 characters");
                newPasswordEt.requestFocus();
                return;
            } else if (!password.equals(confirm)) {
                confirmPasswordEt.setError("Passwords do not match");
                confirmPasswordEt.requestFocus();
                return;
            }
        }
        if (!AppUtils.isConnectingToInternet(this)) {
            AppUtils.toast(this, "No internet connection");
            return;
        }
        if (isForgot) {
            resetPassword(otp, newPasswordEt.getText().toString());
        } else {
            verifyOtp(otp);
        }
    }

    private void showProgress() {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
    }

    private void hideProgress() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    private void verifyOtp(String otp) {
        post(AppUtils.VerifyOtp, jsonObject -> {
            if (answered(jsonObject)) {
                AppPreferences.setISUserOTPVERIFIED(getApplicationContext(), true);
                openCleared(WelcomeActivity.class);
            }
        }, "userid", AppPreferences.getID(this), "otp", otp);
    }

    private void resetPassword(String otp, String password) {
        post(AppUtils.ResetPassword, jsonObject -> {
            if (answered(jsonObject)) {
                openCleared(LoginActivity.class);
            }
        }, "userid", AppPreferences.getID(this), "otp", otp, "password", password);
    }

    private void resendOtp() {
        post(AppUtils.ResendOtp, jsonObject -> {
            AppUtils.toast(VerifyOtpActivity.this, jsonObject.getString("Message"));
            if (jsonObject.getInt("Code") == 200) {
                otpEt.setText("");
                startResendTimer();
            }
        }, "userid", AppPreferences.getID(this));
    }

    private interface Answer {
        void onAnswer(JSONObject jsonObject) throws Exception;
    }

    /**
     * Posts the name/value pairs (URL-encoded; all left out if one can't be) to url behind the
     * progress dialog, and hands the JSON answer to the given Answer unless the screen is closing.
     */
    private void post(String url, Answer answer, String... pairs) {
        showProgress();
        String params = "";
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pairs.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(pairs[i]).append("=")
                        .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            params = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(response -> {
            if (isFinishing()) {
                return;
            }
            hideProgress();
            try {
                answer.onAnswer(new JSONObject(response));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverConnector.execute(url);
    }

    /**
     * Toasts the answer's Message; true when its Code is 200.
     */
    private boolean answered(JSONObject jsonObject) throws Exception {
        int code = jsonObject.getInt("Code");
        String message = jsonObject.getString("Message");
        AppUtils.toast(VerifyOtpActivity.this, message);
        return code == 200;
    }

    private void openCleared(Class<?> screen) {
        Intent intent = new Intent(VerifyOtpActivity.this, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The resend link stays disabled for 30 s after each code is sent.
     */
    private void startResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTv.setEnabled(false);
        resendTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendTv.setText("Resend code in " + (millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                resendTv.setEnabled(true);
                resendTv.setText("Didn't get the code? Resend");
            }
        };
        resendTimer.start();
    }
}
