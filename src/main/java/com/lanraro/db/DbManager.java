package com.lanraro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanraro.application.MySingleton;

import java.util.ArrayList;

/**
 * One shared database for the whole app. openDatabase/closeDatabase are reference-counted: the
 * database opens on the first open and closes when the last user closes it. The data methods work
 * on the open database (and open it if no one has).
 */
public class DbManager {

    private static DbManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;

    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    /**
     * Called by the Application (MySingleton.onCreate), once per process on a device. A new
     * Application (as a test runner makes) starts over with its own helper.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance != null && mDatabaseHelper != helper) {
            instance.mOpenCounter = 0;
            if (instance.mDatabase != null && instance.mDatabase.isOpen()) {
                instance.mDatabase.close();
            }
            instance = null;
        }
        if (instance == null) {
            instance = new DbManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            // Not yet initialised by the Application: use the app context if there is one.
            if (MySingleton.getContext() == null) {
                throw new IllegalStateException(DbManager.class.getSimpleName()
                        + " is not initialized, call initializeInstance(..) method first.");
            }
            initializeInstance(new DBHelper(MySingleton.getContext()));
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        return database();
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter > 0) {
            mOpenCounter--;
        }
        if (mOpenCounter == 0 && mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    /** Runs a raw SELECT with its ? values; the caller closes the cursor. */
    public synchronized Cursor getDetails(String rawSql, String... args) {
        return database().rawQuery(rawSql, args);
    }

    /** Insert-or-replace by primary key; false when the write failed. */
    public synchronized boolean replace(String table, ContentValues values) {
        return database().replace(table, null, values) != -1;
    }

    /** Insert-or-replace of every row in one transaction; false when any write failed. */
    public synchronized boolean replaceList(String table, ArrayList<ContentValues> list) {
        if (list == null) {
            return false;
        }
        SQLiteDatabase db = database();
        boolean ok = true;
        db.beginTransaction();
        try {
            for (ContentValues values : list) {
                ok &= db.replace(table, null, values) != -1;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ok;
    }

    /** Returns the new row id, or -1 on failure. */
    public synchronized long insert(String table, ContentValues values) {
        return database().insert(table, null, values);
    }

    /** Deletes every row of the table; returns the number deleted. */
    public synchronized int deletedAll(String table) {
        return database().delete(table, "1", null);
    }

    /** Deletes the rows whose column equals value; returns the number deleted. */
    public synchronized int delete(String table, String column, String value) {
        return database().delete(table, column + " = ?", new String[]{value == null ? "" : value});
    }

    private SQLiteDatabase database() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }
}
