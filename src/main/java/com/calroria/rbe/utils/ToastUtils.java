/*
 * Shows short and long toasts through the application context, so a toast never holds the screen
 * that asked for it. The int overloads first resolve a string resource.
 */
package com.calroria.rbe.utils;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.calroria.rbe.config.MainApplication;

/** Toasts from anywhere in the app; call on the UI thread. */
public class ToastUtils {
    public static void show(String message) {
        Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(@StringRes int message) {
        // An id that is not a string resource throws Resources.NotFoundException.
        show(MainApplication.getInstance().getString(message));
    }

    public static void showLong(String message) {
        Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(@StringRes int message) {
        showLong(MainApplication.getInstance().getString(message));
    }
}
