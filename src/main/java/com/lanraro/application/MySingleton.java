package com.lanraro.application;

import android.app.Application;
import android.content.Context;

import com.lanraro.db.DBHelper;
import com.lanraro.db.DbManager;

/**
 * The Application (manifest android:name=".application.MySingleton"): keeps the application
 * context for code that has none of its own, and sets up the shared database.
 */
public class MySingleton extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DbManager.initializeInstance(new DBHelper(context));
    }

    /** The application context; null before the Application is created. */
    public static Context getContext() {
        return context;
    }
}
