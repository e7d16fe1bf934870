/*
 * Small helpers: a random UUID string, plus whether the app is in front and which screen is on
 * top. Both of the latter come from AppManager, not from the context passed in.
 */
package com.calroria.rbe.utils;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class MiscUtils {
    public static String generateUuid() {
        // A random version-4 UUID, 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }

    /** True while one of the app's screens is started. */
    public static boolean isAppOnTop(Context context) {
        return AppManager.getStartedCount() > 0;
    }

    /** The class name of the screen on top, "" when there is none. */
    public static String getTopActivityName(Context context) {
        Activity top = AppManager.getTopActivity();
        return top == null ? "" : top.getClass().getName();
    }
}
