/*
 * Launcher screen that plays a muted logo video, sizes the dashboard tabs from the screen height,
 * and preloads reference data before routing the user onward. A request for agent details supplies
 * the agent id, and five loaders then send it with form-encoded requests for countries, education
 * levels, grades, study areas and valid English exams, storing the results in the local database
 * or in preferences. Each loader, the agent request and a five-second timer set shared boolean
 * fields when they finish, whether they succeeded or not, and then call checkApiStatusAndRedirect.
 * That method opens the next screen once all six flags are set.
 */
package com.lanraro.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lanraro.Activities.instituteConsultant.HomeInstAgentActivity;
import com.lanraro.HomeActivity;
import com.lanraro.Models.EducationLevel;
import com.lanraro.Models.Grade;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.async.ServerConnector;
import com.lanraro.db.DbManager;
import com.lanraro.db.EducationLevelManager;
import com.lanraro.db.GradesDataManager;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routing to the next screen depends only on completion flags, never on whether the downloaded
 * data was actually saved, so the app can move on with empty or stale reference tables.
 */
public class SplashActivity extends Activity {
    /**
     * Handler created in onCreate; onPause uses it to drop a pending runnable if one has been
     * assigned.
     */
    private Handler handler;
    private Runnable runnable;

    ImageView txtimg;
    VideoView videoview;
    TextView slogon;
    /**
     * Each of these five flags turns true in the finally block of its loader, or earlier when that
     * loader is skipped. The flags are never reset, so once set they stay set for the life of the
     * activity.
     */
    boolean countryStatus = false;
    boolean educationStatus = false;
    boolean gradeStatus = false;
    boolean studyAreaStatus = false;
    boolean englishValidScoreStatus = false;
    /**
     * Set only by the countdown timer's onFinish, which means navigation cannot happen before five
     * seconds have passed.
     */
    boolean agentStatus = false;
    /**
     * Becomes true just before the five loaders are dispatched from the agent-details callback.
     * Its finally block reads this flag to decide whether it must mark the skipped loaders as done
     * itself.
     */
    boolean loadersStarted = false;

