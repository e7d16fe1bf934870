/*
 * Receives JPush's alias, tag, tag-check and mobile-number results through one shared instance.
 * Every result is logged, as info when the error code is 0 and as an error otherwise. Only alias
 * and tag results that timed out are retried: the same call is posted to the main looper after
 * RETRY_DELAY_MILLIS, reusing the message's sequence and its alias or tags.
 */
package com.calroria.rbe.config.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.calroria.rbe.utils.AppLogger;

/**
 * Handles the results of the JPush alias and tag operations (the login sets both, with sequence 1).
 * An operation that timed out is set again, with its sequence, alias or tags, after a delay; every
 * other result is logged.
 */
public class JPushOperatorHandler {
    private static final String TAG = "JPushOperatorHandler";
    /** JPush's error code of an operation that timed out. */
    static final int ERROR_TIMEOUT = 6002;
    /**
     * 60,000 ms, one minute between a timeout and the next attempt.
     */
    static final long RETRY_DELAY_MILLIS = 60_000;
    private static final JPushOperatorHandler INSTANCE = new JPushOperatorHandler();

    public static JPushOperatorHandler getInstance() {
        return INSTANCE;
    }

    public void handleAliasOperatorResult(Context context, final JPushMessage message) {
        if (shouldRetry("alias " + message.getAlias(), message)) {
            // The runnable holds the application context, not the caller's, for the length of the
            // wait.
            final Context app = context.getApplicationContext();
            retryLater(() -> JPushInterface.setAlias(app, message.getSequence(), message.getAlias()));
        }
    }

    public void handleTagOperatorResult(Context context, final JPushMessage message) {
        if (shouldRetry("tags " + message.getTags(), message)) {
            final Context app = context.getApplicationContext();
            retryLater(() -> JPushInterface.setTags(app, message.getSequence(), message.getTags()));
        }
    }

    public void handleCheckTagOperatorResult(Context context, JPushMessage message) {
        log("check tags " + message.getTags(), message);
    }

    public void handleMobileNumberOperatorResult(Context context, JPushMessage message) {
        log("mobile number", message);
    }

    /** Logs the result; true when it timed out. */
    private static boolean shouldRetry(String operation, JPushMessage message) {
        log(operation, message);
        // Success, or any error other than a timeout, gives false and so no retry.
        return message.getErrorCode() == ERROR_TIMEOUT;
    }

    private static void log(String operation, JPushMessage message) {
        if (message.getErrorCode() == 0) {
            AppLogger.logInfoWithTag(TAG, operation + " set, sequence " + message.getSequence());
        } else {
            AppLogger.logErrorWithTag(TAG, operation + " failed, sequence " + message.getSequence()
                    + ", error " + message.getErrorCode());
        }
    }

    private static void retryLater(Runnable operation) {
        // A new Handler on the main looper, so the retry runs on the main thread whichever thread
        // delivered the result.
        new Handler(Looper.getMainLooper()).postDelayed(operation, RETRY_DELAY_MILLIS);
    }
}
