/*
 * Converts between epoch milliseconds and date text: formatting writes dashes, parsing reads
 * slashes.
 */
package com.calroria.rbe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates of the report query: shown as "yyyy-MM-dd", written with slashes in code. */
public class DateUtils2 {
    /** "yyyy-MM-dd", with " HH:mm" when {@code showTime}. */
    public static String formatDate(long timestamp, boolean showTime) {
        // Uses the device's time zone.
        return new SimpleDateFormat(showTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA).format(new Date(timestamp));
    }

    /** The time of "yyyy/MM/dd" (with " HH:mm" when {@code withTime}); -1 if it is no such date. */
    public static long parseDate(String date, boolean withTime) {
        try {
            // Parsing is lenient, so "2019/13/01" rolls over to the first of January 2020, and
            // text after a valid date is ignored. A null date throws instead of giving -1.
            return new SimpleDateFormat(withTime ? "yyyy/MM/dd HH:mm" : "yyyy/MM/dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
