/*
 * Keeps grade categories and grades in the grades table via the DbManager singleton: saveGrades
 * writes a batch, and the readers fetch all rows, one row by id, or map between grade id and grade
 * name. Every method that reaches its try block opens the database there and closes it in finally,
 * and any exception is printed and turned into a partial count or a null result. Lookups quote
 * their argument with DatabaseUtils.sqlEscapeString before putting it into the SQL text.
 */
package com.lanraro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lanraro.Models.Grade;

import java.util.ArrayList;
import java.util.List;

public class GradesDataManager {

    /**
     * Writes each grade as one row and returns how many were handed to replace; the count ignores
     * replace's own result. A null list returns 0. If the third of three grades throws, the loop
     * stops and 2 is returned, with the first two already passed to replace; a null element ends
     * the loop the same way.
     */
    public static int saveGrades(List<Grade> list) {
        int i = 0;
        if (null == list) {
            return 0;
        }

        try {
            DbManager.getInstance().openDatabase();
            for (Grade grade : list) {
                ContentValues map = new ContentValues();
                map.put("grade_cat_id", grade.getGradeCatId());
                map.put("grade_cat_name", grade.getGradeCatName());
                map.put("grade_id", grade.getGradeId());
                map.put("grade_name", grade.getGradeName());

                DbManager.getInstance().replace("grades", map);
                i++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbManager.getInstance().closeDatabase();
        }

        return i;
    }

    /**
     * Returns every row as a Grade, or null rather than an empty list when the table has no rows
     * or the query fails; an exception after some rows returns the rows read so far.
     */
    public static List<Grade> getGrades() {
        List<Grade> list = null;
        Cursor cursor = null;

        try {
            DbManager.getInstance().openDatabase();
            String query = "Select * from grades";
            cursor = DbManager.getInstance().getDetails(query);

            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<Grade>();

                do {
                    Grade grade = new Grade();
                    grade.setGradeCatId(cursor.getString(cursor.getColumnIndex("grade_cat_id")));
                    grade.setGradeCatName(cursor.getString(cursor.getColumnIndex("grade_cat_name")));
                    grade.setGradeId(cursor.getString(cursor.getColumnIndex("grade_id")));
                    grade.setGradeName(cursor.getString(cursor.getColumnIndex("grade_name")));

                    list.add(grade);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return list;
    }

    public static Grade getGrade(String gradeId) {

        Grade grade = null;
        Cursor cursor = null;

        try {
            DbManager.getInstance().openDatabase();
            // String.valueOf turns a null gradeId into the text null, and sqlEscapeString wraps
            // the value in single quotes and doubles any quote inside, so A'1 becomes 'A''1'.
            String query = "Select * from grades where grade_id"
                    + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(gradeId));
            cursor = DbManager.getInstance().getDetails(query);

            if (cursor != null && cursor.moveToFirst()) {
                grade = new Grade();
                grade.setGradeCatId(cursor.getString(cursor.getColumnIndex("grade_cat_id")));
                grade.setGradeCatName(cursor.getString(cursor.getColumnIndex("grade_cat_name")));
                grade.setGradeId(cursor.getString(cursor.getColumnIndex("grade_id")));
                grade.setGradeName(cursor.getString(cursor.getColumnIndex("grade_name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }

        return grade;
    }

    /**
     * Returns the grade_id of the first row whose grade_name matches, or null when none matches or
     * the query fails.
     */
    public static String getGradeId(String gradeName) {
        String gradeId = null;

        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String query = "Select grade_id from grades where grade_name"
                    + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(gradeName));
            cursor = DbManager.getInstance().getDetails(query);

            if (cursor != null && cursor.moveToFirst()) {
                gradeId = cursor.getString(cursor.getColumnIndex("grade_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();

            DbManager.getInstance().closeDatabase();
        }

        return gradeId;
    }

    /**
     * The reverse of getGradeId: the grade_name of the first row matching a grade_id, or null.
     */
    public static String getGradeName(String gradeId) {
        String gradeName = null;

        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            String query = "Select grade_name from grades where grade_id"
                    + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(gradeId));
            cursor = DbManager.getInstance().getDetails(query);

            if (cursor != null && cursor.moveToFirst()) {
                gradeName = cursor.getString(cursor.getColumnIndex("grade_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();

            DbManager.getInstance().closeDatabase();
        }

        return gradeName;
    }
}
