package com.lanraro.Activities.instituteConsultant;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lanraro.Activities.ForgotPassInstAgentActivity;
import com.lanraro.Activities.LoginActivity;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sign-in for institutions and consultants (the B2B side). The user picks what they are
 * (institution "I" or consultant "A"; the choice is stored at once as the user type, which the
 * forgot-password screen and every B2B request send as user_type), then signs in with a login id
 * and password, or by scanning a login QR code ("loginid_@@@@@_@@@@@_password", the format the
 * student login also reads). On success the account is stored in AppPreferences (id, name,
 * email, mobile, image, user type, chat id, unique code, attending event and its id) with login
 * type "other", and the B2B home opens.
 */
public class LoginInstOrConsActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String USER_TYPE_INSTITUTE = "I";
    public static final String USER_TYPE_CONSULTANT = "A";
    private static final String QR_SEPARATOR = "_@@@@@_@@@@@_";
    private static final int REQUEST_SCAN = 1042;
    private static final int REQUEST_CAMERA_PERMISSION = 1012;

    private RadioGroup rg_userType;
    private RadioButton rb_institution, rb_consultant;
    private EditText et_loginId, et_password;
    private Button btn_login;
    private TextView tv_forgotPassword, tv_loginByScan, tv_studentLogin;
    private ProgressDialog pd;
    private final String deviceType = "A";

    /**
     * Institution/consultant sign-in: POST username, password, user_type, deviceToken, deviceType.
     */
    public static final String LoginInsAgent = AppUtils.BASE_URL + "LoginInsAgent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_inst_or_cons);
        initViews();
    }

    private void initViews() {
        rg_userType = findViewById(R.id.rg_userType);
        rb_institution = findViewById(R.id.rb_institution);
        rb_consultant = findViewById(R.id.rb_consultant);
        et_loginId = findViewById(R.id.et_loginId);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        tv_forgotPassword = findViewById(R.id.tv_forgotPassword);
        tv_loginByScan = findViewById(R.id.tv_loginByScan);
        tv_studentLogin = findViewById(R.id.tv_studentLogin);

        // The last choice is kept; anything else starts as institution.
        if (USER_TYPE_CONSULTANT.equals(AppPreferences.getUserType(this))) {
            rb_consultant.setChecked(true);
        } else {
            rb_institution.setChecked(true);
            AppPreferences.setUserType(this, USER_TYPE_INSTITUTE);
        }
        rg_userType.setOnCheckedChangeListener((group, checkedId) ->
                AppPreferences.setUserType(LoginInstOrConsActivity.this, getSelectedUserType()));

        btn_login.setOnClickListener(this);
        tv_forgotPassword.setOnClickListener(this);
        tv_loginByScan.setOnClickListener(this);
        tv_studentLogin.setOnClickListener(this);
    }

    private String getSelectedUserType() {
        return rb_consultant.isChecked() ? USER_TYPE_CONSULTANT : USER_TYPE_INSTITUTE;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                validateAndLogin();
                break;
            case R.id.tv_forgotPassword:
                AppPreferences.setUserType(this, getSelectedUserType());
                startActivity(new Intent(this, ForgotPassInstAgentActivity.class));
                break;
            case R.id.tv_loginByScan:
                openScan();
                break;
            case R.id.tv_studentLogin:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }

    private void validateAndLogin() {
        String loginId = et_loginId.getText().toString().trim();
        String password = et_password.getText().toString();
        if (loginId.isEmpty()) {
            et_loginId.setError("Enter your Login ID");
            et_loginId.requestFocus();
        } else if (password.isEmpty()) {
            et_password.setError("Enter your password");
            et_password.requestFocus();
        } else {
            AppUtils.hideSoftKeyboard(this);
            if (AppUtils.isConnectingToInternet(getApplicationContext()))
                loginTask(loginId, password);
            else
                AppUtils.toast(this, "No internet connection");
        }
    }

    /**
     * POST username, password, user_type, deviceToken, deviceType to LoginInsAgent; reads Code,
     * Message and Payload{id, name, email, mobile, profile_image, user_type, qb_id, unica_code,
     * mandatory_event_id, attending_event}.
     */
    private void loginTask(String loginId, String password) {
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        final String userType = getSelectedUserType();
        AppPreferences.setUserType(this, userType);
        String data = "";
        try {
            data = "username=" + URLEncoder.encode(loginId, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&user_type=" + URLEncoder.encode(userType, "UTF-8")
                    + "&deviceToken=" + URLEncoder.encode(AppPreferences.getToken(this), "UTF-8")
                    + "&deviceType=" + URLEncoder.encode(deviceType, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(response -> {
            L.e("Inst/Cons login response : " + response);
            if (pd != null && pd.isShowing())
                pd.dismiss();
            if (response == null) {
                AppUtils.toast(this, "Server error! Please try again.");
                return;
            }
            try {
                JSONObject object = new JSONObject(response);
                int code = object.getInt("Code");
                String msg = object.optString("Message", "");
                if (!msg.isEmpty())
                    AppUtils.toast(this, msg);
                if (code == 200) {
                    saveUser(object.getJSONObject("Payload"), userType);
                    Intent intent = new Intent(this, HomeInstAgentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connector.execute(LoginInsAgent);
    }

    private void saveUser(JSONObject payload, String chosenUserType) {
        // The server's user type wins over the radio choice when it sends one.
        String userType = AppUtils.parseJsonValue(payload, "user_type");
        if (userType == null || userType.trim().isEmpty())
            userType = chosenUserType;

        AppPreferences.setLoginType(this, "other");
        AppPreferences.setUserType(this, userType);
        AppPreferences.setID(this, AppUtils.parseJsonValue(payload, "id"));
        AppPreferences.setName(this, AppUtils.parseJsonValue(payload, "name"));
        AppPreferences.setEmail(this, AppUtils.parseJsonValue(payload, "email"));
        AppPreferences.setMobile(this, AppUtils.parseJsonValue(payload, "mobile"));
        AppPreferences.setImage(this, AppUtils.parseJsonValue(payload, "profile_image"));
        AppPreferences.setQbId(this, AppUtils.parseJsonValue(payload, "qb_id"));
        AppPreferences.setUniqueCode(this, AppUtils.parseJsonValue(payload, "unica_code"));
        AppPreferences.setMandatoryEventId(this, AppUtils.parseJsonValue(payload, "mandatory_event_id"));
        AppPreferences.setAttendingEvent(this, AppUtils.parseJsonValue(payload, "attending_event"));
        AppPreferences.setUserLoggedIn(this, true);
    }

    private void openScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openScanActivity();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            openScanActivity();
        }
    }

    private void openScanActivity() {
        startActivityForResult(new Intent(this, BarCodeScannerActivity.class), REQUEST_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanActivity();
            } else {
                AppUtils.openSettingIntentDialog(this, "Camera permission is required. Please allow this permission in App Settings.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == BarCodeScannerActivity.RESULT_SCAN_CODE && data != null) {
            String result = data.getStringExtra(BarCodeScannerActivity.EXTRA_SCAN_CODE);
            if (result != null && result.contains(QR_SEPARATOR)) {
                String[] parts = result.split(QR_SEPARATOR);
                if (parts.length >= 2 && !parts[0].isEmpty() && !parts[1].isEmpty()) {
                    et_loginId.setText(parts[0]);
                    if (AppUtils.isConnectingToInternet(getApplicationContext()))
                        loginTask(parts[0], parts[1]);
                    else
                        AppUtils.showToastShort(getApplicationContext(), "No internet connection");
                    return;
                }
            }
            AppUtils.toast(this, "Wrong QR Code");
        }
    }
}
