/*
 * Gathers the mini profile saved in preferences, parses the stored exam scores into fields, and
 * posts everything as one URL-encoded form body to the profile endpoint through ServerConnector.
 * update runs the whole chain: getAllMPDataFromPreference fills the fields, then, only when the
 * device is connected, UploadMiniProfile shows a progress dialog, builds the body and starts the
 * request. The response listener dismisses the dialog, shows the server message and, on code 200,
 * opens HomeActivity with the back stack cleared. The fields are per-instance state written by the
 * first step and read by the second, so they must be filled before the upload runs.
 */
package com.lanraro.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.lanraro.HomeActivity;
import com.lanraro.async.ServerConnector;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UpdateMiniProfile {
    /**
     * Raw preference strings sent in the request; they hold whatever the setters stored, or an
     * empty string if nothing was set.
     */
    String budget_id, inr_budget_id, intrestedCountries;
    /**
     * Exam values copied out of the scores JSON; any exam section absent from it leaves its fields
     * empty.
     */
    String str_gre_date = "", str_gre_verbal = "", str_gre_verbal_percent = "", str_gre_quantative = "", str_gre_quantative_percentage = "", str_gre_analytical = "", str_gre_analytical_percent = ""
            , str_gmat_date = "", str_gmat_verbal = "", str_gmat_quantative = "", str_gmat_analytical = "", str_gmat_total_score_percentage = "", str_gmat_verbal_percent = "", str_gmat_quantative_percentm = ""
            , str_gmat_analytical_percentage = "", str_gmat_total_score = "", str_sat_date = "", str_sat_languagescore = "", str_sat_readingscore = "", str_sat_rawscore = ""
            , str_sat_mathscore = "", str_sat_writingscore = "";


    /**
     * Serves as the Context for preference reads and as the Activity that hosts the dialog and
     * starts HomeActivity.
     */
    private Activity context;

    public UpdateMiniProfile(Activity context) {
        this.context = context;
    }

    /**
     * Every step, from reading preferences to sending the request, happens inside
     * getAllMPDataFromPreference, so each call posts the profile again.
     */
    public void update() {
        getAllMPDataFromPreference();

    }

    private void getAllMPDataFromPreference() {

        budget_id = MiniProfilePrefence.getselected_budget(context);
        inr_budget_id = MiniProfilePrefence.getselected_inr_budget(context);

        try {
            // Read inside the try but before any JSON parsing, so it is set even when the scores
            // fail to parse.
            intrestedCountries = MiniProfilePrefence.getselected_interested_countrys(context);


            if (!MiniProfilePrefence.getScores(context).equals("")) {
                // getString throws on a missing key, and the catch then abandons the remaining
                // sections; a gre object without str_gre_date, for example, also leaves every gmat
                // and sat field empty.
                JSONObject scoresObject = new JSONObject(MiniProfilePrefence.getScores(context));
                if (scoresObject.has("gre")) {
                    JSONObject greObject = scoresObject.getJSONObject("gre");
                    str_gre_date = greObject.getString("str_gre_date");
                    str_gre_verbal = greObject.getString("str_gre_verbal");
                    str_gre_verbal_percent = greObject.getString("str_gre_verbal_percent");
                    str_gre_quantative = greObject.getString("str_gre_quantative");
                    str_gre_quantative_percentage = greObject.getString("str_gre_quantative_percentage");
                    str_gre_analytical = greObject.getString("str_gre_analytical");
                    str_gre_analytical_percent = greObject.getString("str_gre_analytical_percent");
                }
                if (scoresObject.has("gmat")) {

                    JSONObject gmatObject = scoresObject.getJSONObject("gmat");
                    str_gmat_date = gmatObject.getString("str_gmat_date");
                    str_gmat_verbal = gmatObject.getString("str_gmat_verbal");
                    str_gmat_verbal_percent = gmatObject.getString("str_gmat_verbal_percent");
                    str_gmat_quantative = gmatObject.getString("str_gmat_quantative");
                    str_gmat_quantative_percentm = gmatObject.getString("str_gmat_quantative_percentm");
                    str_gmat_analytical = gmatObject.getString("str_gmat_analytical");
                    str_gmat_analytical_percentage = gmatObject.getString("str_gmat_analytical_percentage");
                    str_gmat_total_score = gmatObject.getString("str_gmat_total_score");
                    str_gmat_total_score_percentage = gmatObject.getString("str_gmat_total_score_percentage");

                }
                if (scoresObject.has("sat")) {

                    JSONObject satObject = scoresObject.getJSONObject("sat");
                    str_sat_date = satObject.getString("str_sat_date");
                    str_sat_rawscore = satObject.getString("str_sat_rawscore");
                    str_sat_mathscore = satObject.getString("str_sat_mathscore");
                    str_sat_readingscore = satObject.getString("str_sat_readingscore");
                    str_sat_writingscore = satObject.getString("str_sat_writingscore");
                    str_sat_languagescore = satObject.getString("str_sat_languagescore");

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The upload is attempted only when connected; otherwise the user sees a toast and nothing
        // is sent.
        if (AppUtils.isConnectingToInternet(context)) {
            UploadMiniProfile();
        }
        else {
            AppUtils.toast(context, "No internet connection");
        }

    }

    private void UploadMiniProfile() {


        // Closed only by the response listener; setCanceledOnTouchOutside(false) keeps a tap
        // outside it from dismissing it.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("Please wait...");
        pd.setCanceledOnTouchOutside(false);

        pd.show();


        String postdata = null;// dataparams

        try {
            // Each value is UTF-8 encoded and joined as name=value pairs with &; a course name of
            // A & B, for example, becomes higher_education_name=A+%26+B.
            postdata =
                    "user_id=" + URLEncoder.encode(AppPreferences.getID(context), "UTF-8") +
                            "&" + AppUtils.Key.KEY_AGENT_ID + "=" + URLEncoder.encode(AppPreferences.getAgentID(context), "UTF-8") +
                            "&education_status=" + URLEncoder.encode(MiniProfilePrefence.geteducation_status(context), "UTF-8") +
                            "&higher_education_name=" + URLEncoder.encode(MiniProfilePrefence.getstr_coursename(context), "UTF-8") +
                            "&highest_education_level_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_education(context), "UTF-8") +
                            "&last_education_country_id=" + URLEncoder.encode(MiniProfilePrefence.getstr_country(context), "UTF-8") +
                            "&grading_system_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_grade(context), "UTF-8") +
                            "&completed_educations=" + URLEncoder.encode(MiniProfilePrefence.getUserMiniData(context, MiniProfilePrefence.MINI_PREVIOUS_EDUCATION), "UTF-8") +
                            "&sub_grading_system_percentage=" + URLEncoder.encode(MiniProfilePrefence.getUserMiniData(context, MiniProfilePrefence.MINI_EXACT_PERCENTAGE), "UTF-8") +
                            "&sub_grading_system_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_subgrade(context), "UTF-8") +
                            "&apply_education_level_id=" + URLEncoder.encode(MiniProfilePrefence.getInterestedEducation(context), "UTF-8") +
                            "&apply_course_type_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_coursetype(context), "UTF-8") +
                            "&interested_year=" + URLEncoder.encode(MiniProfilePrefence.getselectedyear(context), "UTF-8") +
                            "&interested_category_id=" + URLEncoder.encode(MiniProfilePrefence.getselected_areaofstudy(context), "UTF-8") +
                            "&interested_category_id_option2=" + URLEncoder.encode(MiniProfilePrefence.getselected_areaofstudyOption2(context), "UTF-8") +
                            "&valid_scores=" + URLEncoder.encode(MiniProfilePrefence.getvalid_scores(context), "UTF-8") +
                            "&qualified_exams=" + URLEncoder.encode(MiniProfilePrefence.getqualified_exams(context), "UTF-8") +
                            "&qualified_exam_scores=" + URLEncoder.encode(MiniProfilePrefence.getqualified_exam_scores(context), "UTF-8") +
                            "&interested_country=" + URLEncoder.encode(intrestedCountries, "UTF-8") +
                            "&english_exam_level=" + URLEncoder.encode(MiniProfilePrefence.getenglish_exam_level(context), "UTF-8") +
                            "&gre_exam_date=" + URLEncoder.encode(str_gre_date, "UTF-8") +
                            "&gre_verbal_score=" + URLEncoder.encode(str_gre_verbal, "UTF-8") +
                            "&gre_verbal=" + URLEncoder.encode(str_gre_verbal_percent, "UTF-8") +
                            "&gre_quantitative_score=" + URLEncoder.encode(str_gre_quantative, "UTF-8") +
                            "&gre_quantitative=" + URLEncoder.encode(str_gre_quantative_percentage, "UTF-8") +
                            "&gre_analytical_writing_score=" + URLEncoder.encode(str_gre_analytical, "UTF-8") +
                            "&gre_analytical_writing=" + URLEncoder.encode(str_gre_analytical_percent, "UTF-8") +
                            "&gmat_exam_date=" + URLEncoder.encode(str_gmat_date, "UTF-8") +
                            "&gmat_verbal_score=" + URLEncoder.encode(str_gmat_verbal, "UTF-8") +
                            "&gmat_verbal=" + URLEncoder.encode(str_gmat_verbal_percent, "UTF-8") +
                            "&gmat_quantitative_score=" + URLEncoder.encode(str_gmat_quantative, "UTF-8") +
                            "&gmat_quantitative=" + URLEncoder.encode(str_gmat_quantative_percentm, "UTF-8") +
                            "&gmat_analytical_writing_score=" + URLEncoder.encode(str_gmat_analytical, "UTF-8") +
                            "&gmat_analytical_writing=" + URLEncoder.encode(str_gmat_analytical_percentage, "UTF-8") +
                            "&gmat_total_score=" + URLEncoder.encode(str_gmat_total_score, "UTF-8") +
                            "&gmat_total_percentage=" + URLEncoder.encode(str_gmat_total_score_percentage, "UTF-8") +
                            "&sat_raw_score=" + URLEncoder.encode(str_sat_rawscore, "UTF-8") +
                            "&sat_math_score=" + URLEncoder.encode(str_sat_mathscore, "UTF-8") +
                            "&sat_reading_score=" + URLEncoder.encode(str_sat_readingscore, "UTF-8") +
                            "&sat_writing_score=" + URLEncoder.encode(str_sat_writingscore, "UTF-8") +
                            "&sat_writing_language_score=" + URLEncoder.encode(str_sat_languagescore, "UTF-8") +
                            "&sat_exam_date=" + URLEncoder.encode(str_sat_date, "UTF-8") +
                            "&inr_budget_id=" + URLEncoder.encode(inr_budget_id, "UTF-8") +
                            "&budget_id=" + URLEncoder.encode(budget_id, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            // URLEncoder.encode throws on a null value, so when any value is null the
            // request is sent with this empty body in place of the built one.
            postdata = "";
        }


        ServerConnector connector = new ServerConnector(postdata);
        // Registered before execute so the listener is in place when the response arrives.
        connector.setDataDowmloadListner(new ServerConnector.onAsyncTaskComplete() {
            @Override
            public void OnResponse(String response) {
                try {
                    if (pd != null) {
                        // The dialog is dismissed first, so it closes even when the response below
                        // fails to parse.
                        pd.dismiss();
                    }

                    JSONObject object = new JSONObject(response);

                    // The response must be a JSON object with an integer Code and a string
                    // Message; a missing member throws into the catch, which only prints it.
                    int Code = object.getInt("Code");
                    String Message = object.getString("Message");

                    // Shown for every parsed response, whether or not Code is 200.
                    AppUtils.toast(context, Message);
                    if (Code == 200) {
                        Intent intent = new Intent(context, HomeActivity.class);
                        // The two flags are distinct single bits, so adding them equals combining
                        // them with |; together they start HomeActivity in a fresh task with the
                        // earlier activities removed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK +
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        Toast.makeText(context, "Profile updated", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Starts the request with the URL as its only parameter; the body was already given to the
        // constructor.
        connector.execute(AppUtils.ASIACreateMiniProfile);

    }
}
