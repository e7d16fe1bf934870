/*
 * Keeps the login session as four strings in SpUtils, each under its own key, and reads them back
 * with "" as the default. getUser parses the stored user JSON with Gson, and setClassType pulls
 * one field out of the login answer. clear removes all four keys, and PreferenceUtils reads the
 * login request back through getUserRequest.
 */
package com.calroria.rbe.utils;

import android.text.TextUtils;

import com.calroria.rbe.config.MainApplication;
import com.calroria.rbe.entity.bean.UserBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The logged-in session: the user as the server last sent it, the login request that logs in
 * again, the user's class type and the DongSheng token.
 */
public class AssessPrefs {
    private static final String USER = "assess_user";
    private static final String USER_REQUEST = "assess_user_request";
    private static final String CLASS_TYPE = "assess_class_type";
    private static final String DS_TOKEN = "assess_ds_token";

    private static String read(String key) {
        // The "" default makes SpUtils use getString, so a missing key reads as "" and the cast
        // holds for a stored string.
        return (String) SpUtils.get(MainApplication.getInstance(), key, "");
    }

    private static void write(String key, String value) {
        SpUtils.put(MainApplication.getInstance(), key, value);
    }

    /** The stored user, or null when nobody is logged in. */
    public static UserBean getUser() {
        String json = read(USER);
        // An empty value means no user; stored text that is not valid JSON makes Gson throw.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserBean.class);
    }

    public static void setUser(String userJson) {
        write(USER, userJson);
    }

    /** Keeps the classType that the login answer carries ("" when it has none). */
    public static void setClassType(String loginResponseJson) {
        String classType = "";
        try {
            // optString gives "" when the field is missing. Text that is not JSON is logged and
            // also leaves "".
            classType = new JSONObject(loginResponseJson).optString("classType", "");
        } catch (Exception e) {
            AppLogger.logErrorWithTag("AssessPrefs", "setClassType: " + e.getMessage());
        }
        // The write happens even after a failure, so an older class type is replaced by "".
        write(CLASS_TYPE, classType);
    }

    public static String getClassType() {
        return read(CLASS_TYPE);
    }

    public static void setUserRequest(String userRequestJson) {
        write(USER_REQUEST, userRequestJson);
    }

    /** The login request JSON of the last successful login, "" when there is none. */
    public static String getUserRequest() {
        return read(USER_REQUEST);
    }

    public static void setDongShengToken(String tokenJson) {
        write(DS_TOKEN, tokenJson);
    }

    public static String getDongShengToken() {
        return read(DS_TOKEN);
    }

    /** Forgets the whole session. */
    public static void clear() {
        for (String key : new String[]{USER, USER_REQUEST, CLASS_TYPE, DS_TOKEN}) {
            // Each key is removed with its own apply; only these four keys go, and the rest of the
            // preferences stay.
            SpUtils.remove(MainApplication.getInstance(), key);
        }
    }
}
