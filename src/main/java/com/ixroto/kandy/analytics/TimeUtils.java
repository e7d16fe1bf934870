package com.ixroto.kandy.analytics;

import android.text.format.DateUtils;

public final class TimeUtils {
    /**
     * Returns human readable relative time
     * @param timestamp             Timestamp to convert. Same format as for System.currentTimeMillis
     * @return Human readable relative time
     */
    public static String getRelativeTime(long timestamp) {
        // The result is relative to the current time; timestamp is in epoch milliseconds.
        return DateUtils.getRelativeTimeSpanString(timestamp).toString();
    }
}
