/*
 * Turns the login request JSON stored by AssessPrefs into a UserRequestMoudle.
 */
package com.calroria.rbe.utils;

import android.text.TextUtils;

import com.calroria.rbe.entity.bean.UserRequestMoudle;
import com.google.gson.Gson;

public class PreferenceUtils {
    /** The stored login request; an empty one when nobody is logged in. */
    public static UserRequestMoudle getUserRequestData() {
        String json = AssessPrefs.getUserRequest();
        // Gives an empty object rather than null when no request is stored, so callers can read
        // its fields.
        return TextUtils.isEmpty(json) ? new UserRequestMoudle() : new Gson().fromJson(json, UserRequestMoudle.class);
    }
}
