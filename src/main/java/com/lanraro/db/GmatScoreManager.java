/*
 * Stores, reads and deletes GMAT exam scores in the gbl_gmat_score table through the shared
 * DbManager singleton. Once past its null check, each method opens the database, does its one
 * operation and closes it in a finally block, so the close also runs after early returns and
 * caught exceptions. Failures are printed and reported as false or null rather than thrown.
 */
package com.lanraro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanraro.Models.GmatScore;

public class GmatScoreManager {

    /**
     * Copies every score field into a column of gbl_gmat_score and returns DbManager's replace
     * result; a null score returns false without touching the database.
     */
    public static boolean saveGmatScore(GmatScore score) {
        if (null == score) {
            return false;
        }

        try {
            DbManager.getInstance().openDatabase();

            ContentValues map = new ContentValues();
            map.put("exam_name", score.getExamName());
            map.put("exam_date", score.getExamDate());
            map.put("verbal", score.getVerbal());
            map.put("verbalPercentage", score.getVerbalPercentage());
            map.put("quant", score.getQuant());
            map.put("quantPercentage", score.getQuantPercentage());
            map.put("writing", score.getWriting());
            map.put("writingPercentage", score.getWritingPercentage());
            map.put("total", score.getTotal());
            map.put("totalPercentage", score.getTotalPercentage());

            // Returning here still runs the finally block, so the database is closed after the
            // replace result has been computed.
            return DbManager.getInstance().replace("gbl_gmat_score", map);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return false;
    }

    /**
     * Builds a score from the first row of gbl_gmat_score only, since the query has no filter or
     * ordering; returns null when the table is empty, the cursor is null, or reading fails.
     */
    public static GmatScore getGmatScore() {
        GmatScore score = null;
        Cursor cursor = null;

        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from gbl_gmat_score";
            cursor = DbManager.getInstance().getDetails(query);

            if (cursor != null && cursor.moveToFirst()) {
                score = new GmatScore();
                score.setExamName(cursor.getString(cursor.getColumnIndex("exam_name")));
                score.setExamDate(cursor.getString(cursor.getColumnIndex("exam_date")));
                score.setVerbal(cursor.getString(cursor.getColumnIndex("verbal")));
                score.setVerbalPercentage(cursor.getString(cursor.getColumnIndex("verbalPercentage")));
                score.setQuant(cursor.getString(cursor.getColumnIndex("quant")));
                score.setQuantPercentage(cursor.getString(cursor.getColumnIndex("quantPercentage")));
                score.setQuantPercentage(cursor.getString(cursor.getColumnIndex("quantPercentage")));
                score.setWriting(cursor.getString(cursor.getColumnIndex("writing")));
                score.setWritingPercentage(cursor.getString(cursor.getColumnIndex("writingPercentage")));
                score.setTotal(cursor.getString(cursor.getColumnIndex("total")));
                score.setTotalPercentage(cursor.getString(cursor.getColumnIndex("totalPercentage")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before closeDatabase on the success and exception paths alike.
            if (null != cursor) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return score;
    }

    /**
     * Deletes rows whose exam_name equals examName, passed as a bind argument so quotes in the
     * name need no escaping; true means the statement ran, not that any row matched.
     */
    public static boolean removeGmatScore(String examName) {
        if (null == examName) {
            return false;
        }

        try {
            SQLiteDatabase database = DbManager.getInstance().openDatabase();
            String sql = "DELETE FROM gbl_gmat_score WHERE exam_name= ?";

            // If openDatabase gives no database, false is returned, and the finally block still
            // calls closeDatabase.
            if (null == database) {
                return false;
            }

            database.execSQL(sql, new Object[]{examName});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return false;
    }
}
