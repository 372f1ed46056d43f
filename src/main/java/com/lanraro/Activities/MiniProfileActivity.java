/*
 * Loads the user's saved mini-profile from the server, writes each field into MiniProfilePrefence,
 * and only then builds a two-step form in a non-swipeable view pager. The response listener in
 * getProfileData stores the preferences and calls setUpviewPagerAsia, so the pager and its adapter
 * are created only after a successful load. Page changes, whether from the adapter's onChange
 * callback or from going back, go through the pager's page listener, which recolors the step
 * indicators and connector lines and sets the toolbar title. The back button and the toolbar arrow
 * move back one step and close the screen only from the first step, or when no pager was built.
 */
package com.lanraro.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lanraro.Adapters.MiniProfileAdapter;
import com.lanraro.Adapters.asia.AsiaMiniProfileAdapter;
import com.lanraro.R;
import com.lanraro.Utils.AppPreferences;
import com.lanraro.Utils.AppUtils;
import com.lanraro.Utils.CustomViewPager;
import com.lanraro.Utils.MiniProfilePrefence;
import com.lanraro.async.ServerConnector;
import com.lanraro.log.L;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Step indicators and connector lines live in the relativeLayouts and hLines lists, which
 * settabselection walks together by index.
 */
public class MiniProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stays null until a successful profile load builds the pager, and onback checks for that
     * null.
     */
    CustomViewPager viewpager;
    MiniProfileAdapter miniProfileAdapter;
    /**
     * Step indicators in step order; settabselection reads hLines.get(i - 1) for each indicator
     * after the first, so hLines must hold at least one entry fewer than this list.
     */
    ArrayList<RelativeLayout> relativeLayouts = new ArrayList<>();
    private View line1, line2, line3;
    ArrayList<View> hLines = new ArrayList<>();
    Toolbar toolbar;
    LinearLayout activity_mini_profile;
    RelativeLayout rl1, rl2, rl3, rl4;
    /**
     * Passed to the adapter so pages can jump to a step; setCurrentItem then fires onPageSelected,
     * which updates the tabs, title and keyboard.
     */
    onChange listner = new onChange() {
        @Override
        public void onChange(int pos) {
            viewpager.setCurrentItem(pos);
        }
    };
    AsiaMiniProfileAdapter asiaMiniProfileAdapter;

    /**
     * The context must be an Activity, because the cast is needed to find the focused view; any
     * other context throws inside the try, and the error is only printed.
     */
    public static void hideKeyboard(Context ctx) {
        try {
            InputMethodManager inputManager = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = ((Activity) ctx).getCurrentFocus();
            // With nothing focused there is no window token to pass, so nothing is hidden.
            if (v == null)
                return;
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to the adapter constructor when the pager is built, so it must be set before
     * setUpviewPager or setUpviewPagerAsia runs.
     */
    private boolean isEdit = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_profile_asia);
        init();
    }

    private void init() {

        if (getIntent().getExtras() != null) {
            // The flag defaults to false when the intent has extras but no "isEdit" key.
            isEdit = getIntent().getBooleanExtra("isEdit", false);
        }
        toolbar = findViewById(R.id.toolbar);
        activity_mini_profile = findViewById(R.id.activity_mini_profile);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());

        getSupportActionBar().setTitle("Step-1");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        if (AppUtils.isConnectingToInternet(MiniProfileActivity.this)) {
            // On the online path isEdit is set to true whatever the intent carried, so the adapter
            // built after the load always receives true here.
            isEdit = true;
            getProfileData();
        } else {
            // Offline, no request is sent and no pager is built, so viewpager stays null and back
            // simply closes the screen.
            AppUtils.toast(MiniProfileActivity.this, "No internet connection");
        }
        // Replaces the listener set a few lines above, so the toolbar arrow steps back through
        // pages like the back button.
        toolbar.setNavigationOnClickListener(view -> onback());
    }

    /**
     * Four-step layout with indicators rl1 to rl4 and connectors line1 to line3; an offscreen
     * limit of 4 keeps every page alive while moving between steps.
     */
    public void setUpviewPager() {
        miniProfileAdapter = new MiniProfileAdapter(getSupportFragmentManager(), listner, isEdit);
        viewpager = findViewById(R.id.viewpager);
        // Swiping is turned off, so the page changes only through setCurrentItem calls from the
        // onChange listener, onback and settabselection.
        viewpager.setPagingEnabled(false);
        viewpager.setAdapter(miniProfileAdapter);
        viewpager.setOffscreenPageLimit(4);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                settabselection(position);
                // The title is 1-based, so position 2 shows "Step-3".
                getSupportActionBar().setTitle("Step-" + String.valueOf(position + 1));
                hideKeyboard(MiniProfileActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rl1 = findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        rl2 = findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        rl3 = findViewById(R.id.rl3);
        rl3.setOnClickListener(this);
        rl4 = findViewById(R.id.rl4);
        rl4.setOnClickListener(this);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        hLines.add(line1);
        hLines.add(line2);
        hLines.add(line3);
        relativeLayouts.add(rl1);
        relativeLayouts.add(rl2);
        relativeLayouts.add(rl3);
        relativeLayouts.add(rl4);

    }

    /**
     * Two-step layout with indicators rl1 and rl2 and the one connector line1 between them; this
     * is the variant the profile load actually builds.
     */
    public void setUpviewPagerAsia() {
        asiaMiniProfileAdapter = new AsiaMiniProfileAdapter(getSupportFragmentManager(), listner, isEdit);
        viewpager = findViewById(R.id.viewpager);
        viewpager.setPagingEnabled(false);
        viewpager.setAdapter(asiaMiniProfileAdapter);
        // A limit of 2 keeps both pages alive, so moving back does not recreate the first page.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                settabselection(position);
                getSupportActionBar().setTitle("Step-" + String.valueOf(position + 1));
                hideKeyboard(MiniProfileActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rl1 = findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        rl2 = findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        // With one connector, settabselection at position 1 colors hLines.get(0), the line between
        // rl1 and rl2.
        line1 = findViewById(R.id.line1);
        hLines.add(line1);
        relativeLayouts.add(rl1);
        relativeLayouts.add(rl2);

    }

    public void onClick(View view) {
    }

    /**
     * Moves the pager back one page, or runs the default back action on the first page or when no
     * pager exists; any exception also falls back to the default action, so the screen can still
     * close.
     */
    private void onback() {
        try {
            if (viewpager != null) {
                int position = viewpager.getCurrentItem();
                if (position != 0) {
                    position--;
                    viewpager.setCurrentItem(position);
                } else {
                    // Calls the superclass directly because this class's onBackPressed calls
                    // onback, and going through it would recurse.
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back button through the same step-back logic as the toolbar arrow.
        onback();
    }

    /**
     * Indicators 0 to position get the selected drawable and the rest the unselected one; the
     * connector before indicator i takes the first color when i <= position, otherwise the second.
     * With four steps and position 1, rl1 and rl2 are selected and line1 is colored, while rl3,
     * rl4, line2 and line3 are not.
     */
    private void settabselection(int position) {
        for (int i = 0; i < relativeLayouts.size(); i++) {
            if (i <= position) {
                // The null checks guard only the indicators; the connector lookup runs without
                // one.
                if (relativeLayouts.get(i) != null) {
                    relativeLayouts.get(i).setBackgroundResource(R.drawable.tab_idicator_selected);
                }
                if (i > 0) {
                    hLines.get(i - 1).setBackgroundColor(Color.parseColor("#4DB748"));
                }
            } else {
                if (relativeLayouts.get(i) != null) {
                    relativeLayouts.get(i).setBackgroundResource(R.drawable.tabindicator_unselected);
                }
                if (i > 0) {
                    hLines.get(i - 1).setBackgroundColor(Color.parseColor("#112445"));
                }
            }
        }
        viewpager.setCurrentItem(position, true);
    }

    /**
     * Callback handed to the adapter so its pages can ask the activity to show a given step.
     */
    public interface onChange {
        void onChange(int pos);
    }

    /**
     * Shows a blocking progress dialog, posts the user id and agent id as a URL-encoded form body
     * through ServerConnector, and handles the reply in the download listener.
     */
    private void getProfileData() {
        final ProgressDialog progressDialog = new ProgressDialog(MiniProfileActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String encode = "";
        try {
            // Both values are URL-encoded as UTF-8 so characters such as "&" or "=" cannot break
            // the key=value pairs.
            encode = "user_id=" + URLEncoder.encode(AppPreferences.getID(MiniProfileActivity.this), "UTF-8") + "&" +
                    AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(MiniProfileActivity.this), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerConnector serverConnector = new ServerConnector(encode);
        serverConnector.setDataDowmloadListner(data -> {

            L.e("Mini Pro file" + data);
            // The dialog is closed before parsing, so it goes away on both the success and the
            // error path.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject payLodeObject;
                // Optional sections start empty, so a payload without them stores "[]" or "{}"
                // instead of leaving an old value.
                JSONArray interest_country = new JSONArray();
                JSONObject englishExamlevel = new JSONObject();
                JSONArray interestCategory = new JSONArray();
                JSONArray interestCategoryOption2 = new JSONArray();
                JSONArray qualifiedExamArray = new JSONArray();
                JSONArray qualifiedExamScoresArrray = new JSONArray();
                String education_status = "";
                String higher_education_name = null;
                String institution_name = null;
                String higher_education_level_id = null;
                String last_education_country_id = null;
                String grading_system_id = null;
                String sub_grading_system_id = null;
                String apply_education_level_id = null;
                String apply_course_type_id = null;
                String interested_year = null;
                boolean hasbudget = false;
                String budget = "";
                String inr_budget = "";

                // A missing "Code" or a reply that is not JSON throws here and ends in the "Unable
                // to load profile" toast, with nothing stored.
                int code = jsonObject.getInt("Code");
                if (code != 200) {
                    String Msg = jsonObject.getString("Message");
                    AppUtils.toast(MiniProfileActivity.this, Msg);
                } else {
                    // These keys are required: getString throws if any is missing, which skips
                    // every preference write and leaves the pager unbuilt.
                    payLodeObject = jsonObject.getJSONObject("Payload");
                    education_status = payLodeObject.getString("education_status");
                    higher_education_name = payLodeObject.getString("higher_education_name");
                    institution_name = payLodeObject.getString("institution_name");
                    higher_education_level_id = payLodeObject.getString("highest_education_level_id");
                    last_education_country_id = payLodeObject.getString("last_education_country_id");
                    grading_system_id = payLodeObject.getString("grading_system_id");
                    sub_grading_system_id = payLodeObject.getString("sub_grading_system_id");
                    apply_education_level_id = payLodeObject.getString("apply_education_level_id");
                    apply_course_type_id = payLodeObject.getString("apply_course_type_id");
                    interested_year = payLodeObject.getString("interested_year");
                    // The flag is reused for both budget keys; a missing key leaves its value as
                    // an empty string.
                    hasbudget = payLodeObject.has("budget_id");
                    if (hasbudget) {
                        budget = payLodeObject.getString("budget_id");
                    }
                    hasbudget = payLodeObject.has("inr_budget_id");
                    if (hasbudget) {
                        inr_budget = payLodeObject.getString("inr_budget_id");
                    }
                    // Flattens objects into their ids, e.g. [{"id":"5"},{"id":"9"}] becomes
                    // ["5","9"].
                    if (payLodeObject.has("interested_country")) {
                        ArrayList<String> interest_country_id = new ArrayList<>();
                        JSONArray jsonArray = payLodeObject.getJSONArray("interested_country");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            interest_country_id.add(j.getString("id"));
                        }
                        for (int i = 0; i < interest_country_id.size(); i++) {
                            interest_country.put(interest_country_id.get(i));
                        }
                    }
                    if (payLodeObject.has("english_exam_level")) {
                        JSONObject englishexase = payLodeObject.getJSONObject("english_exam_level");
                        // Both IELTS and TOEFLIBT must be present once the section exists;
                        // otherwise getString throws and the whole load fails.
                        englishExamlevel.accumulate("IELTS", englishexase.getString("IELTS"));
                        englishExamlevel.accumulate("TOEFLIBT", englishexase.getString("TOEFLIBT"));
                    }
                    // Builds two lists in the same order: the exam ids alone and {exam_id,
                    // score_id} pairs, so index i refers to the same exam in both.
                    if (payLodeObject.has("qualified_exams")) {
                        JSONArray qualifiedExamsJSONArray = payLodeObject.getJSONArray("qualified_exams");
                        for (int i = 0; i < qualifiedExamsJSONArray.length(); i++) {
                            JSONObject item = qualifiedExamsJSONArray.getJSONObject(i);
                            JSONObject itemObject = new JSONObject();
                            itemObject.accumulate("exam_id", item.getString("exam_id"));
                            itemObject.accumulate("score_id", item.getString("score_id"));
                            qualifiedExamScoresArrray.put(itemObject);
                            qualifiedExamArray.put(item.getString("exam_id"));
                        }
                    }
                    if (payLodeObject.has("interested_category_id")) {
                        interestCategory = payLodeObject.getJSONArray("interested_category_id");
                    }
                    if (payLodeObject.has("interested_category_id_option2")) {
                        interestCategoryOption2 = payLodeObject.getJSONArray("interested_category_id_option2");
                    }

                    boolean validscores = false;
                    // "valid_scores" is optional; if it is missing or not a boolean, the value
                    // stays false and the load continues.
                    try {
                        validscores = payLodeObject.getBoolean("valid_scores");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // setScores returns "" if any score field is missing, and that string is
                    // stored as is.
                    MiniProfilePrefence.setScores(MiniProfileActivity.this, setScores(payLodeObject));
                    MiniProfilePrefence.setenglish_exam_leveles(MiniProfileActivity.this, englishExamlevel.toString());
                    MiniProfilePrefence.setqualified_exams(MiniProfileActivity.this, qualifiedExamArray.toString());
                    MiniProfilePrefence.setqualified_exam_scores(MiniProfileActivity.this, qualifiedExamScoresArrray.toString());
                    MiniProfilePrefence.seteducation_status(MiniProfileActivity.this, education_status);
                    MiniProfilePrefence.setstr_coursename(MiniProfileActivity.this, higher_education_name);
                    MiniProfilePrefence.setstr_institutename(MiniProfileActivity.this, institution_name);
                    MiniProfilePrefence.setselected_education(MiniProfileActivity.this, String.valueOf(higher_education_level_id));
                    MiniProfilePrefence.setstr_country(MiniProfileActivity.this, last_education_country_id);
                    MiniProfilePrefence.setselected_grade(MiniProfileActivity.this, grading_system_id);
                    MiniProfilePrefence.setselected_subgrade(MiniProfileActivity.this, sub_grading_system_id);
                    MiniProfilePrefence.setInterestedEducation(MiniProfileActivity.this, apply_education_level_id);
                    MiniProfilePrefence.setselected_coursetype(MiniProfileActivity.this, apply_course_type_id);
                    MiniProfilePrefence.setselectedyear(MiniProfileActivity.this, interested_year);
                    // The same flag is stored twice, once as the text "true" or "false" and once
                    // as a boolean.
                    MiniProfilePrefence.setvalid_scores(MiniProfileActivity.this, String.valueOf(validscores));
                    MiniProfilePrefence.setValidScoreStatus(MiniProfileActivity.this, validscores);
                    MiniProfilePrefence.setselected_interested_countrys(MiniProfileActivity.this, interest_country.toString());
                    MiniProfilePrefence.setselected_areaofstudy(MiniProfileActivity.this, interestCategory.toString());
                    MiniProfilePrefence.setselected_areaofstudyOption2(MiniProfileActivity.this, interestCategoryOption2.toString());

                    MiniProfilePrefence.setselected_budget(MiniProfileActivity.this, budget);
                    MiniProfilePrefence.setselected_inr_budget(MiniProfileActivity.this, inr_budget);

                    // The pager is built only here, after every preference is written, and only
                    // for a 200 reply that parsed fully.
                    setUpviewPagerAsia();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.toast(MiniProfileActivity.this, "Unable to load profile");
            }


        });
        serverConnector.execute(AppUtils.getMiniprofile);
    }

    /**
     * Regroups the flat payload score fields into one object
     * {"gre":{...},"gmat":{...},"sat":{...}} under str_ key names; accumulate on a fresh object
     * acts like put. A single missing source key throws and makes the whole result "".
     */
    public String setScores(JSONObject jsonObject) {

        try {
            JSONObject scores = new JSONObject();
            JSONObject grescore = new JSONObject();
            grescore.accumulate("str_gre_date", jsonObject.getString("gre_exam_date"));
            grescore.accumulate("str_gre_verbal", jsonObject.getString("gre_verbal_score"));
            grescore.accumulate("str_gre_verbal_percent", jsonObject.getString("gre_verbal"));
            grescore.accumulate("str_gre_quantative", jsonObject.getString("gre_quantitative_score"));
            grescore.accumulate("str_gre_quantative_percentage", jsonObject.getString("gre_quantitative"));
            grescore.accumulate("str_gre_analytical", jsonObject.getString("gre_analytical_writing_score"));
            grescore.accumulate("str_gre_analytical_percent", jsonObject.getString("gre_analytical_writing"));
            scores.accumulate("gre", grescore);
            JSONObject gmatscore = new JSONObject();
            gmatscore.accumulate("str_gmat_date", jsonObject.getString("gmat_exam_date"));
            gmatscore.accumulate("str_gmat_verbal", jsonObject.getString("gmat_verbal_score"));
            gmatscore.accumulate("str_gmat_verbal_percent", jsonObject.getString("gmat_verbal"));
            gmatscore.accumulate("str_gmat_quantative", jsonObject.getString("gmat_quantitative_score"));
            gmatscore.accumulate("str_gmat_quantative_percentm", jsonObject.getString("gmat_quantitative"));
            gmatscore.accumulate("str_gmat_analytical", jsonObject.getString("gmat_analytical_writing_score"));
            gmatscore.accumulate("str_gmat_analytical_percentage", jsonObject.getString("gmat_analytical_writing"));
            gmatscore.accumulate("str_gmat_total_score", jsonObject.getString("gmat_total_score"));
            gmatscore.accumulate("str_gmat_total_score_percentage", jsonObject.getString("gmat_total_percentage"));
            scores.accumulate("gmat", gmatscore);
            JSONObject satescore = new JSONObject();
            satescore.accumulate("str_sat_date", jsonObject.getString("sat_exam_date"));
            satescore.accumulate("str_sat_rawscore", jsonObject.getString("sat_raw_score"));
            satescore.accumulate("str_sat_mathscore", jsonObject.getString("sat_math_score"));
            satescore.accumulate("str_sat_readingscore", jsonObject.getString("sat_reading_score"));
            satescore.accumulate("str_sat_writingscore", jsonObject.getString("sat_writing_score"));
            satescore.accumulate("str_sat_languagescore", jsonObject.getString("sat_writing_language_score"));
            scores.accumulate("sat", satescore);
            return scores.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


    }

    // Hides the keyboard when a touch ends outside the focused EditText
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch, so only touches that began while an EditText had focus
        // are handled.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            // Focus is read again after dispatch because the touch may have cleared it or moved it
            // to another view.
            View w = getCurrentFocus();
            if (w == null)
                return ret;
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Turns the raw screen point into the focused view's parent coordinates so it can be
            // compared with getLeft and getRight. With w at screen x 100, left 20 and a raw x of
            // 50, x = 50 + 20 - 100 = -30, which is below 20 and so outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // Only a finger lift outside the focused view's bounds hides the keyboard, so presses
            // and drags do not.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }

        return ret;
    }


}
