/*
 * Stores and looks up education levels in the education_lavel table through the DbManager
 * singleton. Each method that gets past its null check opens the database inside try and closes it
 * in finally, so every open is matched even on error. Exceptions are printed and swallowed, so a
 * failure shows up as a smaller count or a null result, not as a thrown error.
 */
package com.lanraro.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanraro.Models.EducationLevel;

import java.util.ArrayList;
import java.util.List;

public class EducationLevelManager {

    public static int saveEducationLavel(List<EducationLevel> educationLavels) {
        // Counts items that replace handled without throwing; replace's own result is not checked.
        // If the second of three items throws, the loop stops and 1 is returned.
        int len = 0;

        // A null list returns 0 before any open, so no closeDatabase is needed to balance it.
        if (educationLavels == null) {
            return len;
        }
        try {

            DbManager.getInstance().openDatabase();

            for (EducationLevel c : educationLavels) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", c.getId());
                contentValues.put("title", c.getTitle());


                // Each item is written by its own call, and this loop opens no transaction around
                // them.
                DbManager.getInstance().replace("education_lavel",
                        contentValues);
                len++;
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return len;
    }

    public static List<EducationLevel> getEducationLevelsList() {
        Cursor cursor = null;
        // Stays null unless at least one row is read, so an empty table or an error gives callers
        // null rather than an empty list.
        List<EducationLevel> educationLevelList = null;
        try {
            DbManager.getInstance().openDatabase();
            // With no ORDER BY, the list follows whatever order SQLite returns the rows in.
            String cmd = "Select * from education_lavel";
            cursor = DbManager.getInstance().getDetails(cmd);
            // A false moveToFirst means no rows; otherwise the do-while reads the current row
            // before advancing, so the first row is not skipped.
            if (cursor != null && cursor.moveToFirst()) {
                educationLevelList = new ArrayList<>();

                do {

                    EducationLevel c = new EducationLevel();
                    c.setId(cursor.getString(cursor.getColumnIndex("id")));
                    c.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    educationLevelList.add(c);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return educationLevelList;
    }

    public static EducationLevel getEducationLevel(String id) {
        Cursor cursor = null;
        EducationLevel c = null;
        try {
            DbManager.getInstance().openDatabase();
            // single quotes are doubled so the value stays inside the SQL literal
            String cmd = "Select * from education_lavel where id = '" + String.valueOf(id).replace("'", "''") + "'";
            // String.valueOf turns a null id into the text "null", so a null id queries for a row
            // whose id is that word instead of failing.
            cursor = DbManager.getInstance().getDetails(cmd);
            // Only the first row is read, and since id is the primary key there can be at most
            // one.
            if (cursor != null && cursor.moveToFirst()) {
                c = new EducationLevel();
                c.setId(cursor.getString(cursor.getColumnIndex("id")));
                c.setTitle(cursor.getString(cursor.getColumnIndex("title")));


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return c;
    }

    public static String getEducationLevelId(String title) {
        Cursor cursor = null;
        String id =  null;
        try {
            DbManager.getInstance().openDatabase();
            // single quotes are doubled so the value stays inside the SQL literal
            String cmd = "Select id from education_lavel where title = '" + String.valueOf(title).replace("'", "''") + "'";
            // title is not unique in the schema, so when two rows share a title only the first
            // returned supplies the id; the result is null when nothing matches or on error.
            cursor = DbManager.getInstance().getDetails(cmd);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getString(cursor.getColumnIndex("id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return id;
    }
}
