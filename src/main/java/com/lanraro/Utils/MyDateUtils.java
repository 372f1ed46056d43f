/*
 * Date helpers built on Calendar and SimpleDateFormat: one builds a date from its parts and
 * formats it, one converts a date string from one pattern to another, and one tests whether two
 * dates fall on the same day in the default time zone.
 */
package com.lanraro.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDateUtils {

    public static String formatDate(int year, int month, int day, String formatAs) {
        Calendar cal=Calendar.getInstance();
        cal.set(Calendar.YEAR,year);
        // Calendar months start at zero, so month 0 formats as 01 with pattern MM; hours, minutes
        // and seconds keep the current time of day.
        cal.set(Calendar.MONTH,month);
        cal.set(Calendar.DATE,day);
        Date date = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat(formatAs);
        String formattedDate = format.format(date);
        return formattedDate;
    }
    public static String changeDateFormat(String inputDate, String inputDateFormat, String outputDateFormat) {
        String outputDate = null;
        if (inputDate != null && inputDateFormat != null && outputDateFormat != null) {
            SimpleDateFormat inputDateSdf = new SimpleDateFormat(inputDateFormat);
            SimpleDateFormat outputDateSdf = new SimpleDateFormat(outputDateFormat);
            try {
                // Returns null when any argument is null or the input does not match
                // inputDateFormat, because outputDate then keeps its initial null.
                outputDate = outputDateSdf.format(inputDateSdf.parse(inputDate));
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
        return outputDate;
    }

    /* utility function to compare similarity of two dates */
    public static boolean isSameDates(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        c1.setTime(d1);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        c2.setTime(d2);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);
        // Both calendars come from getInstance with the same zone and settings, so equals here
        // compares only the zeroed instants.
        return c1.equals(c2);
    }
}
