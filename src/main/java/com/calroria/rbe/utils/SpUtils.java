/*
 * Reads and writes the private preferences file "rbe_prefs", picking the SharedPreferences getter
 * and setter by the Java type of the value or default. AssessPrefs keeps the session through it.
 */
package com.calroria.rbe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small typed access to the app's shared preferences. get returns a value of the default's type.
 */
public class SpUtils {
    private static final String FILE_NAME = "rbe_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Integer, Boolean and Long are stored typed and null removes the key. Anything else,
        // Float and Double included, is stored as its toString text.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply changes the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            // A key stored with a type other than the default's makes the getter throw
            // ClassCastException, for example a string read with an Integer default.
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default, or null, reads a string.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
