/*
 * Runs the login screen, which offers four ways in: email and password, Facebook, Google, and a
 * scanned QR code holding a username and password. onCreate first starts background fetches for
 * the agent ID and the cached English exam score, then wires the views and builds the Google
 * client. The email and QR paths both end in LoginOperation, whose reply is handled by OnResponse;
 * the Facebook and Google paths fill the shared str_emailid, str_name, str_socialid, stype and
 * profileimageurl fields and then call SocialLoginOperation. A successful reply is copied into
 * AppPreferences and opens HomeActivity, MiniProfileActivity or AsiaRegisterActivity.
 * onActivityResult routes the Google, scanner and Facebook results, so each flow depends on that
 * dispatch.
 */
package com.lanraro.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.lanraro.Activities.asia.AsiaRegisterActivity;
import com.lanraro.Activities.instituteConsultant.BarCodeScannerActivity;
import com.lanraro.HomeActivity;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;
import com.lanraro.quiz.screens.userotp.UserOTPVerifyActivity;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements three callbacks: onAsyncTaskComplete receives the email/password login reply in
 * OnResponse, OnClickListener handles the buttons wired in init, and OnConnectionFailedListener is
 * passed to enableAutoManage in setGp.
 */
public class LoginActivity extends AppCompatActivity implements ServerConnector.onAsyncTaskComplete, View.OnClickListener, GoogleApiClient.OnConnectionFailedListener
{
    CardView fblogin, googlelogin;
    EditText email, password;
    RelativeLayout login;
    LoginButton login_button;
    private CallbackManager mCallbackManager;
    TextView donthaveaccount, forgot;
    LinearLayout quizTestBtn, login_by_scan;
    /**
     * Shared progress dialog, null until the first login request; SocialLoginOperation and
     * LoginOperation each replace it and the response handlers dismiss it, which is why every use
     * is null-checked.
     */
    ProgressDialog pd;
    /**
     * execute and SocialLoginOperation overwrite this with the stored token before sending; the QR
     * path calls LoginOperation directly and sends whatever the field holds at that moment.
     */
    String deviceId = "sdfdfg";
    String deviceType = "A";
    /**
     * Filled by the Facebook or Google callbacks and forwarded as extras to AsiaRegisterActivity
     * when the server reports the social account as unregistered; str_emailid keeps its earlier
     * value when Facebook returns no email.
     */
    String str_emailid = "", str_name = "", str_socialid = "";
    String profileimageurl = "";
    /**
     * Set to "F" by the Facebook callbacks and to "G" by handleSignInResult, and passed on as the
     * stype extra, so it always reflects the provider used last.
     */
    String stype = "F";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the Google sign-in intent started in signIn; onActivityResult checks it
     * before any other case.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Opens registration when the link text is tapped
     */
    ClickableSpan termclickableSpan = new ClickableSpan()
    {
        // Passes issocial=false, whereas the unregistered-social branch of SocialLoginOperation
        // passes true along with the provider's profile extras.
        @Override
        public void onClick(View textView)
        {
            Intent intent = new Intent(LoginActivity.this, AsiaRegisterActivity.class);
            intent.putExtra("issocial", false);
            startActivity(intent);
        }
    };
    private List<String> permissionNeeds = Arrays.asList(
            "email",
            "public_profile", "user_birthday");

    /**
     * The order matters: the background fetches start first so they can finish while the user
     * types, and setGp must run before the Google button is used because signIn reads
     * mGoogleApiClient.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Writes "student" as the login type each time this screen is created.
        AppPreferences.setLoginType(this, "student");
        getRequiredDataIfNotAvailable();
        init();
        setGp();

    }

    /**
     * Both requests are asynchronous and their results arrive later. The exam score is fetched
     * only when nothing is cached yet, but agent details are fetched on every visit while online.
     * Because GetEnglishValidScore starts first, it sends the agent ID stored by an earlier run,
     * not the one this run's GetAgentDetails fetches.
     */
    private void getRequiredDataIfNotAvailable()
    {
        if (AppPreferences.getValidEnglishScore(this).equalsIgnoreCase("") && AppUtils.isConnectingToInternet(this))
            GetEnglishValidScore();

        if (AppUtils.isConnectingToInternet(this))
            GetAgentDetails();
    }

