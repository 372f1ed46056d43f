/*
 * Persists RecordExpressionModel entries in the record_expression table through DbManager: one
 * call saves a model, two read either the first row or every row, and one deletes rows by their
 * recorded flag. Once past any null check, each method opens the database and closes it in
 * finally, closing any cursor first. The recorded flag is kept as the text true or false, written
 * with String.valueOf and read back with Boolean.parseBoolean, and the delete matches that same
 * text. Exceptions are printed and become false, null or an empty list.
 */
package com.lanraro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanraro.Models.RecordExpressionModel;

import java.util.ArrayList;
import java.util.List;

public class RecordExpressionManager {

    /**
     * Copies the model's fields into columns, leaving out id, and returns DbManager's replace
     * result; a null model returns false without opening the database.
     */
    public static boolean saveRecordExpressionData(RecordExpressionModel recordExpression) {
        if (null == recordExpression) {
            return false;
        }

        try {
            DbManager.getInstance().openDatabase();

            ContentValues map = new ContentValues();
            map.put("user_id", recordExpression.getUser_id());
            map.put("user_type", recordExpression.getUser_type());
            map.put("event_id", recordExpression.getEvent_id());
            map.put("participantId", recordExpression.getParticipantId());
            map.put("action", recordExpression.getAction());
            map.put("category", recordExpression.getCategory());
            map.put("p_user_id", recordExpression.getP_user_id());
            map.put("p_user_type", recordExpression.getP_user_type());
            map.put("mail_scheduled_date", recordExpression.getMail_scheduled_date());
            map.put("email_template", recordExpression.getEmail_template());
            map.put("remark", recordExpression.getRemark());
            map.put("scan_image", recordExpression.getScan_image());
            map.put("scan_image", recordExpression.getScan_image());
            // A boolean true is stored as the string true and false as false, which lets
            // removeRecordExpression compare against quoted text.
            map.put("is_expression_recorded", String.valueOf(recordExpression.isExpressionRecorded()));


            return DbManager.getInstance().replace("record_expression", map);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return false;
    }


    /**
     * Builds a model from the first row only, including the id column read as an int; returns null
     * when the table is empty or reading fails.
     */
    public static RecordExpressionModel getRecordExpression() {
        RecordExpressionModel recordExpression = null;
        Cursor cursor = null;

        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from record_expression";
            cursor = DbManager.getInstance().getDetails(query);

            if (cursor != null && cursor.moveToFirst()) {
                recordExpression = new RecordExpressionModel();
                recordExpression.setId(cursor.getInt(cursor.getColumnIndex("id")));
                recordExpression.setUser_id((cursor.getString(cursor.getColumnIndex("user_id"))));
                recordExpression.setUser_type((cursor.getString(cursor.getColumnIndex("user_type"))));
                recordExpression.setEvent_id((cursor.getString(cursor.getColumnIndex("event_id"))));
                recordExpression.setParticipantId((cursor.getString(cursor.getColumnIndex("participantId"))));
                recordExpression.setAction((cursor.getString(cursor.getColumnIndex("action"))));
                recordExpression.setCategory((cursor.getString(cursor.getColumnIndex("category"))));
                recordExpression.setP_user_id((cursor.getString(cursor.getColumnIndex("p_user_id"))));
                recordExpression.setP_user_type((cursor.getString(cursor.getColumnIndex("p_user_type"))));
                recordExpression.setMail_scheduled_date((cursor.getString(cursor.getColumnIndex("mail_scheduled_date"))));
                recordExpression.setEmail_template((cursor.getString(cursor.getColumnIndex("email_template"))));
                recordExpression.setRemark((cursor.getString(cursor.getColumnIndex("remark"))));
                recordExpression.setScan_image((cursor.getString(cursor.getColumnIndex("scan_image"))));
                // Boolean.parseBoolean returns true only for the text true in any letter case, so
                // a null or any other stored value reads as false.
                recordExpression.setExpressionRecorded(Boolean.parseBoolean((cursor.getString(cursor.getColumnIndex("is_expression_recorded")))));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return recordExpression;
    }


    /**
     * Unlike getRecordExpression, this always returns a list, empty when there are no rows, the
     * cursor is null or the query fails before the first row; a failure partway keeps the rows
     * already added.
     */
    public static List<RecordExpressionModel> getRecordExpressionsList() {
        List<RecordExpressionModel> recordExpressions = new ArrayList<>();

        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from record_expression";
            cursor = DbManager.getInstance().getDetails(query);

            // Every row is read
            while (cursor != null && cursor.moveToNext()) {
                RecordExpressionModel recordExpression = new RecordExpressionModel();
                recordExpression.setId((cursor.getInt(cursor.getColumnIndex("id"))));
                recordExpression.setUser_id((cursor.getString(cursor.getColumnIndex("user_id"))));
                recordExpression.setUser_type((cursor.getString(cursor.getColumnIndex("user_type"))));
                recordExpression.setEvent_id((cursor.getString(cursor.getColumnIndex("event_id"))));
                recordExpression.setParticipantId((cursor.getString(cursor.getColumnIndex("participantId"))));
                recordExpression.setAction((cursor.getString(cursor.getColumnIndex("action"))));
                recordExpression.setCategory((cursor.getString(cursor.getColumnIndex("category"))));
                recordExpression.setP_user_id((cursor.getString(cursor.getColumnIndex("p_user_id"))));
                recordExpression.setP_user_type((cursor.getString(cursor.getColumnIndex("p_user_type"))));
                recordExpression.setMail_scheduled_date((cursor.getString(cursor.getColumnIndex("mail_scheduled_date"))));
                recordExpression.setEmail_template((cursor.getString(cursor.getColumnIndex("email_template"))));
                recordExpression.setRemark((cursor.getString(cursor.getColumnIndex("remark"))));
                recordExpression.setScan_image((cursor.getString(cursor.getColumnIndex("scan_image"))));
                recordExpression.setExpressionRecorded(Boolean.parseBoolean((cursor.getString(cursor.getColumnIndex("is_expression_recorded")))));

                recordExpressions.add(recordExpression);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return recordExpressions;
    }

    /**
     * Deletes every row whose flag text matches the argument, so passing true with two stored
     * rows, one true and one false, leaves only the false row. True means the statement ran, not
     * that rows were removed.
     */
    public static boolean removeRecordExpression(boolean expressionRecorded) {

        try {
            SQLiteDatabase database = DbManager.getInstance().openDatabase();
            // Concatenating a boolean gives exactly true or false, so the condition becomes
            // is_expression_recorded= 'true' or is_expression_recorded= 'false'.
            String sql = "DELETE FROM record_expression WHERE is_expression_recorded= '" + expressionRecorded + "'";

            // On a null database this returns false; the finally block still calls closeDatabase.
            if (null == database) {
                return false;
            }

            database.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return false;
    }
}
