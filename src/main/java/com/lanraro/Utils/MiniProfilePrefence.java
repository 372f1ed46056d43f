/*
 * Stores and reads the mini profile's answers as single values in the app's default
 * SharedPreferences. Each getter returns "" for strings, or false for the score flag, when nothing
 * was saved, and each setter writes one key and commits it at once. Every accessor takes a Context
 * and reloads the preferences from it into the shared static mPrefs and mPrefsEditor fields, so no
 * setup call is needed before first use. Two helper pairs keep data in other preference files:
 * saveMap and loadMap move a whole string map through one JSON string, and saveUserMiniData and
 * getUserMiniData keep each value in a file named after its own key.
 */
package com.lanraro.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class MiniProfilePrefence {

    /**
     * Shared by every accessor and overwritten on each call; it only holds the latest lookup, so
     * no method depends on a value left by an earlier call.
     */
    private static SharedPreferences mPrefs;
    /**
     * Holds the editor from the most recent setter; each setter makes a fresh one before writing,
     * so a later call never reuses an editor from a previous write.
     */
    private static SharedPreferences.Editor mPrefsEditor;
    /**
     * Key of a value kept through saveUserMiniData, which uses it as both the preference file name
     * and the entry key; UpdateMiniProfile sends the value under a request field of the same name.
     */
    public static final String MINI_PREVIOUS_EDUCATION = "completed_educations";
    /**
     * Read only through getUserMiniData, so it lives in its own preference file named after this
     * key, not in the default preferences.
     */
    public static final String MINI_EXACT_PERCENTAGE = "sub_grading_system_percentage";


    /**
     * Reads from the default preferences, the same store seteducation_status writes, and returns
     * an empty string when the key was never set.
     */
    public static String geteducation_status(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("education_status", "");
    }

    /**
     * commit saves to disk before returning; the success flag it returns is discarded here, as in
     * every setter of this class.
     */
    public static void seteducation_status(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("education_status", token);
        mPrefsEditor.commit();
    }

    public static String getstr_coursename(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("str_coursename", "");
    }

    public static void setstr_coursename(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("str_coursename", token);
        mPrefsEditor.commit();
    }

    /**
     * The getter and setter share the stored key str_institute, which differs from the method
     * names, so both must change together if the key is renamed.
     */
    public static String getstr_institutename(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("str_institute", "");
    }

    public static void setstr_institutename(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("str_institute", token);
        mPrefsEditor.commit();
    }

    /**
     * Returns false until setValidScoreStatus has stored a value; the key validStatus is used only
     * by this pair.
     */
    public static boolean getvalidScoreStatus(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getBoolean("validStatus",false);
    }

    public static void setValidScoreStatus(Context cx, boolean token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("validStatus",token);
        mPrefsEditor.commit();
    }

    public static String getselected_education(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("selected_education", "");
    }

    public static void setselected_education(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("selected_education", token);
        mPrefsEditor.commit();
    }

    public static String getstr_country(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("str_country", "");
    }

    public static void setstr_country(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("str_country", token);
        mPrefsEditor.commit();
    }

    public static String getselected_grade(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("selected_grade", "");
    }

    public static void setselected_grade(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("selected_grade", token);
        mPrefsEditor.commit();
    }

    public static String getselected_subgrade(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("selected_subgrade", "");
    }

    public static void setselected_subgrade(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("selected_subgrade", token);
        mPrefsEditor.commit();
    }

    public static String getInterestedEducation(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("selected_interested_education", "");
    }

    public static void setInterestedEducation(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("selected_interested_education", token);
        mPrefsEditor.commit();
    }

    public static String getselected_coursetype(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("selected_coursetype", "");
    }

    public static void setselected_coursetype(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("selected_coursetype", token);
        mPrefsEditor.commit();
    }


    public static String getselectedyear(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("selectedyear", "");
    }

    public static void setselectedyear(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("selectedyear", token);
        mPrefsEditor.commit();
    }


    public static String getselected_areaofstudy(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("selected_areaofstudy", "");
    }

    public static void setselected_areaofstudy(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("selected_areaofstudy", token);
        mPrefsEditor.commit();
    }

    /**
     * Kept under its own key selected_areaofstudy_option_two, separate from the first
     * area-of-study choice, so setting one never overwrites the other.
     */
    public static String getselected_areaofstudyOption2(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("selected_areaofstudy_option_two", "");
    }

    public static void setselected_areaofstudyOption2(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("selected_areaofstudy_option_two", token);
        mPrefsEditor.commit();
    }


    /**
     * UpdateMiniProfile sends this string unchanged as interested_country, so its format is
     * whatever the setter's caller wrote.
     */
    public static String getselected_interested_countrys(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("selected_interested_countrys", "");
    }

    public static void setselected_interested_countrys(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("selected_interested_countrys", token);
        mPrefsEditor.commit();
    }


    public static String getselected_budget(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("selected_budget", "");
    }

    public static void setselected_budget(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("selected_budget", token);
        mPrefsEditor.commit();
    }

    public static String getselected_inr_budget(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("selected_inr_budget", "");
    }

    public static void setselected_inr_budget(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("selected_inr_budget", token);
        mPrefsEditor.commit();
    }

    /**
     * UpdateMiniProfile parses this text as a JSON object with optional gre, gmat and sat
     * sections, and skips parsing when it is an empty string.
     */
    public static String getScores(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("scores", "");
    }

    public static void setScores(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("scores", token);
        mPrefsEditor.commit();
    }

    public static String getvalid_scores(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("valid_scores", "");
    }

    public static void setvalid_scores(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("valid_scores", token);
        mPrefsEditor.commit();
    }

    public static String getqualified_exams(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("qualified_exams", "");
    }

    public static void setqualified_exams(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("qualified_exams", token);
        mPrefsEditor.commit();
    }

    public static String getqualified_exam_scores(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("qualified_exam_scores", "");
    }

    public static void setqualified_exam_scores(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("qualified_exam_scores", token);
        mPrefsEditor.commit();
    }




    /**
     * Reads the key english_exam_level, the same key written by setenglish_exam_leveles despite
     * the different method name.
     */
    public static String getenglish_exam_level(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("english_exam_level", "");
    }

    public static void setenglish_exam_leveles(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("english_exam_level", token);
        mPrefsEditor.commit();
    }



    /**
     * Uses its own key global_english_exam_level, so it never shares data with
     * getenglish_exam_level.
     */
    public static String getGlobalenglish_exam_level(Context cx) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        return mPrefs.getString("global_english_exam_level", "");
    }

    public static void setGlobalenglish_exam_leveles(Context cx, String token) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(cx);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("global_english_exam_level", token);
        mPrefsEditor.commit();
    }




    /**
     * Serialises the whole map into one JSON string in the private file MyVariables under My_map;
     * each entry becomes a string member, so a map {a=1} is stored as {"a":"1"}.
     */
    public static void saveMap(Context context,HashMap<String,String> inputMap){
        SharedPreferences pSharedPref = context.getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        if (pSharedPref != null){
            String jsonString = new JSONObject(inputMap).toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            // The removal is committed on its own before the new string is put and committed, so
            // each save writes the file twice through the same editor.
            editor.remove("My_map").commit();
            editor.putString("My_map", jsonString);
            editor.commit();
        }
    }

    /**
     * Rebuilds the map written by saveMap; when nothing was saved the default is an empty JSON
     * object, which yields an empty map.
     */
    public static HashMap<String,String> loadMap(Context context){
        HashMap<String,String> outputMap = new HashMap<String,String>();
        SharedPreferences pSharedPref = context.getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
        try{
            if (pSharedPref != null){
                String jsonString = pSharedPref.getString("My_map", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while(keysItr.hasNext()) {
                    String key = keysItr.next();
                    // The cast expects every value to be a string, as saveMap writes them; any
                    // other value type throws, the catch below handles it, and the returned map
                    // keeps only the entries read before that point.
                    String value = (String) jsonObject.get(key);
                    outputMap.put(key, value);
                }
            }
        }catch(Exception e){
            // Errors are only printed, so parse failures never reach the caller, who gets a map
            // that may be partial or empty.
            e.printStackTrace();
        }
        return outputMap;
    }
/**
 * Sharedperefrences Mini profile
 * **/


    public static void saveUserMiniData(Context context,String value,String key) {
        // The key names both the preference file and the entry inside it, so each value lives in
        // its own file, and getUserMiniData must be given the same key to find it.
        SharedPreferences.Editor editor = context.getSharedPreferences(key,Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns an empty string when that file or entry does not exist yet.
     */
    public static String getUserMiniData(Context context,String key) {
        SharedPreferences pSharedPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String data = pSharedPref.getString(key, "");
        return data;
    }
}
