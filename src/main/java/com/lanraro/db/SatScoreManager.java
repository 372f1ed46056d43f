package com.lanraro.db;

import android.database.Cursor;

import com.lanraro.Models.SatScore;

/**
 * Reads the gbl_sat_score table; each method opens the database and closes it in finally.
 */
public class SatScoreManager {

    /**
     * Returns null when the table is empty or the query fails; only the first row is read.
     */
    public static SatScore getSatScore() {
        SatScore score = null;
        Cursor cursor = null;

        try {
            DbManager.getInstance().openDatabase();
            cursor = DbManager.getInstance().getDetails("Select * from gbl_sat_score");

            if (cursor != null && cursor.moveToFirst()) {
                score = new SatScore();
                score.setExamName(cursor.getString(cursor.getColumnIndex("exam_name")));
                score.setExamDate(cursor.getString(cursor.getColumnIndex("exam_date")));
                score.setRawScore(cursor.getString(cursor.getColumnIndex("rawScore")));
                score.setMathScore(cursor.getString(cursor.getColumnIndex("mathScore")));
                score.setReadingScore(cursor.getString(cursor.getColumnIndex("readingScore")));
                score.setWritingScore(cursor.getString(cursor.getColumnIndex("writingScore")));
                score.setLanguageScore(cursor.getString(cursor.getColumnIndex("languageScore")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return score;
    }
}
