/*
 * Formats dates with a caller-given SimpleDateFormat pattern in the default locale and time zone,
 * for the current moment, for the first and last day of the current month, and for the hour and
 * minute of a timestamp string.
 */
package com.gardanex.faceAttendClient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// 日期格式化
public class TimeUtil {

    public static String formatDate(Date date, String pattern) {
        // A new formatter on each call means no formatter instance is shared between threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getCurrentTime(String pattern) {
        return formatDate(new Date(), pattern);
    }

    public static String getFirstDayOfMonth(String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return formatDate(cal.getTime(), pattern);
    }

    public static String getLastDayOfMonth(String pattern) {
        Calendar cal = Calendar.getInstance();
        // getActualMaximum gives the month's real length, e.g. 29 in February 2024; the time of
        // day is left as now.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return formatDate(cal.getTime(), pattern);
    }

    // "2018-08-10 16:06" -> "16:06"
    public static String getHourAndMinute(String timestamp) {
        try {
            return formatDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(timestamp), "HH:mm");
        } catch (ParseException e) {
            // Only the leading yyyy-MM-dd HH:mm part is parsed, so trailing seconds are ignored;
            // text that does not parse is returned unchanged.
            return timestamp;
        }
    }
}