    /**
     * Requests the email scope so handleSignInResult can read acct.getEmail(); enableAutoManage
     * ties the client to this activity's lifecycle and reports failures to onConnectionFailed.
     */
    public void setGp()
    {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
    }


    /**
     * Binds views and routes taps to onClick; donthaveaccount gets no click listener because its
     * link is handled by the span set in donthavespanable, and login_button is used only by
     * loginwithfb2.
     */
    private void init()
    {
        login_button = (LoginButton) findViewById(R.id.login_button);
        fblogin = findViewById(R.id.fblogin);
        fblogin.setOnClickListener(this);
        googlelogin = findViewById(R.id.googlelogin);
        googlelogin.setOnClickListener(this);
        login_by_scan = findViewById(R.id.login_by_scan);
        login_by_scan.setOnClickListener(this);
        quizTestBtn = findViewById(R.id.quizTestBtn);
        quizTestBtn.setOnClickListener(this);
        forgot = findViewById(R.id.forgot);
        forgot.setOnClickListener(this);
        donthaveaccount = (TextView) findViewById(R.id.donthaveaccount);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        login.setOnClickListener(this);
        donthavespanable();
    }


    /**
     * Builds "New user? Click here to register now", 36 characters: the first 10 ("New user?" plus
     * the space) take colour donthav1, and characters 10 to 36 are white and clickable through
     * termclickableSpan.
     */
    private void donthavespanable()
    {
        int color2 = getResources().getColor(R.color.donthav1);
        int color1 = getResources().getColor(R.color.white);
        String readtext = "Click here to register now";
        String text = "New user?" + " " + readtext;

        SpannableString str = new SpannableString(text);
        // Index 10 is the length of "New user?" (9) plus the separating space, so the link starts
        // exactly at "Click".
        str.setSpan(termclickableSpan, 10, str.length(), 0);
        str.setSpan(new ForegroundColorSpan(color2), 0, 10, 0);
        str.setSpan(new ForegroundColorSpan(color1), 10, str.length(), 0);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link would do nothing.
        donthaveaccount.setMovementMethod(LinkMovementMethod.getInstance());
        donthaveaccount.setText(str);

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.login:
                execute();
                break;

            // Connectivity is checked before the Facebook dialog opens, so offline users see a
            // toast instead.
            case R.id.fblogin:
                if (AppUtils.isConnectingToInternet(getApplicationContext()))
                    loginwithfb();
                else
                    AppUtils.toast(this, "No internet connection");
                break;

            case R.id.forgot:
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                break;

            case R.id.googlelogin:
                if (AppUtils.isConnectingToInternet(getApplicationContext()))
                {
                    // Clears any previous Google session so the earlier account is not reused; the
                    // sign-out is asynchronous and signIn is started without waiting for it.
                    signOut();
                    signIn();
                } else
                    AppUtils.toast(this, "No internet connection");
                break;

            case R.id.quizTestBtn:
                openQuiz();
                break;

            case R.id.login_by_scan:
                openScan();
                break;
        }
    }

    /**
     * Opens the OTP verification screen without any login.
     */
    public void openQuiz()
    {
        startActivity(new Intent(LoginActivity.this, UserOTPVerifyActivity.class));
    }

    /**
     * Runs only when the client exists and is connected; otherwise there is nothing to sign out.
     * The callback ignores the returned status.
     */
    private void signOut()
    {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            Auth.GoogleSignInApi.signOut(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<Status>()
                    {
                        @Override
                        public void onResult(Status status)
                        {
                        }
                    });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Logs out the Facebook LoginManager when the screen is destroyed, so a Facebook session
        // from this screen does not carry over.
        LoginManager.getInstance().logOut();

    }

    /**
     * Registers a Facebook flow on the LoginButton widget that also asks for user_birthday and
     * requests gender. Its Graph callback works like the one in loginwithfb, except that it shows
     * pd instead of dismissing it.
     */
    private void loginwithfb2()
    {
        mCallbackManager = CallbackManager.Factory.create();

        login_button.setPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        login_button.registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        System.out.println("onSuccess");
                        Log.i("accessToken", "received");
                        // The Graph /me request runs asynchronously; its fields are set through
                        // the parameters bundle below before executeAsync.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback()
                                {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response)
                                    {
                                        try
                                        {
                                            if (pd != null)
                                            {
                                                pd.show();
                                            }
                                            if (object.has("email"))
                                            {
                                                str_emailid = object.getString("email");
                                            }
                                            str_name = object.getString("name");
                                            str_socialid = object.getString("id");
                                            // Builds the large profile-picture address from the
                                            // Facebook id and stores it before the server call, so
                                            // a picture exists even if registration follows.
                                            profileimageurl = "https://graph.facebook.com/" + str_socialid + "/picture?type=large";
                                            AppPreferences.setImage(getApplicationContext(), profileimageurl);
                                            stype = "F";
                                            if (AppUtils.isConnectingToInternet(LoginActivity.this))
                                                SocialLoginOperation(str_socialid, str_emailid);
                                            else
                                                AppUtils.toast(LoginActivity.this, "No internet connection");

                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel()
                    {
                        System.out.println("onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception)
                    {
                        System.out.println("onError");
                        Log.v("LoginActivity", exception.getCause().toString());
                    }
                });
    }

    /**
     * Initialises the SDK and logs out first so a cached token is not reused. It then creates a
     * new CallbackManager on every tap, which onActivityResult forwards unmatched results to, and
     * starts the read-permission login for email and public_profile.
     */
    private void loginwithfb()
    {
        FacebookSdk.sdkInitialize(getApplicationContext());
        LoginManager.getInstance().logOut();

        mCallbackManager = CallbackManager.Factory.create();
        // The callback is registered after the login starts; this still works because the result
        // comes back later through onActivityResult, which hands it to mCallbackManager.
        LoginManager.getInstance().
                logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().
                registerCallback(mCallbackManager, new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResults)
                    {
                        Log.e("token : ", "" + loginResults.getAccessToken().toString());
                        // After login, asks the Graph API for id, name, email and birthday, then
                        // passes the id and email to SocialLoginOperation.
                        GraphRequest request = GraphRequest.newMeRequest(loginResults.
                                        getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback()
                                {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response)
                                    {
                                        try
                                        {
                                            // Dismisses any dialog left from an earlier attempt;
                                            // SocialLoginOperation creates a fresh one.
                                            if (pd != null)
                                                pd.dismiss();
                                            // Email is optional in the reply, but name and id are
                                            // read with getString, which throws if either is
                                            // missing; that lands in the catch below and shows
                                            // "Try again".
                                            if (object.has("email"))
                                            {
                                                str_emailid = object.getString("email");
                                            }
                                            str_name = object.getString("name");
                                            str_socialid = object.getString("id");
                                            profileimageurl = "https://graph.facebook.com/" + str_socialid + "/picture?type=large";
                                            AppPreferences.setImage(getApplicationContext(), profileimageurl);
                                            stype = "F";
                                            if (AppUtils.isConnectingToInternet(LoginActivity.this))
                                                SocialLoginOperation(str_socialid, str_emailid);
                                            else
                                                AppUtils.toast(LoginActivity.this, "No internet connection");

                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel()
                    {
                        AppLogger.logE("dd", "facebook login canceled");
                        Toast.makeText(getApplicationContext(), "Facebook Login Cancelled", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(FacebookException e)
                    {
                        AppLogger.logE("dd", "facebook login failed error");
                        Toast.makeText(getApplicationContext(), "Something went wrong, Please try Again.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                });
    }

    /**
     * Sends a GET request for configuration. On Code 200 it stores Payload.app_agent_id as the
     * agent ID, for example {"Code":200,"Payload":{"app_agent_id":"7"}} stores "7". Any other code
     * shows the server's Message, and parse errors are only printed.
     */
    private  void GetAgentDetails()
    {
        ServerConnector connector = new ServerConnector("");
        connector.setIsget(true);
        connector.setDataDowmloadListner(response ->
        {
            try
            {
                L.e("Agent Details : " + response);
                JSONObject jobj = new JSONObject(response);
                int Code = jobj.getInt("Code");
                String Message = jobj.getString("Message");

                if (Code == 200)
                {
                    if (jobj.has("Payload"))
                    {
                        JSONObject jPayload = jobj.getJSONObject("Payload");
                        if (jPayload.has("app_agent_id"))
                            AppPreferences.setAgentID(this, jPayload.getString("app_agent_id"));

                    }
                }
                else
                    Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        });
        connector.execute("https://portal.example/apknew/rest/configurations.php");
    }

    /**
     * Routes results in a fixed order: Google by request code RC_SIGN_IN, the scanner by result
     * code RESULT_SCAN_CODE (the 1042 request code is not checked), and everything else to the
     * Facebook CallbackManager when one exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN)
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        else if (resultCode == BarCodeScannerActivity.RESULT_SCAN_CODE)
        {
            String Result = data.getStringExtra("scan code");
            L.e("Scan QR Code : " + Result);
            if (Result != null)
            {
                // The scan must contain the separator; for example "alice_@@@@@_@@@@@_pw1" splits
                // into "alice" and "pw1". The separator has no regex metacharacters, so split
                // treats it literally.
                boolean isValidFormat = Result.indexOf("_@@@@@_@@@@@_") != -1;

                if (isValidFormat)
                {
                    try
                    {
                        // split drops trailing empty strings, so a code that ends at the separator
                        // yields one element and arrScan[1] throws into the catch below, which
                        // only prints the trace and shows no message.
                        String[] arrScan = Result.split("_@@@@@_@@@@@_");
                        L.e("LENGTH : " + arrScan.length);
                        String userName = arrScan[0];
                        String password = arrScan[1];

                        if (AppUtils.isConnectingToInternet(getApplicationContext()))
                        {
                            // Both parts must be non-empty before LoginOperation runs; otherwise
                            // the code is reported as wrong.
                            if (!"".equals(userName) && !"".equals(password))
                        {
                            LoginOperation(userName,password);
                        }
                        else
                        {
                            Toast.makeText(this, "Wrong QR Code", Toast.LENGTH_SHORT).show();
                        }
                        }
                        else
                            AppUtils.showToastShort(getApplicationContext(), "No internet connection");
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(this, "Wrong QR Code", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else
        {
            // Facebook login results arrive here because they match neither the Google request
            // code nor the scanner result code.
            if (mCallbackManager != null)
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        // Only logs the failure; the user gets no message, and signIn still uses the same client
        // later.
        AppLogger.logE("failed_coonection", "");
    }

    private void signIn()
    {
        // The result returns to onActivityResult under RC_SIGN_IN and is then handled by
        // handleSignInResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(GoogleSignInResult result)
    {
        AppLogger.logD("", "handleSignInResult:" + result);
        // An unsuccessful result, including a cancelled picker, does nothing visible; only a
        // success with a null account shows the failure toast.
        if (result.isSuccess())
        {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null)
            {
                str_socialid = acct.getId();
                stype = "G";
                str_emailid = acct.getEmail();
                str_name = acct.getDisplayName();
                // The photo URL is optional, so the stored image is updated only when Google
                // supplies one.
                if (acct.getPhotoUrl() != null)
                {
                    profileimageurl = acct.getPhotoUrl().toString();
                    AppPreferences.setImage(getApplicationContext(), profileimageurl);
                }

                if (AppUtils.isConnectingToInternet(this))
                    SocialLoginOperation(str_socialid, str_emailid);
                else
                    AppUtils.toast(this, "No internet connection");

            } else
                Toast.makeText(this, "Sign-In Failed Try Again", Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Posts a form-encoded body to AppUtils.SocialLogin and parses the reply on the response
     * callback. On Code 200, registration_status "true" stores the whole profile and opens
     * HomeActivity; any other status opens AsiaRegisterActivity with the social details. A reply
     * without Code only dismisses the dialog, and a non-200 Code shows the server's Message.
     */
    private void SocialLoginOperation(String socialid, String email)
    {
        deviceId = AppPreferences.getToken(this);

        pd = new ProgressDialog(LoginActivity.this);
        pd.setMessage("Please wait...");
        pd.show();

        if (pd != null)
            pd.show();

        String data = "";
        try
        {
            data = "socialid=" + URLEncoder.encode(socialid, "UTF-8")
                    + "&email=" + URLEncoder.encode(email, "UTF-8")
                    + "&deviceToken=" + URLEncoder.encode(deviceId, "UTF-8")
                    + "&deviceType=" + URLEncoder.encode(deviceType, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(response ->
        {
            AppLogger.logE("Response", response);
            if (pd != null)
            {
                pd.dismiss();
            }
            try
            {
                JSONObject jobj = new JSONObject(response);
                // Message is read before Code is checked, so a reply without Message throws and
                // shows "Try again" even when Code is 200.
                String Message = jobj.getString("Message");

                if (jobj.has("Code"))
                {
                    int Code = jobj.getInt("Code");

                    if (Code == 200)
                    {
                        JSONObject jsonObject = jobj.getJSONObject("Payload");

                        String reg_status = jsonObject.getString("registration_status");

                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        String userID = jsonObject.getString("id");
                        // Records the current time as the last rate time before the registration
                        // check, so both branches store it.
                        AppPreferences.setLastrateTime(this,calendar.getTimeInMillis());

                        // The comparison is exact and case-sensitive here, unlike OnResponse,
                        // which compares mini_profile_status with equalsIgnoreCase.
                        if ("true".equals(reg_status))
                        {
                            // These required reads come before the preference writes below, so if
                            // any field is missing the stored profile stays untouched apart from
                            // the last-rate time.
                            String firstname = jsonObject.getString("firstname");
                            String lastname = jsonObject.getString("lastname");
                            String mobileNumber = jsonObject.getString("mobile_number");
                            String email1 = jsonObject.getString("email");
                            String gender = jsonObject.getString("gender");
                            String profile_image = jsonObject.getString("profile_image");
                            String countryid = jsonObject.getString("country_id");
                            String country_code = jsonObject.getString("country_code");
                            String profileCompleted = jsonObject.getString("profile_completed");


                            boolean isGlobalFormCompleted = false;
                            if (jsonObject.has("isGlobalFormCompleted"))
                            {
                                isGlobalFormCompleted = jsonObject.getBoolean("isGlobalFormCompleted");
                            }

                            String dob = null;
                            if (jsonObject.has("dob"))
                            {
                                dob = jsonObject.getString("dob");
                            }

                            if (dob != null)
                            {
                                AppPreferences.setDateOfBirth(getApplicationContext(), dob);
                            }

                            String referralCode = "";
                            if (jsonObject.has(AppUtils.Key.KEY_REFERRAL_CODE))
                            {
                                referralCode = jsonObject.getString(AppUtils.Key.KEY_REFERRAL_CODE);
                            }

                            String agentId = "";
                            if (jsonObject.has(AppUtils.Key.KEY_AGENT_ID))
                            {
                                agentId = jsonObject.getString(AppUtils.Key.KEY_AGENT_ID);
                            }

                            AppPreferences.setIsSocialLogin(getApplicationContext(), true);
                            // Any value other than "N" counts as a completed mini profile, so "Y"
                            // gives true and "N" gives false.
                            if (!"N".equals(profileCompleted))
                                AppPreferences.setIsMiniProfileComplete(getApplicationContext(), true);
                            else
                                AppPreferences.setIsMiniProfileComplete(getApplicationContext(), false);

                            AppPreferences.setGlobalProfileExists(getApplicationContext(), isGlobalFormCompleted);
                            AppPreferences.setISUserOTPVERIFIED(getApplicationContext(), true);
                            AppPreferences.setIsWelcomecomplete(getApplicationContext(), true);
                            AppPreferences.setID(getApplicationContext(), userID);
                            // Replaces the agent ID stored by GetAgentDetails with the payload's
                            // value, or with an empty string when the payload has none.
                            AppPreferences.setAgentID(getApplicationContext(), agentId);
                            AppPreferences.setName(getApplicationContext(), firstname + " " + lastname);
                            AppPreferences.setFirstName(getApplicationContext(), firstname);
                            AppPreferences.setLastName(getApplicationContext(), lastname);
                            AppPreferences.setMobile(getApplicationContext(), mobileNumber);
                            AppPreferences.setEmail(getApplicationContext(), email1);
                            AppPreferences.setGender(getApplicationContext(), gender);
                            AppPreferences.setImage(getApplicationContext(), profile_image);
                            AppPreferences.setCountryCode(getApplicationContext(), country_code);
                            AppPreferences.setCountryId(getApplicationContext(), countryid);
                            AppPreferences.setUserLoggedIn(getApplicationContext(), true);
                            AppPreferences.setRefferalCode(getApplicationContext(), referralCode);
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes this screen from the back
                            // stack, so Back from home does not return to login.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else
                        {
                            // The registration screen gets the provider details captured by the
                            // callbacks plus the server-assigned userid, and issocial=true.
                            AppPreferences.setIsSocialLogin(getApplicationContext(), true);
                            Intent intent = new Intent(LoginActivity.this, AsiaRegisterActivity.class);
                            intent.putExtra("issocial", true);
                            intent.putExtra("str_emailid", str_emailid);
                            intent.putExtra("str_name", str_name);
                            intent.putExtra("str_socialid", str_socialid);
                            intent.putExtra("stype", stype);
                            intent.putExtra("userid", userID);
                            intent.putExtra("profileimageurl", profileimageurl);
                            startActivity(intent);

                        }
                    }
                    else
                        Toast.makeText(LoginActivity.this, Message, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
            }
        });

        connector.execute(AppUtils.SocialLogin);
    }

    /**
     * Checks the fields in order (empty email, invalid email, empty password); the first failure
     * sets an error and focuses that field, and nothing is sent.
     */
    private void execute()
    {
        deviceId = AppPreferences.getToken(this);
        AppLogger.logD("", "deviceId " + deviceId);
        String str_email = email.getText().toString();
        String str_password = password.getText().toString();
        if (str_email.isEmpty())
        {
            email.setError("Enter your email");
            email.requestFocus();
        } else if (!AppUtils.isEmailValid(email))
        {
            email.setError("Enter valid email");
            email.requestFocus();
        } else if (str_password.isEmpty())
        {
            password.setError("Enter your password");
            password.requestFocus();
        } else
        {
            AppUtils.hidekeyboard(getApplicationContext(), password);

            if (AppUtils.isConnectingToInternet(getApplicationContext()))
                LoginOperation(str_email, str_password);
            else
                AppUtils.toast(this, "No internet connection");
        }
    }

    /**
     * Sends username, password, device token, device type and agent ID to AppUtils.Login; the
     * reply goes to this activity's OnResponse. The dialog cannot be dismissed by touching outside
     * it.
     */
    private void LoginOperation(String str_email, String str_password)
    {
        pd = new ProgressDialog(LoginActivity.this);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        if (pd != null)
            pd.show();

        String data = "";
        try
        {
            data = "username=" + URLEncoder.encode(str_email, "UTF-8")
                    + "&password=" + URLEncoder.encode(str_password, "UTF-8")
                    + "&deviceToken=" + URLEncoder.encode(deviceId, "UTF-8")
                    + "&deviceType=" + URLEncoder.encode(deviceType, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(this);
        connector.execute(AppUtils.Login);
    }

    /**
     * Shows the server's Message for every reply that parses, before checking the code. On "200"
     * it requires userid, names, mobileNumber, email, gender, profile_image, mini_profile_status
     * and isGlobalFormCompleted. Parse failures are only printed, so no "Try again" toast appears
     * on this path.
     */
    @Override
    public void OnResponse(String response)
    {
        AppLogger.logD("", "login response " + response);
        Log.e("LoginResponce..", "" + response);
        if (pd != null)
        {
            pd.dismiss();
        }
        try
        {
            JSONObject object = new JSONObject(response);
            // Code is turned into a string so it can be compared with "200"; a missing Code throws
            // before any toast appears.
            String code = object.getInt("Code") + "";
            String msg = object.getString("Message");
            AppUtils.toast(LoginActivity.this, msg);
            if ("200".equals(code))
            {
                JSONObject jsonObject = object.getJSONObject("Payload");
                String id = jsonObject.getString("userid");
                String firstname = jsonObject.getString("firstname");
                String lastname = jsonObject.getString("lastname");
                String mobile = jsonObject.getString("mobileNumber");
                String email1 = jsonObject.getString("email");
                String gender = jsonObject.getString("gender");
                String profile_image = jsonObject.getString("profile_image");
                String mini_profile_status = jsonObject.getString("mini_profile_status");
                boolean isGlobalFormCompleted = jsonObject.getBoolean("isGlobalFormCompleted");

                String dob = null;
                if (jsonObject.has("dob"))
                {
                    dob = jsonObject.getString("dob");
                }

                if (dob != null)
                {
                    AppPreferences.setDateOfBirth(getApplicationContext(), dob);
                }

                String referralCode = "";
                if (jsonObject.has(AppUtils.Key.KEY_REFERRAL_CODE))
                {
                    referralCode = jsonObject.getString(AppUtils.Key.KEY_REFERRAL_CODE);
                }

                AppPreferences.setImage(getApplicationContext(), profile_image);
                // The user is marked logged in even when routed to MiniProfileActivity. Unlike the
                // social path, this path does not store agent ID, country or the social-login
                // flag.
                AppPreferences.setUserLoggedIn(getApplicationContext(), true);

                if ("true".equalsIgnoreCase(mini_profile_status))
                    AppPreferences.setIsMiniProfileComplete(getApplicationContext(), true);
                else
                    AppPreferences.setIsMiniProfileComplete(getApplicationContext(), false);

                AppPreferences.setGlobalProfileExists(getApplicationContext(), isGlobalFormCompleted);
                AppPreferences.setISUserOTPVERIFIED(getApplicationContext(), true);
                AppPreferences.setIsWelcomecomplete(getApplicationContext(), true);
                AppPreferences.setID(getApplicationContext(), id);
                AppPreferences.setName(getApplicationContext(), firstname + " " + lastname);
                AppPreferences.setFirstName(getApplicationContext(), firstname);
                AppPreferences.setLastName(getApplicationContext(), lastname);
                AppPreferences.setMobile(getApplicationContext(), mobile);
                AppPreferences.setEmail(getApplicationContext(), email1);
                AppPreferences.setGender(getApplicationContext(), gender);
                AppPreferences.setRefferalCode(getApplicationContext(), referralCode);

                // A status of "true" in any letter case goes home; anything else opens
                // MiniProfileActivity with isEdit=false, also clearing the task.
                if ("true".equalsIgnoreCase(mini_profile_status))
                {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else
                {
                    Intent intent = new Intent(LoginActivity.this, MiniProfileActivity.class);
                    intent.putExtra("isEdit", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts the stored agent ID to AppUtils.Valid_Exams. The raw reply is cached only when Code is
     * 200 and Payload.exams is a JSON array. Once cached, getRequiredDataIfNotAvailable skips this
     * request on later visits.
     */
    private void GetEnglishValidScore()
    {
        String data = "";
        try
        {
            data = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        ServerConnector connector = new ServerConnector(data);
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete()
        {
            @Override
            public void OnResponse(String response)
            {
                try
                {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getInt("Code") == 200)
                    {
                        // The result is discarded; getJSONArray throws if exams is missing or not
                        // an array, which skips the caching on the next line.
                        jobj.getJSONObject("Payload").getJSONArray("exams");
                        AppPreferences.setValidEnglishScore(LoginActivity.this, response);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        connector.execute(AppUtils.Valid_Exams);
    }

    /**
     * Opens the scanner at once if camera permission is held; otherwise it asks, and
     * onRequestPermissionsResult opens the scanner once permission is granted.
     */
    public void openScan()
    {
        if (checkCameraPermission())
        {
            openScanActivity();
        } else
        {
            requestCameraPermission();
        }
    }

    private void openScanActivity()
    {
        Intent intentScan = new Intent(getApplicationContext(), BarCodeScannerActivity.class);
        // Request code 1042 is not matched in onActivityResult; the scan is recognised there by
        // its result code instead.
        startActivityForResult(intentScan, 1042);
    }

    private boolean checkCameraPermission()
    {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission()
    {
        // Runtime permission requests exist only from M onward, so on older versions nothing
        // happens here.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // When a rationale is due, a settings dialog is shown instead of another request, and
            // the scanner does not open until the user grants permission elsewhere and taps again.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
            {
                AppUtils.openSettingIntentDialog(getApplicationContext(),
                        "Camera permission is required. Please allow this permission in App Settings.");
            } else
            {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        1012);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1012 matches the request code used in requestCameraPermission.
        if (requestCode == 1012)
        {
            // an interrupted permission request delivers no results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                openScanActivity();
            }
        } else if (requestCode == 1014)
        {
            int grantResult = grantResults[0];
        }
    }

}
