/*
 * Formats a date as a 14-digit stamp in the device's time zone, and formatDate gives the same
 * text.
 */
package com.calroria.rbe.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time stamp for file names, e.g. 20190920103000.
 */
public class DateFormatter {
    public static String format(Date date) {
        // A new formatter on each call, since one SimpleDateFormat must not be shared across
        // threads.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date);
    }

    /** The same as format. */
    public static String formatDate(Date date) {
        return format(date);
    }
}
