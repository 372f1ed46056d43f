package com.lanraro.db;

import android.database.Cursor;

import com.lanraro.Models.ToeflStyleScore;

/**
 * Reads the gbl_toefl_style_exam_score table (IELTS, TOEFL CBT/iBT, PTE: one row per exam name,
 * matched ignoring case as the callers do);
 * each method opens the database and closes it in finally.
 */
public class ToeflStyleScoreManager {

    /**
     * Returns null when no row has this exam name or the query fails.
     */
    public static ToeflStyleScore getToeflStyleScore(String examName) {
        ToeflStyleScore score = null;
        Cursor cursor = null;

        try {
            DbManager.getInstance().openDatabase();
            // single quotes are doubled so the value stays inside the SQL literal
            String cmd = "Select * from gbl_toefl_style_exam_score where exam_name = '"
                    + String.valueOf(examName).replace("'", "''") + "' COLLATE NOCASE";
            cursor = DbManager.getInstance().getDetails(cmd);

            if (cursor != null && cursor.moveToFirst()) {
                score = new ToeflStyleScore();
                score.setExamName(cursor.getString(cursor.getColumnIndex("exam_name")));
                score.setExamDate(cursor.getString(cursor.getColumnIndex("exam_date")));
                score.setListning(cursor.getString(cursor.getColumnIndex("listning")));
                score.setReading(cursor.getString(cursor.getColumnIndex("reading")));
                score.setWriting(cursor.getString(cursor.getColumnIndex("writing")));
                score.setSpeaking(cursor.getString(cursor.getColumnIndex("speaking")));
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
