package com.ralrilor.app.commonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the default time zone. Methods ending in "Seconds" take Unix seconds, the others
 * milliseconds, except formatTime12h, which takes seconds as the intercept records store them.
 */
public class DateUtils {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** e.g. "2023.11.14" */
    public static String formatDateDot(long millis) {
        return format("yyyy.MM.dd", millis);
    }

    public static String formatDateDotSeconds(long seconds) {
        return formatDateDot(seconds * 1000L);
    }

    /** e.g. "2023-11-14" */
    public static String formatDateDash(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatDateDashSeconds(long seconds) {
        return formatDateDash(seconds * 1000L);
    }

    /** e.g. "2023.11.14 22:13" */
    public static String formatDateTime(long millis) {
        return format("yyyy.MM.dd HH:mm", millis);
    }

    /** e.g. "10:13 PM" */
    public static String formatTime12h(long seconds) {
        return format("hh:mm a", seconds * 1000L);
    }

    /**
     * Same calendar day in the default time zone; both times in milliseconds.
     */
    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
