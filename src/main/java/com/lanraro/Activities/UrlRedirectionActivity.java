package com.lanraro.Activities;

import android.content.Intent;
import android.os.Bundle;

import com.lanraro.HomeActivity;
import com.lanraro.Utils.AppPreferences;

/**
 * Target of URL-based notifications (category "2"), from the notification list and from a tapped
 * push message: shows the notification's link (extra "url") in the in-app browser. When it was
 * opened straight from a push (no screen of the app below it), leaving it opens the home screen,
 * or the login screen for a signed-out user.
 */
public class UrlRedirectionActivity extends WebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Notification");
        }
    }

    @Override
    public void finish() {
        if (isTaskRoot()) {
            Intent intent = new Intent(this, AppPreferences.isUserLoggedIn(this) ? HomeActivity.class : LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        super.finish();
    }
}
