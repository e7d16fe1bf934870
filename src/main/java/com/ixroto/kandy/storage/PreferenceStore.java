/*
 * Lazily created singleton with two separate stores. getString and putString use the app's default
 * SharedPreferences as plain text. getValue and setValue go through an EncryptedPreferences file
 * named kandy_sdk_prefs, so a key written through one pair is not seen by the other. Kandy must
 * already supply an application context when getInstance first runs.
 */
package com.ixroto.kandy.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixroto.kandy.api.Kandy;

public final class PreferenceStore {
    private static PreferenceStore instance = null;
    private final SharedPreferences prefs;
    private EncryptedPreferences encrypted;

    private PreferenceStore() {
        Context context = Kandy.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefsName = "kandy_sdk_prefs";
        String secret = "YOUR_PREFS_SECRET";
        encrypted = new EncryptedPreferences(context, prefsName, secret);
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public final String getValue(String key) {
        return encrypted.getValue(key);
    }

    public final String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public final Boolean putString(String key, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return prefs.edit().putString(key, value).commit();
    }


    public final void setValue(String key, String value) {
        encrypted.setValue(key, value);
    }

}
