/*
 * Stores, reads and deletes GRE exam scores in gbl_gre_score, in the same pattern as the GMAT
 * manager but with verbal, quant and writing columns and no total. Once past its null check, each
 * method opens the database through DbManager, does one operation and closes it in finally;
 * exceptions are printed and become false or null.
 */
package com.lanraro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanraro.Models.GreScore;

public class GreScoreManager {

    /**
     * Maps the eight score fields to columns and returns DbManager's replace result; a null score
     * returns false before the database is opened.
     */
    public static boolean saveGreScore(GreScore score) {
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

            return DbManager.getInstance().replace("gbl_gre_score", map);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return false;
    }

    /**
     * Only the first row of the unfiltered, unordered query is read; an empty table, a null cursor
     * or a read error leaves the result null.
     */
    public static GreScore getGreScore() {
        GreScore score = null;
        Cursor cursor = null;

        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from gbl_gre_score";
            cursor = DbManager.getInstance().getDetails(query);

            if (cursor != null && cursor.moveToFirst()) {
                score = new GreScore();
                score.setExamName(cursor.getString(cursor.getColumnIndex("exam_name")));
                score.setExamDate(cursor.getString(cursor.getColumnIndex("exam_date")));
                score.setVerbal(cursor.getString(cursor.getColumnIndex("verbal")));
                score.setVerbalPercentage(cursor.getString(cursor.getColumnIndex("verbalPercentage")));
                score.setQuant(cursor.getString(cursor.getColumnIndex("quant")));
                score.setQuantPercentage(cursor.getString(cursor.getColumnIndex("quantPercentage")));
                score.setQuantPercentage(cursor.getString(cursor.getColumnIndex("quantPercentage")));
                score.setWriting(cursor.getString(cursor.getColumnIndex("writing")));
                score.setWritingPercentage(cursor.getString(cursor.getColumnIndex("writingPercentage")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the cursor here covers both normal and exception paths, before the database
            // itself is closed.
            if (null != cursor) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return score;
    }

    /**
     * Removes rows by exam name using a bound argument; true only says execSQL did not throw,
     * whatever the number of rows deleted. A null name returns false without opening the database.
     */
    public static boolean removeGreScore(String examName) {
        if (null == examName) {
            return false;
        }

        try {
            SQLiteDatabase database = DbManager.getInstance().openDatabase();
            String sql = "DELETE FROM gbl_gre_score WHERE exam_name= ?";

            // This early return still passes through finally, so closeDatabase is called even when
            // openDatabase returned null.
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
