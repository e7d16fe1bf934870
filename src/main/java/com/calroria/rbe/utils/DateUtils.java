/*
 * Turns a UTC server time string into local date-and-time text for the Asia/Shanghai zone.
 */
package com.calroria.rbe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * A server time in UTC ("2019-09-26T04:47:00.000Z", milliseconds optional) as China Standard
     * Time, "yyyy-MM-dd HH:mm".
     */
    public static String UTCToCST(String utc) throws ParseException {
        // A dot anywhere picks the millisecond pattern. The 'Z' is literal, so input must end in
        // Z, and input that fits neither pattern throws ParseException. For example,
        // "2019-09-26T04:47:00.000Z" gives "2019-09-26 12:47", eight hours on.
        SimpleDateFormat in = new SimpleDateFormat(utc.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        out.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return out.format(in.parse(utc));
    }
}
