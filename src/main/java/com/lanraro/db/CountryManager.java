package com.lanraro.db;

import android.database.Cursor;

import com.lanraro.Models.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the countries table, which SplashActivity and the register screens fill from COUNTRYLIST.
 */
public class CountryManager {

    /**
     * All stored countries, in stored order; an empty (never null) list when none are stored,
     * since callers add a "Select" row to it and hand it to adapters.
     */
    public static List<Country> getCountries() {
        List<Country> countries = new ArrayList<>();
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            cursor = DbManager.getInstance().getDetails("Select * from countries");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    countries.add(fromCursor(cursor));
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
        return countries;
    }

    /**
     * Returns null when no row has this id.
     */
    public static Country getCountry(String id) {
        Country country = null;
        Cursor cursor = null;
        try {
            DbManager.getInstance().openDatabase();
            // single quotes are doubled so the value stays inside the SQL literal
            String cmd = "Select * from countries where id = '" + String.valueOf(id).replace("'", "''") + "'";
            cursor = DbManager.getInstance().getDetails(cmd);
            if (cursor != null && cursor.moveToFirst()) {
                country = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DbManager.getInstance().closeDatabase();
        }
        return country;
    }

    /**
     * The calling code (country_calling_code) of the country with this id; "" when unknown.
     */
    public static String getCountryCode(String id) {
        Country country = getCountry(id);
        if (country == null || country.getCountry_calling_code() == null) {
            return "";
        }
        return country.getCountry_calling_code();
    }

    private static Country fromCursor(Cursor cursor) {
        Country c = new Country();
        c.setId(cursor.getString(cursor.getColumnIndex("id")));
        c.setName(cursor.getString(cursor.getColumnIndex("name")));
        c.setCountry_calling_code(cursor.getString(cursor.getColumnIndex("country_calling_code")));
        c.setIso_short_code(cursor.getString(cursor.getColumnIndex("iso_short_code")));
        c.setMinimum_value(toInt(cursor.getString(cursor.getColumnIndex("minimum_value"))));
        c.setMaximum_value(toInt(cursor.getString(cursor.getColumnIndex("maximum_value"))));
        return c;
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
