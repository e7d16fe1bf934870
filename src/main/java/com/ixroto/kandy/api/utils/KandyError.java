/*
 * Holds a failure reason and a numeric status code, filled either through the two-argument
 * constructor or from a JSON response via initFromJson. The no-argument constructor leaves the
 * code at 0 and the reason null until parsing runs.
 */
package com.ixroto.kandy.api.utils;

import com.ixroto.kandy.core2.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * KandyError includes information on the reason of failure.
 */
public class KandyError implements JsonConvertible {

    private static final String TAG = "KandyError";
    private int mErrorCode;
    private String mReason;

    /**
     * Constructor need for parsing.
     */
    public KandyError() {
    }

    public KandyError(String reason, int error) {
        mReason = reason;
        mErrorCode = error;
    }

    /**
     * Return error code.<br>
     *
     * @return Error Code.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Return fail reason.
     *
     * @return Fail reason.
     */
    public String getReason() {
        return mReason;
    }

    @Override
    public void initFromJson(JSONObject json) {
        try {
            // "reason" is read before "status_code", so a missing reason leaves both fields
            // untouched, while a missing status_code updates only the reason. In both cases the
            // JSONException is logged and swallowed, so callers get no exception.
            mReason = json.getString("reason");
            mErrorCode = json.getInt("status_code");
        } catch (JSONException e) {
            KandyLog.e(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String toString() {
        return "KandyError [mReason=" + mReason + ", mErrorCode=" + mErrorCode + "]";
    }
}
