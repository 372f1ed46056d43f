package com.lanraro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanraro.Models.RecordExpressionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the record_expression table; each method opens the database and closes it in
 * finally.
 */
public class RecordExpressionManager {

    /**
     * Returns false for a null model or a failed write, else the result of DbManager.replace. The
     * id column is not put, so the database decides the row key.
     */
    public static boolean saveRecordExpressionData(RecordExpressionModel favouriteModel) {
        if (null == favouriteModel) {
            return false;
        }

        try {
            DbManager.getInstance().openDatabase();

            ContentValues map = new ContentValues();
            map.put("user_id", favouriteModel.getUser_id());
            map.put("user_type", favouriteModel.getUser_type());
            map.put("event_id", favouriteModel.getEvent_id());
            map.put("participantId", favouriteModel.getParticipantId());
            map.put("action", favouriteModel.getAction());
            map.put("category", favouriteModel.getCategory());
            map.put("p_user_id", favouriteModel.getP_user_id());
            map.put("p_user_type", favouriteModel.getP_user_type());
            map.put("mail_scheduled_date", favouriteModel.getMail_scheduled_date());
            map.put("email_template", favouriteModel.getEmail_template());
            map.put("remark", favouriteModel.getRemark());
            map.put("scan_image", favouriteModel.getScan_image());
            map.put("scan_image", favouriteModel.getScan_image());
            // The boolean is stored through ContentValues; the readers below turn the column back
            // into a boolean with Boolean.parseBoolean, which gives true only for the text "true"
            // in any case and false for anything else, including null.
            map.put("is_expression_recorded", String.valueOf(favouriteModel.isExpressionRecorded()));


            return DbManager.getInstance().replace("record_expression", map);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return false;
    }


    /**
     * Returns null when the table is empty or the query fails; only the first row is read.
     */
    public static RecordExpressionModel getRecordExpression() {
        RecordExpressionModel favouriteModel = null;
        Cursor cursor = null;

        try {
            DbManager.getInstance().openDatabase();
            String queryCourses = "Select * from record_expression";
            cursor = DbManager.getInstance().getDetails(queryCourses);

            if (cursor != null && cursor.moveToFirst()) {
                favouriteModel = new RecordExpressionModel();
                // getInt returns 0 when the id column holds null.
                favouriteModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                favouriteModel.setUser_id((cursor.getString(cursor.getColumnIndex("user_id"))));
                favouriteModel.setUser_type((cursor.getString(cursor.getColumnIndex("user_type"))));
                favouriteModel.setEvent_id((cursor.getString(cursor.getColumnIndex("event_id"))));
                favouriteModel.setParticipantId((cursor.getString(cursor.getColumnIndex("participantId"))));
                favouriteModel.setAction((cursor.getString(cursor.getColumnIndex("action"))));
                favouriteModel.setCategory((cursor.getString(cursor.getColumnIndex("category"))));
                favouriteModel.setP_user_id((cursor.getString(cursor.getColumnIndex("p_user_id"))));
                favouriteModel.setP_user_type((cursor.getString(cursor.getColumnIndex("p_user_type"))));
                favouriteModel.setMail_scheduled_date((cursor.getString(cursor.getColumnIndex("mail_scheduled_date"))));
                favouriteModel.setEmail_template((cursor.getString(cursor.getColumnIndex("email_template"))));
                favouriteModel.setRemark((cursor.getString(cursor.getColumnIndex("remark"))));
                favouriteModel.setScan_image((cursor.getString(cursor.getColumnIndex("scan_image"))));
                favouriteModel.setExpressionRecorded(Boolean.parseBoolean((cursor.getString(cursor.getColumnIndex("is_expression_recorded")))));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return favouriteModel;
    }


    /**
     * Returns an empty list, never null, when there are no rows or the query fails; at most one
     * element is returned.
     */
    public static List<RecordExpressionModel> getRecordExpressionsList() {
        List<RecordExpressionModel> favouriteModels = new ArrayList<>();

        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String queryCourses = "Select * from record_expression";
            cursor = DbManager.getInstance().getDetails(queryCourses);

            // Every row is read
            while (cursor != null && cursor.moveToNext()) {
                RecordExpressionModel favouriteModel = new RecordExpressionModel();
                favouriteModel.setId((cursor.getInt(cursor.getColumnIndex("id"))));
                favouriteModel.setUser_id((cursor.getString(cursor.getColumnIndex("user_id"))));
                favouriteModel.setUser_type((cursor.getString(cursor.getColumnIndex("user_type"))));
                favouriteModel.setEvent_id((cursor.getString(cursor.getColumnIndex("event_id"))));
                favouriteModel.setParticipantId((cursor.getString(cursor.getColumnIndex("participantId"))));
                favouriteModel.setAction((cursor.getString(cursor.getColumnIndex("action"))));
                favouriteModel.setCategory((cursor.getString(cursor.getColumnIndex("category"))));
                favouriteModel.setP_user_id((cursor.getString(cursor.getColumnIndex("p_user_id"))));
                favouriteModel.setP_user_type((cursor.getString(cursor.getColumnIndex("p_user_type"))));
                favouriteModel.setMail_scheduled_date((cursor.getString(cursor.getColumnIndex("mail_scheduled_date"))));
                favouriteModel.setEmail_template((cursor.getString(cursor.getColumnIndex("email_template"))));
                favouriteModel.setRemark((cursor.getString(cursor.getColumnIndex("remark"))));
                favouriteModel.setScan_image((cursor.getString(cursor.getColumnIndex("scan_image"))));
                favouriteModel.setExpressionRecorded(Boolean.parseBoolean((cursor.getString(cursor.getColumnIndex("is_expression_recorded")))));

                favouriteModels.add(favouriteModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return favouriteModels;
    }

    /**
     * Deletes every row whose is_expression_recorded matches the text of the flag.
     */
    public static boolean removeRecordExpression(boolean favouriteId) {

        try {
            SQLiteDatabase database = DbManager.getInstance().openDatabase();
            // The flag is written in quotes as 'true' or 'false', so rows match only when the
            // column stores that same text.
            String queryRemoveLastCalculation = "DELETE FROM record_expression WHERE is_expression_recorded= '" + favouriteId + "'";

            if (null == database) {
                return false;
            }

            database.execSQL(queryRemoveLastCalculation);
            // Returns true once the statement runs, even if no row was deleted.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return false;
    }
}
