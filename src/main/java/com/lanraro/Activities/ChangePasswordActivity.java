package com.lanraro.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Settings "Change password" (shown for email logins only): current password, new password and
 * its confirmation. POST userid, old_password, new_password to AppUtils.ChangePassword → Code,
 * Message; the message is toasted and the screen closes on 200.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText oldPassword, newPassword, confirmPassword;
    private Button submit;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Password");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        oldPassword = findViewById(R.id.old_password);
        newPassword = findViewById(R.id.new_password);
        confirmPassword = findViewById(R.id.confirm_password);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                validate();
                break;
        }
    }

    private void validate() {
        String oldStr = oldPassword.getText().toString();
        String newStr = newPassword.getText().toString();
        String confirmStr = confirmPassword.getText().toString();
        if (oldStr.isEmpty()) {
            oldPassword.setError("Enter current password");
            oldPassword.requestFocus();
        } else if (newStr.isEmpty()) {
            newPassword.setError("Enter new password");
            newPassword.requestFocus();
        } else if (newStr.length() < 6) {
            newPassword.setError("Password must be at least 6 characters");
            newPassword.requestFocus();
        } else if (!newStr.equals(confirmStr)) {
            confirmPassword.setError("Passwords do not match");
            confirmPassword.requestFocus();
        } else if (newStr.equals(oldStr)) {
            newPassword.setError("New password must differ from the current one");
            newPassword.requestFocus();
        } else if (!AppUtils.isConnectingToInternet(this)) {
            AppUtils.toast(this, "No internet connection");
        } else {
            changePassword(oldStr, newStr);
        }
    }

    private void changePassword(String oldStr, String newStr) {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        String params = "";
        try {
            params = "userid=" + URLEncoder.encode(AppPreferences.getID(this), "UTF-8")
                    + "&old_password=" + URLEncoder.encode(oldStr, "UTF-8")
                    + "&new_password=" + URLEncoder.encode(newStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(params);
        serverConnector.setDataDowmloadListner(response -> {
            if (isFinishing()) {
                return;
            }
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("Code");
                AppUtils.toast(ChangePasswordActivity.this, jsonObject.getString("Message"));
                if (code == 200) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(ChangePasswordActivity.this, "Something went wrong, please try again");
            }
        });
        serverConnector.execute(AppUtils.ChangePassword);
    }
}
