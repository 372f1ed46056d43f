/*
 * Turns on the popup preference when the alarm fires, but only for a logged-in user whose mini
 * profile is complete; otherwise the alarm does nothing.
 */
package com.lanraro.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanraro.Utils.AppPreferences;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppPreferences.isUserLoggedIn(context) && AppPreferences.getIsMiniProfileComplete(context))
            AppPreferences.setPopup(context ,true);
    }
}
