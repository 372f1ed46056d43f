/*
 * Formats epoch-millisecond timestamps in the default locale and time zone as an HH:mm time, a
 * month-name date, and a numeric day key.
 */
package com.lanraro.qb;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private TimeUtils() {

    }

    public static String getTime(long milliseconds) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return dateFormat.format(new Date(milliseconds));
    }

    public static String getDate(long milliseconds) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
        return dateFormat.format(new Date(milliseconds));
    }

    /**
     * The day comes first, so day 5 of month 3 yields "0503" followed by the year, and parsing
     * drops the leading zero. The keys are distinct per day but do not sort in date order.
     */
    public static long getDateAsHeaderId(long milliseconds) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
        return Long.parseLong(dateFormat.format(new Date(milliseconds)));
    }
}
