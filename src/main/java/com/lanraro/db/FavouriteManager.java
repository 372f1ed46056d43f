/*
 * Saves, reads and deletes favourite entries in course_institute_agent_favourite, each a
 * FavouriteModel flattened to ten columns named like its fields. Each method that passes its null
 * check opens the DbManager database and closes it in finally. Any exception is printed and
 * replaced by false or by whatever model was built so far.
 */
package com.lanraro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanraro.Models.FavouriteModel;

public class FavouriteManager {
    public static boolean saveFavourites(FavouriteModel model) {
        // A null model returns false before the database is opened, so there is no open to
        // balance.
        if (model == null)
            return false;
        try {
            DbManager.getInstance().openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", model.getId());
            contentValues.put("name", model.getName());
            contentValues.put("name_source", model.getName_source());
            contentValues.put("phone_number", model.getPhone_number());
            contentValues.put("mobile_number", model.getMobile_number());
            contentValues.put("country", model.getCountry());
            contentValues.put("address", model.getAddress());
            contentValues.put("rating", model.getRating());
            contentValues.put("image_url", model.getImage_url());
            contentValues.put("type", model.getType());
            // The model's ten fields map one to one onto columns, and replace's result is passed
            // back as the success flag.
            return DbManager.getInstance().replace("course_institute_agent_favourite",contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
        return false;
    }

    public static FavouriteModel getFavourite() {
        Cursor cursor = null;
        FavouriteModel model = null;
        try {
            DbManager.getInstance().openDatabase();
            // Reads the whole table but keeps only the first row; with several favourites stored,
            // the rest are not returned and which one comes first is up to SQLite. The result is
            // null when the table is empty.
            String cmd = "Select * from course_institute_agent_favourite";
            cursor = DbManager.getInstance().getDetails(cmd);
            if (cursor != null && cursor.moveToFirst()) {
                model = new FavouriteModel();
                // getColumnIndex gives -1 for a column the table lacks, and getString(-1) then
                // throws; because the model already exists, the catch lets a partly filled model
                // be returned.
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setName_source(cursor.getString(cursor.getColumnIndex("name_source")));
                model.setPhone_number(cursor.getString(cursor.getColumnIndex("phone_number")));
                model.setMobile_number(cursor.getString(cursor.getColumnIndex("mobile_number")));
                model.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
                model.setRating(cursor.getString(cursor.getColumnIndex("rating")));
                model.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                model.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return model;
    }

    public static boolean removeFavourite(String id) {
        if (id == null) {
            return false;
        }
        try {
            SQLiteDatabase db = DbManager.getInstance().openDatabase();
            // id is bound as a parameter; if no row matches, the DELETE still succeeds and true is
            // returned.
            String sql = "DELETE FROM course_institute_agent_favourite WHERE id= ?";
            // A null handle gives false, and closeDatabase in finally still balances the open.
            if (db == null)
                return false;
            db.execSQL(sql, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
        return true;
    }
}
