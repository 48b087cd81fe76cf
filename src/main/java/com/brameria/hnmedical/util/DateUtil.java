/*
 * Converts between the server's date text, Date objects and the short strings the lists show.
 * getString2Date tries a millisecond number first, then three patterns from most to least precise.
 * Every formatter is a new SimpleDateFormat per call, since one shared instance is not
 * thread-safe.
 */
package com.brameria.hnmedical.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them ("yyyy-MM-dd HH:mm:ss") and as the lists show them.
 */
public class DateUtil {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Parses a server time; a number is taken as milliseconds. Never null: text that is not a date
     * gives the current time.
     */
    public static Date getString2Date(String text) {
        if (text != null) {
            String t = text.trim();
            // Only ten or more digits count as a number; a shorter digit string falls through to
            // the patterns, fails them all and yields the current time.
            if (t.matches("\\d{10,}")) {
                return new Date(Long.parseLong(t));
            }
            for (String pattern : PATTERNS) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                    // Parsing is strict, so a value such as month 13 is rejected rather than
                    // rolled into the next year.
                    format.setLenient(false);
                    // parse reads from the start and ignores trailing text, so "yyyy-MM-dd HH:mm"
                    // input fails the first pattern and succeeds on the second, and date-only
                    // input succeeds on the third.
                    return format.parse(t);
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
        }
        return new Date();
    }

    /**
     * How long ago: "刚刚", "5分钟前", "3小时前", "2天前", then the date.
     */
    public static String getDateBefore(Date date) {
        if (date == null) return "";
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        // A future date gives a negative difference and so shows "刚刚". The divisions truncate, so
        // 150 minutes ago gives "2小时前".
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        // From 30 days back, the plain date is shown instead.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String getStringDateFromMilliseconds(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(milliseconds));
    }

    /**
     * Now as "yyyyMMddHHmmss" (the request time stamp).
     */
    public static String getCurrentDateTimeyyyyMMddHHmmss() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
