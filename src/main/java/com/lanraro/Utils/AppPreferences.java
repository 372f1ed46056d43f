/*
 * Persists the app's per-user settings, flags and cached profile values as key/value pairs in
 * Android SharedPreferences, with one static getter and setter per key. Each call fetches its
 * store from the passed Context. A getter reads with a fixed default for a missing key. A setter
 * writes through an editor and commit(), so the value is on disk before it returns. Most keys live
 * in the default preferences store, which Logout empties in one step. A few keys sit in the
 * separately named files MyPREFERENCES, MyPREFERENCES_OTHER and "TutorialPrefence", so they
 * outlive Logout; the static fields only remember the last store and editor used, and no method
 * depends on what an earlier call left in them.
 */
package com.lanraro.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPreferences {

    /**
     * Handle to the default preferences store, the one Logout clears. Every default-store method
     * reassigns it from its Context before use, so it carries no state from one call to the next.
     */
    private static SharedPreferences mPrefs;
    /**
     * Editor from the last write. setIsTutorialDone also stores its editor here, so after that
     * call it belongs to the "TutorialPrefence" file until the next default-store setter replaces
     * it.
     */
    private static SharedPreferences.Editor mPrefsEditor;
    /**
     * Handle to whichever named file, MyPREFERENCES or MyPREFERENCES_OTHER, was opened last.
     * Logout never clears either file.
     */
    private static SharedPreferences mPrefsNonClear;
    /**
     * Editor paired with mPrefsNonClear. Each setter for the named files reassigns it before
     * putting a value, so a stale editor is never committed.
     */
    private static SharedPreferences.Editor mPrefsEditorNonClear;
    /**
     * File name for the store that holds only the "rateUs" long. Reads open the file by this name,
     * so changing it leaves earlier saved values unreachable.
     */
    static String MyPREFERENCES = "loginprefence";
    /**
     * File name for the store holding "tokenId", "cityR", "valid_english_score" and
     * "uploaded_document". Because Logout leaves this file intact, these four values survive
     * sign-out.
     */
    static String MyPREFERENCES_OTHER = "OTHER";

    /**
     * clear() marks every key in the default store for removal and commit() writes that
     * synchronously, so afterwards each default-store getter falls back to its default. For
     * example, isUserLoggedIn gives false, isFirsttime gives true again and getProfileImage gives
     * null. The tutorial file and both named files are untouched, so getToken and getLastrateTime
     * still return their saved values. The boolean result of commit() is discarded.
     */
    public static void Logout(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.clear().commit();

    }

    /**
     * Returns "" both when "regid" was never set and after Logout, so callers test for an empty
     * string rather than null.
     */
    public static String getID(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("regid", "");
    }

    /**
     * Every setter follows this pattern: edit(), put, then commit(), which blocks until the write
     * finishes. Putting a null String removes the key, so the matching getter then yields its
     * default.
     */
    public static void setID(Context context, String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("regid", id);
        mPrefsEditor.commit();
    }

    /**
     * "agent_id" is in the default store, so Logout wipes it together with "regid" and "qb_id".
     */
    public static String getAgentID(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("agent_id", "");
    }

    public static void setAgentID(Context context, String id) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("agent_id", id);
        mPrefsEditor.commit();
    }

    public static String getQbId(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("qb_id", "");
    }

    public static void setQbId(Context context, String qbid) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("qb_id", qbid);
        mPrefsEditor.commit();
    }

    public static String getGender(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("gender", "");
    }

    public static void setGender(Context context, String gender) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("gender", gender);
        mPrefsEditor.commit();
    }

    /**
     * Missing key reads as false, so a profile counts as incomplete until
     * setIsMiniProfileComplete(true) is committed.
     */
    public static boolean getIsMiniProfileComplete(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("iscomplete", false);
    }

    public static void setIsMiniProfileComplete(Context context, boolean iscomplete) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("iscomplete", iscomplete);
        mPrefsEditor.commit();
    }
    /**
     * Opens "TutorialPrefence" rather than the default store, so Logout never resets this flag.
     * Once set to true it stays true for every later account on the device; a fresh install reads
     * false.
     */
    public static boolean getIsTutorialDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TutorialPrefence",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("tutorial", false);
    }

    /**
     * Although the editor is stored in the shared mPrefsEditor field, it was obtained from the
     * "TutorialPrefence" store, so the write lands in that file and not in the default store.
     */
    public static void setIsTutorialDone(Context context, boolean iscomplete) {
        SharedPreferences prefs = context.getSharedPreferences("TutorialPrefence",
                Context.MODE_PRIVATE);
        mPrefsEditor = prefs.edit();
        mPrefsEditor.putBoolean("tutorial", iscomplete);
        mPrefsEditor.commit();
    }


    /**
     * The "welcome" flag defaults to false and is cleared by Logout, unlike the tutorial flag
     * above.
     */
    public static boolean getIsWelcomecomplete(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("welcome", false);
    }

    public static void setIsWelcomecomplete(Context context, boolean iscomplete) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("welcome", iscomplete);
        mPrefsEditor.commit();
    }

    /**
     * Boolean counterpart to the "login_type" String; the two keys are written independently, so
     * they stay consistent only if callers update both.
     */
    public static boolean getIsSocialLogin(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("socialLogin", false);
    }

    public static void setIsSocialLogin(Context context, boolean iscomplete) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("socialLogin", iscomplete);
        mPrefsEditor.commit();
    }

    public static String getImage(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("image", "");
    }

    public static void setImage(Context context, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("image", value);
        mPrefsEditor.commit();
    }

    /**
     * Uses the bare key "status", which only setRatingStatus writes. The newsletter flag uses
     * "newstatus", so the two do not collide.
     */
    public static boolean getRatingStatus(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("status", false);
    }

    /**
     * Takes a boxed Boolean that is unboxed for putBoolean. Passing null throws
     * NullPointerException before anything is put or committed. The same holds for every setter
     * here that takes Boolean.
     */
    public static void setRatingStatus(Context context, Boolean value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("status", value);
        mPrefsEditor.commit();
    }

    public static boolean getIsIndian(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("indian", false);
    }

    public static void setIsIndian(Context context, boolean iscomplete) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("indian", iscomplete);
        mPrefsEditor.commit();
    }

    /**
     * Reads the "rateUs" long from the MyPREFERENCES file and returns 0 when it was never set.
     * Logout clears only the default store, so this value survives sign-out.
     */
    public static long getLastrateTime(Context context) {
        mPrefsNonClear = context.getSharedPreferences(
                MyPREFERENCES, Context.MODE_PRIVATE);
        return mPrefsNonClear.getLong("rateUs", 0);
    }

    /**
     * Stores whatever long the caller passes. Nothing here fixes its unit, so callers must write
     * and compare it in the same unit.
     */
    public static void setLastrateTime(Context context, long value) {
        mPrefsNonClear = context.getSharedPreferences(
                MyPREFERENCES, Context.MODE_PRIVATE);
        mPrefsEditorNonClear = mPrefsNonClear.edit();
        mPrefsEditorNonClear.putLong("rateUs", value);
        mPrefsEditorNonClear.commit();
    }

    /**
     * Key is "code", which is separate from "country_code" read by getCountryCode and from
     * "uniqCode". The two country values are stored and cleared independently.
     */
    public static String getCountryId(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("code", "");
    }

    public static void setCountryId(Context context, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("code", value);
        mPrefsEditor.commit();
    }

    /**
     * Returns "" when unset, so callers that need a country code must handle the empty case.
     */
    public static String getCountryCode(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("country_code", "");
    }

    public static void setCountryCode(Context context, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("country_code", value);
        mPrefsEditor.commit();
    }

    /**
     * Coordinates are kept as Strings, so callers parse them. An unset value is "", which
     * Double.parseDouble rejects with NumberFormatException.
     */
    public static String getLatitude(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("latitude", "");
    }

    public static void setLatitude(Context context, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("latitude", value);
        mPrefsEditor.commit();
    }

    /**
     * Pairs with getLatitude. Each key is written separately, so after setLatitude alone the
     * longitude can still be "" or hold an older value.
     */
    public static String getLongitude(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("longitude", "");
    }

    public static void setLongitude(Context context, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("longitude", value);
        mPrefsEditor.commit();
    }

    /**
     * Uses "locationCity". getSelectedLocation ("location") and getCurrentLocation
     * ("user_current_location") use their own keys, so setting one never changes the others.
     */
    public static String getUserLocation(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("locationCity", "");
    }

    public static void setUserLocation(Context context, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("locationCity", value);
        mPrefsEditor.commit();
    }

    /**
     * Logout's clear() removes the "Login" key, so this returns false after sign-out without an
     * explicit setUserLoggedIn(false).
     */
    public static boolean isUserLoggedIn(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("Login", false);
    }

    /**
     * A null argument throws on unboxing before commit, so the stored login flag stays unchanged.
     */
    public static void setUserLoggedIn(Context context, Boolean value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("Login", value);
        mPrefsEditor.commit();
    }

    public static boolean isPopUp(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("popup", false);
    }

    public static void setPopup(Context context, Boolean value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("popup", value);
        mPrefsEditor.commit();
    }

    /**
     * The "guest" flag is independent of "Login". Both can be true at once unless callers reset
     * one when setting the other.
     */
    public static boolean isUserGuest(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("guest", false);
    }

    public static void setUserIsGuest(Context context, Boolean value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("guest", value);
        mPrefsEditor.commit();
    }

    /**
     * This is the only boolean getter here that defaults to true. On a fresh install, and again
     * after Logout clears the key, it returns true until setIsfirsttime(false) is committed.
     */
    public static boolean isFirsttime(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("firsttime", true);
    }

    public static void setIsfirsttime(Context context, Boolean value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("firsttime", value);
        mPrefsEditor.commit();
    }

    /**
     * The "profile" flag defaults to false. It is distinct from "setprofile" (isSetProfileskip)
     * and "is_global_profile_exists".
     */
    public static boolean isUserProfileSet(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("profile", false);
    }

    public static void setISUserProfileSet(Context context, Boolean value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("profile", value);
        mPrefsEditor.commit();
    }

    /**
     * "otp" defaults to false and is cleared by Logout, so verification must be recorded again
     * after sign-out.
     */
    public static boolean isUserOTPVERIFIED(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("otp", false);
    }

    public static void setISUserOTPVERIFIED(Context context, Boolean value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("otp", value);
        mPrefsEditor.commit();
    }

    public static boolean isSetProfileskip(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("setprofile", false);
    }

    public static void setISSetProfileskip(Context context, Boolean value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("setprofile", value);
        mPrefsEditor.commit();
    }

    /**
     * Key "is_location" is a separate flag from "gps" (getIsGpsOn); the two are never derived from
     * each other here.
     */
    public static boolean getisLocation(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("is_location", false);
    }

    public static void setisLocation(Context context, Boolean value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("is_location", value);
        mPrefsEditor.commit();
    }

    /**
     * "username" is separate from "lname", "first_name" and "last_name". Each name field is stored
     * and read on its own.
     */
    public static String getUserName(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("username", "");
    }

    public static void setUserName(Context context, String user_name) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("username", user_name);
        mPrefsEditor.commit();
    }

    public static String getMobile(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("mobile", "");
    }

    public static void setMobile(Context context, String user_mobile) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("mobile", user_mobile);
        mPrefsEditor.commit();
    }

    /**
     * Reads "Email" with a capital E. getMail reads the separate key "main", so a value written
     * through setEmail is never returned by getMail, and the reverse.
     */
    public static String getEmail(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("Email", "");
    }

    public static void setEmail(Context context, String Email) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("Email", Email);
        mPrefsEditor.commit();
    }

    /**
     * Key "location" defaults to "". See getUserLocation for the sibling location keys.
     */
    public static String getSelectedLocation(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("location", "");
    }

    public static void setSelectedLocation(Context context, String location) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("location", location);
        mPrefsEditor.commit();
    }

    /**
     * Writes "lname", which getName reads back. This key is distinct from "last_name", used by
     * setLastName.
     */
    public static void setName(Context context, String lname) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("lname", lname);
        mPrefsEditor.commit();
    }

    public static String getName(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("lname", "");
    }

    /**
     * Uses "newstatus" and defaults to false, so an account reads as unsubscribed until set.
     */
    public static boolean getNewsletterStatus(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("newstatus", false);
    }

    public static void setNewsletterStatus(Context context, boolean status) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("newstatus", status);
        mPrefsEditor.commit();
    }

    /**
     * Key is "main", not "Email". Keep the spelling, or values saved under it will no longer be
     * found.
     */
    public static String getMail(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("main", "");
    }

    public static void setMail(Context context, String email) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("main", email);
        mPrefsEditor.commit();
    }

    /**
     * "path" is a single String that defaults to "". Nothing here checks that it names an existing
     * file.
     */
    public static String getPath(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("path", "");
    }

    public static void setPath(Context context, String path) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("path", path);
        mPrefsEditor.commit();
    }

    public static String getTwId(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("twsocial", "");
    }

    public static void setTwId(Context context, String twId) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("twsocial", twId);
        mPrefsEditor.commit();
    }

    /**
     * "uniqCode" lives in the default store and is lost on Logout.
     */
    public static String getUniqueCode(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("uniqCode", "");
    }

    public static void setUniqueCode(Context context, String code) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("uniqCode", code);
        mPrefsEditor.commit();
    }

    /**
     * Reads "tokenId" from the MyPREFERENCES_OTHER file, so it is kept across Logout. A fresh
     * install yields "".
     */
    public static String getToken(Context context) {
        mPrefsNonClear = context.getSharedPreferences(
                MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
        return mPrefsNonClear.getString("tokenId", "");
    }

    public static void setToken(Context context, String token) {
        mPrefsNonClear = context.getSharedPreferences(
                MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
        mPrefsEditorNonClear = mPrefsNonClear.edit();
        mPrefsEditorNonClear.putString("tokenId", token);
        mPrefsEditorNonClear.commit();
    }

    /**
     * Getter is named getCountryLoaded, but its setter is setIsCountryLoaded. Both use the key
     * "loaded".
     */
    public static boolean getCountryLoaded(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("loaded", false);
    }

    public static void setIsCountryLoaded(Context context, boolean iscomplete) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("loaded", iscomplete);
        mPrefsEditor.commit();
    }

    /**
     * Missing key reads as 0. If the key was stored with a type other than int, getInt throws
     * ClassCastException.
     */
    public static int getCount(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getInt("count", 0);
    }

    public static void setCount(Context context, int count) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putInt("count", count);
        mPrefsEditor.commit();
    }

    /**
     * "gps" holds only what was last stored. This method does not query the device's location
     * settings.
     */
    public static boolean getIsGpsOn(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("gps", false);
    }

    public static void setIsGpsOn(Context context, boolean iscomplete) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("gps", iscomplete);
        mPrefsEditor.commit();
    }

    /**
     * Key "area" defaults to false and pairs with setIsAreaLoaded.
     */
    public static boolean getAreaLoaded(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("area", false);
    }

    public static void setIsAreaLoaded(Context context, boolean iscomplete) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("area", iscomplete);
        mPrefsEditor.commit();
    }


    /**
     * SharedPreferences stores string sets rather than lists, so the list is copied into a
     * HashSet; duplicates collapse and order is lost. For example, ["a", "b", "a"] is stored as
     * two entries, and getDocumentList returns them in no fixed order. A null list throws
     * NullPointerException in the loop before commit, and an empty list stores an empty set.
     */
    public static void seveDocumentList(Context context, List<String> docList) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        Set<String> set = new HashSet<String>();
        for (String url : docList) {
            set.add(url);
        }
        mPrefsEditor.putStringSet("doc_list", set);
        mPrefsEditor.commit();
    }

    /**
     * Passing null as the default lets an absent key be detected, and that case yields an empty
     * list. The result is a new ArrayList, so changes to it do not alter the set held by
     * SharedPreferences.
     */
    public static List<String> getDocumentList(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<String> list = new ArrayList<>();
        Set<String> set = mPrefs.getStringSet("doc_list", null);
        if (set != null) {
            for (String url : set) {
                list.add(url);
            }
        }
        return list;
    }

    /**
     * Same set conversion as seveDocumentList, but under "server_doc_list". The local and server
     * lists are stored apart, and Logout empties both.
     */
    public static void saveServerDocumentList(Context context, List<String> docList) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        Set<String> set = new HashSet<String>();
        for (String url : docList) {
            set.add(url);
        }
        mPrefsEditor.putStringSet("server_doc_list", set);
        mPrefsEditor.commit();
    }

    /**
     * Returns an empty list when nothing was saved. Otherwise the entries come in the stored set's
     * iteration order, which is not the order they were saved in.
     */
    public static List<String> getServerDocumentList(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<String> list = new ArrayList<>();
        Set<String> set = mPrefs.getStringSet("server_doc_list", null);
        if (set != null) {
            for (String url : set) {
                list.add(url);
            }
        }
        return list;
    }

    /**
     * Third list stored the same way, under "documents_upload_in_future". Saving replaces the
     * whole previous set rather than adding to it, so callers must pass the full list each time.
     */
    public static void saveDocumentsUploadInFuture(Context context, List<String> docList) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        Set<String> set = new HashSet<String>();

        for (String url : docList) {
            set.add(url);
        }
        mPrefsEditor.putStringSet("documents_upload_in_future", set);
        mPrefsEditor.commit();
    }

    /**
     * Mirrors getDocumentList for "documents_upload_in_future", including the empty-list result
     * when the key is absent.
     */
    public static List<String> getDocumentsUploadInFuture(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<String> list = new ArrayList<>();
        Set<String> set = mPrefs.getStringSet("documents_upload_in_future", null);
        if (set != null) {
            for (String url : set) {
                list.add(url);
            }
        }
        return list;
    }

    /**
     * Ids are kept as one String, not a set, so any joining or splitting of several ids is up to
     * the caller. An unset value is "".
     */
    public static String getDeletedDocIds(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("deleted_documents_id", "");
    }

    public static void setDeletedDocIds(Context context, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("deleted_documents_id", value);
        mPrefsEditor.commit();
    }

    /**
     * Default is null, not "", so callers must null-check. The same is true of
     * getServerProfileImage, getDateOfBirth and getGradeString.
     */
    public static String getProfileImage(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("profile_image", null);
    }

    public static void setProfileImage(Context context, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("profile_image", value);
        mPrefsEditor.commit();
    }

    /**
     * "server_profile_image" is separate from "profile_image" and from "logo"
     * (getEditProfileImage), so three image values can differ at the same time.
     */
    public static String getServerProfileImage(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("server_profile_image", null);
    }

    public static void setServerProfileImage(Context context, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("server_profile_image", value);
        mPrefsEditor.commit();
    }

    /**
     * This flag lives in the default store, while the score itself is kept in MyPREFERENCES_OTHER;
     * see getValidEnglishScore.
     */
    public static boolean isHaveValidScores(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("have_valid_scores", false);
    }

    public static void setHaveValidScores(Context context, boolean isHave) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("have_valid_scores", isHave);
        mPrefsEditor.commit();
    }

    /**
     * "is_global_profile_exists" defaults to false and is reset by Logout.
     */
    public static boolean isGlobalProfileExists(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("is_global_profile_exists", false);
    }

    public static void setGlobalProfileExists(Context context, boolean isExist) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("is_global_profile_exists", isExist);
        mPrefsEditor.commit();
    }

    /**
     * "first_name" and "last_name" are two separate keys. Neither is combined into the "lname" or
     * "username" values.
     */
    public static String getFirstName(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("first_name", "");
    }

    public static void setFirstName(Context context, String name) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("first_name", name);
        mPrefsEditor.commit();
    }

    public static String getLastName(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("last_name", "");
    }

    public static void setLastName(Context context, String name) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("last_name", name);
        mPrefsEditor.commit();
    }

    /**
     * The key is spelled "refferal_code". Renaming it here would orphan values already saved under
     * that spelling.
     */
    public static String getRefferalCode(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("refferal_code", "");
    }

    public static void setRefferalCode(Context context, String referralCode) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("refferal_code", referralCode);
        mPrefsEditor.commit();
    }

    /**
     * Returns null when unset, unlike most String getters here. The value is kept as the caller
     * formatted it, with no parsing.
     */
    public static String getDateOfBirth(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("date_of_birth", null);
    }

    public static void setDateOfBirth(Context context, String value) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("date_of_birth", value);
        mPrefsEditor.commit();
    }

    /**
     * Stores one String under "global_questionoir". Any structure inside it is encoded and decoded
     * by the caller.
     */
    public static String getQuestionoir(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("global_questionoir", "");
    }

    public static void setQuestionoir(Context context, String qus) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("global_questionoir", qus);
        mPrefsEditor.commit();
    }


    /**
     * Reads "cityR" from MyPREFERENCES_OTHER, so, unlike the default-store location keys, it
     * survives Logout.
     */
    public static String getRegCity(Context context) {
        mPrefsNonClear = context.getSharedPreferences(
                MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
        return mPrefsNonClear.getString("cityR", "");
    }

    public static void setRegCity(Context context, String city) {
        mPrefsNonClear = context.getSharedPreferences(
                MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
        mPrefsEditorNonClear = mPrefsNonClear.edit();
        mPrefsEditorNonClear.putString("cityR", city);
        mPrefsEditorNonClear.commit();
    }

    /**
     * "native_language" defaults to "" and is cleared on Logout.
     */
    public static String getNativeLanguage(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("native_language", "");
    }

    public static void setNativeLanguage(Context context, String lang) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("native_language", lang);
        mPrefsEditor.commit();
    }

    /**
     * Missing key reads as false, so nothing is pending until
     * setNeedGlobalProfileToSaveInFuture(true) is committed.
     */
    public static boolean getNeedGlobalProfileToSaveInFuture(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean("need_global_profile_to_save", false);
    }

    public static void setNeedGlobalProfileToSaveInFuture(Context context, boolean isNeed) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("need_global_profile_to_save", isNeed);
        mPrefsEditor.commit();
    }

    /**
     * The score is kept as a String in the file Logout leaves alone, while the have_valid_scores
     * flag is in the default store. After Logout, isHaveValidScores reads false while this still
     * returns the last saved score.
     */
    public static String getValidEnglishScore(Context context) {
        mPrefsNonClear = context.getSharedPreferences(
                MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
        return mPrefsNonClear.getString("valid_english_score", "");
    }

    public static void setValidEnglishScore(Context context, String score) {
        mPrefsNonClear = context.getSharedPreferences(
                MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
        mPrefsEditorNonClear = mPrefsNonClear.edit();
        mPrefsEditorNonClear.putString("valid_english_score", score);
        mPrefsEditorNonClear.commit();
    }

    /**
     * "uploaded_document" is one String in MyPREFERENCES_OTHER. It is separate from the "doc_list"
     * set and survives Logout.
     */
    public static String getUploadedDocument(Context context) {
        mPrefsNonClear = context.getSharedPreferences(
                MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
        return mPrefsNonClear.getString("uploaded_document", "");
    }

    public static void setUploadedDocument(Context context, String doc) {
        mPrefsNonClear = context.getSharedPreferences(
                MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
        mPrefsEditorNonClear = mPrefsNonClear.edit();
        mPrefsEditorNonClear.putString("uploaded_document", doc);
        mPrefsEditorNonClear.commit();
    }

    /**
     * Defaults to 0 when unset or after Logout. The stored value is whatever the caller last
     * wrote; it is not decremented here.
     */
    public static int getRemainingMessageCount(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getInt("remaining_message_count",0);
    }

    public static void setRemainingMessageCount(Context context, int count){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putInt("remaining_message_count", count);
        mPrefsEditor.commit();
    }

    /**
     * Returns null when unset, so callers must handle null as well as any stored text.
     */
    public static String getGradeString(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("grade_string",null);
    }

    public static void setGradeString(Context context,String value){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("grade_string", value);
        mPrefsEditor.commit();
    }

    /**
     * "user_type" is a free-form String. Nothing here limits it to particular values.
     */
    public static String getUserType(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("user_type","");
    }

    public static void setUserType(Context context, String userType){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("user_type", userType);
        mPrefsEditor.commit();
    }

    /**
     * "login_type" is kept apart from the "socialLogin" boolean. Both are cleared by Logout.
     */
    public static String getLoginType(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("login_type","");
    }

   public static void setLoginType(Context context, String loginType){
       mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
       mPrefsEditor = mPrefs.edit();
       mPrefsEditor.putString("login_type", loginType);
       mPrefsEditor.commit();
   }

    /**
     * "user_current_location" is the third location key, besides "location" and "locationCity".
     */
    public static String getCurrentLocation(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("user_current_location","");
    }

    public static void setCurrentLocation(Context context, String currentLocation){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("user_current_location",currentLocation);
        mPrefsEditor.commit();
    }

    /**
     * Holds one event name under "current_attending_event". Setting it again replaces the previous
     * one.
     */
    public static String getAttendingEvent(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("current_attending_event","");
    }

    public static void setAttendingEvent(Context context, String eventName){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("current_attending_event",eventName);
        mPrefsEditor.commit();
    }

    /**
     * "logo_type" is separate from "logo", which getEditProfileImage reads.
     */
    public static String getLogoType(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("logo_type","");
    }

    public static void setLogoType(Context context, String image){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("logo_type",image);
        mPrefsEditor.commit();
    }

    /**
     * Reads the key "logo", not "profile_image". When unset it returns "" rather than the null
     * that getProfileImage gives.
     */
    public static String getEditProfileImage(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("logo","");
    }

    public static void setEditProfileImage(Context context, String image){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("logo",image);
        mPrefsEditor.commit();
    }

    /**
     * "mandatory_event_id" defaults to "". It is not linked to "current_attending_event", so the
     * two can refer to different events.
     */
    public static String getMandatoryEventId(Context context){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getString("mandatory_event_id","");
    }

    public static void setMandatoryEventId(Context context, String eventId){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("mandatory_event_id",eventId);
        mPrefsEditor.commit();
    }

}
