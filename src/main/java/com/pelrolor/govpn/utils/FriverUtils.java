package com.pelrolor.govpn.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date-time strings ("yyyy-MM-dd HH:mm:ss") and day gaps.
 */
public class FriverUtils {
    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static String dateToStrLong(Date date) {
        return format().format(date);
    }

    /**
     * Null when the string is not such a date-time.
     */
    public static Date strToDateLong(String str) {
        return format().parse(str, new ParsePosition(0));
    }

    /**
     * Whole days from start to end.
     */
    public static int getGapCount(Date start, Date end) {
        return (int) ((end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000));
    }
}
