/*
 * Writes a usage event to the app log as one line: the screen's simple class name, the event id
 * and the properties.
 */
package com.calroria.rbe.utils;

import android.app.Activity;

import java.util.Properties;

/**
 * Usage events. No analytics service is joined to the app, so an event is written to the log.
 */
public class AnalyticsUtils {
    public static void onEvent(Activity activity, String eventId, Properties properties) {
        // The activity must be non-null; a null properties object prints as "null".
        AppLogger.logInfoWithTag("Analytics", activity.getClass().getSimpleName() + " " + eventId + " " + properties);
    }
}
