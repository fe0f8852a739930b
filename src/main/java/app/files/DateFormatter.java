/*
 * Turns server times in Unix seconds into strings, either with a fixed SimpleDateFormat pattern in
 * the default locale or in the device's own date and time formats. It also reads the current time
 * in seconds. The many constants and methods are aliases of a few patterns and of format and
 * currentTime.
 */
package app.files;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's times, which are Unix times in seconds. The screens name the same patterns
 * under several names.
 */
public final class DateFormatter {

    public static final String DATE_FORMAT = "d. M. yyyy";
    public static final String DEFAULT_FORMAT = DATE_FORMAT;
    public static final String DEFAULT_PATTERN = DATE_FORMAT;
    public static final String FORMAT = DATE_FORMAT;
    public static final String pattern = DATE_FORMAT;
    public static final String datePattern = DATE_FORMAT;
    public static final String defaultFormat = DATE_FORMAT;
    /** Date with the time of day. */
    public static final String DATE_TIME_FORMAT = "d. M. yyyy HH:mm";
    public static final String TIME_FORMAT = DATE_TIME_FORMAT;
    public static final String timePattern = DATE_TIME_FORMAT;
    /**
     * MMMM gives the month's full name in the default locale; shortDateFormat leaves out the year.
     */
    public static final String fullDateFormat = "d. MMMM yyyy";
    public static final String shortDateFormat = "d. M.";

    private DateFormatter() {
    }

    /**
     * A new SimpleDateFormat is made per call, so calls on different threads share no formatter.
     * Seconds become milliseconds here, e.g. 90 seconds becomes 90000 ms.
     */
    public static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Widening to long before the call keeps the multiplication in long.
     */
    public static String format(int seconds, String pattern) {
        return format((long) seconds, pattern);
    }

    public static String formatDate(int seconds, String pattern) {
        return format(seconds, pattern);
    }

    public static String formatTime(int seconds, String pattern) {
        return format(seconds, pattern);
    }

    public static String formatTime(long seconds, String pattern) {
        return format(seconds, pattern);
    }

    public static String formatTimestamp(int seconds, String pattern) {
        return format(seconds, pattern);
    }

    /**
     * The date in the device's format.
     */
    public static String format(Context context, int seconds) {
        // The 1000L makes the product a long. For example, 3,000,000 seconds times an int 1000
        // would be 3,000,000,000, beyond int's limit of 2,147,483,647.
        return android.text.format.DateFormat.getDateFormat(context).format(new Date(seconds * 1000L));
    }

    /**
     * The time of day for today's times, else the date and the time, in the device's format.
     */
    public static String formatTime(Context context, int seconds) {
        Date date = new Date(seconds * 1000L);
        String time = android.text.format.DateFormat.getTimeFormat(context).format(date);
        // isToday compares against the current day in the device's time zone; any other day, past
        // or future, gets the date in front of the time.
        if (DateUtils.isToday(date.getTime())) {
            return time;
        }
        return android.text.format.DateFormat.getDateFormat(context).format(date) + " " + time;
    }

    /** Now as a Unix time in seconds. */
    public static int currentTime() {
        // Milliseconds are divided by 1000 and truncated, e.g. 5,999 ms becomes 5 s.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static int now() {
        return currentTime();
    }

    public static int currentTimestamp() {
        return currentTime();
    }

    public static int getCurrentTimestamp() {
        return currentTime();
    }
}