    /**
     * Kept in a field so onDestroy can cancel it; otherwise onFinish could still fire and try to
     * open a screen after this activity is gone.
     */
    CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.splash);
        setContentView(R.layout.activity_splash);
        handler = new Handler();

        // The timer runs for 5000 ms with 1000 ms ticks, and onTick does nothing. Only onFinish
        // matters: it sets agentStatus and retries the redirect. If every loader has already
        // finished by then, this call is the one that navigates.
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                agentStatus = true;

                checkApiStatusAndRedirect();
            }
        }.start();

        // Must run after setContentView, because init looks up views in the inflated layout.
        init();

        getHashkey();

        // Only the pixel height is used below to choose a tab margin and tab height, which are
        // stored through AppUtils. For example, h = 2400 falls in the 2390–2500 band and gives
        // margin 140 with height 6. A height of exactly 3000 takes the first branch and gives 250.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        float density = getResources().getDisplayMetrics().density;

        int margin = 0;

        int h = metrics.heightPixels;

        if (metrics.heightPixels >= 3000) {
            margin = 250;
            AppUtils.setDashboardTabMargin(this, margin);
            AppUtils.setDashboardTabHeight(this, 6);

        } else if (h >= 2870 && h < 3000) {
            margin = 220;
            AppUtils.setDashboardTabMargin(this, margin);
            AppUtils.setDashboardTabHeight(this, 6);

        } else if (h >= 2750 && h < 2870) {
            margin = 200;
            AppUtils.setDashboardTabMargin(this, margin);
            AppUtils.setDashboardTabHeight(this, 6);

        } else if (h >= 2630 && h < 2750) {
            margin = 180;
            AppUtils.setDashboardTabMargin(this, margin);
            AppUtils.setDashboardTabHeight(this, 6);

        } else if (h >= 2500 && h < 2630) {
            margin = 160;
            AppUtils.setDashboardTabMargin(this, margin);
            AppUtils.setDashboardTabHeight(this, 6);

        } else if (h >= 2390 && h < 2500) {
            margin = 140;
            AppUtils.setDashboardTabMargin(this, margin);
            AppUtils.setDashboardTabHeight(this, 6);

        } else if (h >= 2260 && h < 2390) {
            margin = 120;
            AppUtils.setDashboardTabMargin(this, margin);
            AppUtils.setDashboardTabHeight(this, 6);

        } else if (h >= 2150 && h < 2260) {
            margin = 120;
            AppUtils.setDashboardTabMargin(this, margin);
            AppUtils.setDashboardTabHeight(this, 6);

        } else if (h >= 2139 && h < 2150) {
            margin = 110;
            AppUtils.setDashboardTabMargin(this, margin);
            AppUtils.setDashboardTabHeight(this, 6);

        } else if (h >= 1920 && h < 2139) {
            margin = 80;
            AppUtils.setDashboardTabMargin(this, margin);
            AppUtils.setDashboardTabHeight(this, 6);

        } else if (h < 1920) {
            AppUtils.setDashboardTabMargin(this, 0);
            AppUtils.setDashboardTabHeight(this, 0);
        }

        // With no connection, no request is sent and the loader flags are set here, so the timer
        // alone redirects.
        if (AppUtils.isConnectingToInternet(this)) {
            GetAgentDetails();
        } else {
            Toast.makeText(SplashActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            countryStatus = educationStatus = gradeStatus = studyAreaStatus = englishValidScoreStatus = true;
        }

        L.e("User Id  : " + AppPreferences.getID(this));
        L.e("Firebase Id : " + AppPreferences.getToken(this));
    }

    /**
     * Computes a digest of each signing certificate of this package with the "SHA" algorithm and
     * logs it as Base64 without line wrapping. If the package lookup or the algorithm fails, the
     * exception is logged and the splash continues.
     */
    public void getHashkey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("Base64", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Name not found", e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Log.d("Error", e.getMessage(), e);
        }
    }

    /**
     * Plays a raw video resource through an android.resource URI. The view's background is white
     * until the player is prepared; the background is then made transparent and the volume set to
     * zero, so the clip plays silently. setZOrderOnTop places the video surface above the window.
     */
    private void init() {
        txtimg = findViewById(R.id.txtimg);
        videoview = findViewById(R.id.videoview);

        String uriPath = "android.resource://" + getPackageName() + "/raw/giflogo";
        videoview.setVideoURI(Uri.parse(uriPath));
        videoview.setBackgroundColor(Color.WHITE);
        videoview.setVisibility(View.VISIBLE);
        videoview.setZOrderOnTop(true);
        videoview.start();

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoview.setBackgroundColor(Color.TRANSPARENT);
                mediaPlayer.setVolume(0f, 0f);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (runnable != null)
            handler.removeCallbacks(runnable);
    }

    /**
     * If the user is logged in, a stored login type of "other" opens HomeInstAgentActivity; any
     * other value opens HomeActivity. A user who is not logged in goes to ChooseUserTypeActivity.
     * NEW_TASK with CLEAR_TASK empties the back stack, so pressing back does not return to the
     * splash, and finish closes this activity as well.
     */
    private void showSplashScreen() {

        if (AppPreferences.isUserLoggedIn(SplashActivity.this)) {
            Intent intent = new Intent(SplashActivity.this, "other".equals(AppPreferences.getLoginType(this)) ? HomeInstAgentActivity.class : HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SplashActivity.this, ChooseUserTypeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Sends an empty country search and an empty page number together with the stored agent id. If
     * encoding throws, strData stays empty and the request is still sent.
     */
    private void GetCountry() {
        String strData = "";
        try {
            strData = "search_country=" + URLEncoder.encode("", "UTF-8")
                    + "&pageNumber=" + URLEncoder.encode("", "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "="
                    + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = null;
        connector = new ServerConnector(strData);

        connector.setDataDowmloadListner(response -> {
            try {
                L.e("Country :" + response);
                ContentValues cont_val;
                DbManager.getInstance().openDatabase();
                JSONObject jObj = new JSONObject(response);

                // If any country entry lacks one of the eight fields, getString throws and the
                // whole list is discarded. The finally block still marks the loader done. The
                // server field country_image is stored in the column "image".
                if (jObj.getInt("Code") == 200) {
                    JSONObject jObj_payload = jObj.getJSONObject("Payload");
                    JSONArray jarray = jObj_payload.getJSONArray("countries");
                    ArrayList<ContentValues> infoList = new ArrayList<ContentValues>();
                    for (int i = 0; i < jarray.length(); i++) {
                        cont_val = new ContentValues();
                        String c_id = jarray.getJSONObject(i).getString("id");
                        String c_name = jarray.getJSONObject(i).getString("name");
                        String c_currency = jarray.getJSONObject(i).getString("currency");
                        String c_code = jarray.getJSONObject(i).getString("country_calling_code");
                        String c_min_value = jarray.getJSONObject(i).getString("minimum_value");
                        String c_img = jarray.getJSONObject(i).getString("country_image");
                        String c_maximum_value = jarray.getJSONObject(i).getString("maximum_value");
                        String c_iso_short_code = jarray.getJSONObject(i).getString("iso_short_code");
                        cont_val.put("id", c_id);
                        cont_val.put("name", c_name);
                        cont_val.put("currency", c_currency);
                        cont_val.put("country_calling_code", c_code);
                        cont_val.put("minimum_value", c_min_value);
                        cont_val.put("image", c_img);
                        cont_val.put("maximum_value", c_maximum_value);
                        cont_val.put("iso_short_code", c_iso_short_code);
                        infoList.add(cont_val);
                    }
                    // Replaces the countries table with the new rows and then records that
                    // countries are loaded. Neither step happens on a non-200 code.
                    DbManager.getInstance().replaceList("countries", infoList);
                    AppPreferences.setIsCountryLoaded(SplashActivity.this, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbManager.getInstance().closeDatabase();

                countryStatus = true;
                checkApiStatusAndRedirect();
            }
        });

        connector.execute(AppUtils.COUNTRYLIST);
    }

    private void getEducationLevel() {
        String strData = "";
        try {
            // Reads the agent id from preferences, so it must run after GetAgentDetails has stored
            // it.
            strData = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = null;
        connector = new ServerConnector(strData);
        connector.setDataDowmloadListner(response -> {
            List<EducationLevel> educationLevelList = new ArrayList<>();

            L.e("Education :" + response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    JSONArray jsonArray = jsonObject.getJSONObject("Payload").getJSONArray("educations");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = jsonArray.getJSONObject(i).getString("id");
                        String name = jsonArray.getJSONObject(i).getString("name");

                        EducationLevel educationLevel = new EducationLevel();
                        educationLevel.setId(id);
                        educationLevel.setTitle(name);
                        educationLevelList.add(educationLevel);
                    }

                    // Saving happens only after every entry has parsed. A missing id or name skips
                    // the save but still sets educationStatus.
                    EducationLevelManager.saveEducationLavel(educationLevelList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                educationStatus = true;
                checkApiStatusAndRedirect();
            }
        });
        connector.execute(AppUtils.Educations);
    }

    private void getGrades() {
        String strData = "";
        try {
            strData = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector connector = null;
        connector = new ServerConnector(strData);
        connector.setDataDowmloadListner(response -> {
            List<Grade> gradeList = new ArrayList<>();
            try {
                L.e("Grade :" + response);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {

                    // The raw response is stored before parsing, so it is kept even if a later
                    // entry fails to parse and saveGrades is then skipped.
                    AppPreferences.setGradeString(this, response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Payload");
                    // Flattens categories into one Grade per division, each carrying its parent
                    // category. For example, a payload of
                    // [{id:"1",name:"A",divisions:[{id:"10"},{id:"11"}]}] yields two Grades with
                    // category 1/A and grade ids 10 and 11. A category with no divisions adds
                    // nothing.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String id = jsonArray.getJSONObject(i).getString("id");
                        String name = jsonArray.getJSONObject(i).getString("name");
                        JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("divisions");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            String gradeId = jsonArray1.getJSONObject(j).getString("id");
                            String gradeName = jsonArray1.getJSONObject(j).getString("name");

                            Grade grade = new Grade();
                            grade.setGradeCatId(id);
                            grade.setGradeCatName(name);
                            grade.setGradeId(gradeId);
                            grade.setGradeName(gradeName);
                            gradeList.add(grade);
                        }
                    }
                    GradesDataManager.saveGrades(gradeList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                gradeStatus = true;
                checkApiStatusAndRedirect();
            }
        });
        connector.execute(AppUtils.GRADES);
    }

    /**
     * Both parameters are URL-encoded into the request. The only caller in this activity passes
     * empty strings, so the request is an unfiltered first query.
     */
    private void GetStudyArea(String Search_SubCategory, String Page_Number) {
        String strData = "";
        try {
            strData = "search_subcategory=" + URLEncoder.encode(Search_SubCategory, "UTF-8")
                    + "&page_number=" + URLEncoder.encode(Page_Number, "UTF-8")
                    + "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = null;
        connector = new ServerConnector(strData);

        connector.setDataDowmloadListner(response -> {
            L.e("StudyArea :" + response);
            try {
                DbManager.getInstance().openDatabase();
                ContentValues cont_val;
                JSONObject jObj = new JSONObject(response);
                if (jObj.getInt("Code") == 200) {
                    JSONObject jObj_payload = jObj.getJSONObject("Payload");
                    JSONArray jarray = jObj_payload.getJSONArray("course_sub_cat");
                    ArrayList<ContentValues> infoList = new ArrayList<ContentValues>();
                    for (int i = 0; i < jarray.length(); i++) {
                        cont_val = new ContentValues();
                        String study_id = jarray.getJSONObject(i).getString("id");
                        String study_name = jarray.getJSONObject(i).getString("name");
                        cont_val.put("id", study_id);
                        cont_val.put("name", study_name);
                        infoList.add(cont_val);
                    }
                    // Replaces the Areastudy table with id/name rows and sets the area-loaded
                    // preference, but only on a 200 code with a course_sub_cat array.
                    DbManager.getInstance().replaceList("Areastudy", infoList);
                    AppPreferences.setIsAreaLoaded(SplashActivity.this, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbManager.getInstance().closeDatabase();
                studyAreaStatus = true;
                checkApiStatusAndRedirect();
            }

        });

        connector.execute(AppUtils.AreaofStudy);
    }

    private void GetEnglishValidScore() {
        String strData = "";
        try {
            strData = AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServerConnector connector = null;
        connector = new ServerConnector(strData);
        connector.setDataDowmloadListner(response -> {
            try {
                L.e("English Valid Score");
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("Code") == 200) {
                    // Only stores the response once it contains the expected exams list
                    jsonObject.getJSONObject("Payload").getJSONArray("exams");
                    // The whole response string is stored, not a parsed list, and a later reader
                    // has to parse it again.
                    AppPreferences.setValidEnglishScore(this, response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                englishValidScoreStatus = true;
                checkApiStatusAndRedirect();
            }
        });
        connector.execute(AppUtils.Valid_Exams);
    }


    /**
     * Sends a GET request with an empty body to the configuration endpoint. The body of the reply
     * decides whether the five loaders run at all.
     */
    private void GetAgentDetails() {
        ServerConnector connector = null;
        connector = new ServerConnector("");
        connector.setIsget(true);
        connector.setDataDowmloadListner(response -> {
            try {
                L.e("Agent Details : " + response);
                JSONObject jObjResult = new JSONObject(response);
                int nCode = jObjResult.getInt("Code");
                // Message is read before the code is checked. If it is missing, even a 200 reply
                // throws, the loaders are skipped, and the finally block marks them done.
                String strMessage = jObjResult.getString("Message");

                if (nCode == 200) {
                    if (jObjResult.has("Payload")) {
                        JSONObject mJSONObject = jObjResult.getJSONObject("Payload");

                        if (mJSONObject.has("app_agent_id")) {
                            // The agent id is stored before any loader starts, because each loader
                            // reads it from preferences when it builds its request.
                            AppPreferences.setAgentID(SplashActivity.this, mJSONObject.getString("app_agent_id"));
                            AppUtils.setAppUpdateDailog(getApplicationContext(), "show");

                            loadersStarted = true;
                            // The connectivity check is repeated before each request. A loader
                            // that is skipped this way counts as done, so redirection still
                            // happens.
                            if (AppUtils.isConnectingToInternet(SplashActivity.this))
                                GetCountry();
                            else
                                countryStatus = true;

                            if (AppUtils.isConnectingToInternet(SplashActivity.this))
                                getEducationLevel();
                            else
                                educationStatus = true;

                            if (AppUtils.isConnectingToInternet(SplashActivity.this))
                                getGrades();
                            else
                                gradeStatus = true;

                            if (AppUtils.isConnectingToInternet(SplashActivity.this))
                                GetStudyArea("", "");
                            else
                                studyAreaStatus = true;

                            if (AppUtils.isConnectingToInternet(SplashActivity.this))
                                GetEnglishValidScore();
                            else
                                englishValidScoreStatus = true;
                        }
                    }
                } else {
                    // On a non-200 code, the server's message is shown as a toast and no loader is
                    // started.
                    Toast.makeText(SplashActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Without an agent id (another code, no app_agent_id, or an unreadable reply) the
                // loaders never start, so their flags are set here and the timer still redirects.
                if (!loadersStarted)
                    countryStatus = educationStatus = gradeStatus = studyAreaStatus = englishValidScoreStatus = true;
                // Called for every outcome of the agent request. Navigation still waits for the
                // timer's agentStatus.
                checkApiStatusAndRedirect();
            }
        });
        connector.execute("https://www.agentportal.example/apknew/rest/agents/studies/configurations.php");
    }

    /**
     * Navigation happens only when all six flags are set. Every loader calls this from its finally
     * block, so a failed or rejected response still counts as done. agentStatus is set only by the
     * five-second timer, which makes that the minimum splash time. When the five loaders are not
     * started (no network, non-200 code, or no app_agent_id), their flags are set without them.
     */
    public void checkApiStatusAndRedirect() {
        if (countryStatus && educationStatus && gradeStatus && studyAreaStatus && englishValidScoreStatus && agentStatus) {
            showSplashScreen();
        }
    }

    /**
     * Cancelling here stops the timer's onFinish from calling checkApiStatusAndRedirect after the
     * activity has been destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
