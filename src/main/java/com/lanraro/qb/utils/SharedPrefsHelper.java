package com.lanraro.qb.utils;

import android.text.TextUtils;

import com.lanraro.Utils.AppPreferences;
import com.lanraro.application.MySingleton;

/**
 * Chat session facts kept in the app preferences.
 */
public class SharedPrefsHelper {

    private static SharedPrefsHelper instance;

    public static synchronized SharedPrefsHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefsHelper();
        }
        return instance;
    }

    private SharedPrefsHelper() {
    }

    /** True when a chat user id (pref "qb_id") is stored for the signed-in user. */
    public boolean hasQbUser() {
        return MySingleton.getContext() != null
                && !TextUtils.isEmpty(AppPreferences.getQbId(MySingleton.getContext()));
    }
}
