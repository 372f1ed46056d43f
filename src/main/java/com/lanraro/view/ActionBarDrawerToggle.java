package com.lanraro.view;

import android.app.Activity;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

/**
 * HomeActivity's drawer toggle (its public field {@code toggle}, which hosted fragments switch
 * between the hamburger and the up arrow with setDrawerIndicatorEnabled): AppCompat's
 * ActionBarDrawerToggle bound to the app's {@link DrawerLayout}.
 */
public class ActionBarDrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 @StringRes int openDrawerContentDescRes,
                                 @StringRes int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
