/*
 * Keeps the names of exams the user has taken in gbl_exam, whose key is exam_name, so each name
 * has at most one row. Names are added in bulk or one at a time, read back as a set or as a single
 * name, and deleted by name. Each method that passes its null check opens the DbManager database
 * and closes it in finally. Exceptions are printed and replaced by a 0 count, null or false.
 */
package com.lanraro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExamDataManager {
    public static int saveTakenExams(List<String> exams) {
        // len counts names passed to replace without an exception, not rows changed; a name
        // repeated in the list is counted each time, while the table still holds at most one row
        // for it.
        int len = 0;

        if (exams == null) {
            return len;
        }
        try {
            DbManager.getInstance().openDatabase();

            for (String c : exams) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("exam_name", c);
                DbManager.getInstance().replace("gbl_exam",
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

    public static boolean saveTakenExam(String exam) {
         if (exam == null) {
            return false;
        }
        try {
            DbManager.getInstance().openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("exam_name", exam);
            // Returns replace's result directly; the finally block still closes the database after
            // that value is computed.
            return DbManager.getInstance().replace("gbl_exam",contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
        return false;
    }

    public static Set<String> getTakenExams() {
        Cursor cursor = null;
        // Null, not an empty set, when gbl_exam has no rows or the query fails; a HashSet keeps no
        // order.
        Set<String> exams = null;
        try {
            DbManager.getInstance().openDatabase();
            String cmd = "Select * from gbl_exam";
            cursor = DbManager.getInstance().getDetails(cmd);
            if (cursor != null && cursor.moveToFirst()) {
                exams = new HashSet<>();
                do {
                    exams.add(cursor.getString(cursor.getColumnIndex("exam_name")));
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

        return exams;
    }

    public static String getTakenExam() {
        Cursor cursor = null;
        String exam = null;
        try {
            DbManager.getInstance().openDatabase();
            String cmd = "Select * from gbl_exam";
            cursor = DbManager.getInstance().getDetails(cmd);
            // Without ORDER BY, which name comes first is up to SQLite, so with several rows this
            // returns one of them, and null if there are none.
            if (cursor != null && cursor.moveToFirst()) {
                exam = cursor.getString(cursor.getColumnIndex("exam_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return exam;
    }

    public static boolean removeTakenExam(String exam) {
        if (exam == null) {
            return false;
        }
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            // The name is bound to ? rather than spliced into the SQL, so quotes in it need no
            // escaping.
            String sql = "DELETE FROM gbl_exam WHERE exam_name= ?";
            // A null handle returns false, but finally still calls closeDatabase to match the open
            // above.
            if (db == null)
                return false;
            db.execSQL(sql, new Object[]{exam});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
        // true means the statement ran, not that a row existed; deleting a name that is not stored
        // also returns true.
        return true;
    }
}
