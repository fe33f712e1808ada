package com.telnorel.xiangqin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the server sends and expects them ("yyyy-MM-dd HH:mm:ss", local time) and day starts.
 */
public class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** The request's DATE header. */
    public static String getDateTime(long millis) {
        // A new format each call, because SimpleDateFormat is not thread-safe. Locale.US keeps
        // ASCII digits whatever the device locale; the time zone is the device's.
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(millis);
    }

    /** Milliseconds of today 00:00. */
    public static long getDayStart() {
        return getDayStartTimestamp(System.currentTimeMillis());
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" date, 0 if it cannot be read. */
    public static long getTimestamp(String dateTime) {
        try {
            // 0 is also the epoch, so callers treat 0 as "unreadable".
            return new SimpleDateFormat(DATE_TIME, Locale.US).parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Milliseconds of 00:00 of the day that millis falls on. */
    public static long getDayStartTimestamp(long millis) {
        // Day starts are in the device's time zone, the same zone the dates are parsed in.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
