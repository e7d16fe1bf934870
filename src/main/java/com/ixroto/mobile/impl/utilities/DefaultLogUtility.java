package com.ixroto.mobile.impl.utilities;

import android.util.Log;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LoggingInterface;

/**
 * Default implementation of the logging interface. This implementation uses Android's internal log
 * mechanism for logging the messages.
 * 
 */
public class DefaultLogUtility implements LoggingInterface {

    /**
     * Constructor. Updates the log interface in the Config file.
     */
    public DefaultLogUtility() {
        // Constructing an instance makes it the global logger, and a later instance replaces an
        // earlier one.
        Config.log = this;
    }

    @Override
    public void log(Constants.LogLevel level, String tag, String message) {
        if (level == Constants.LogLevel.ERROR) {
            Log.e(tag, message);
        } else if (level == Constants.LogLevel.WARNING) {
            Log.w(tag, message);
        } else if (level == Constants.LogLevel.INFO) {
            Log.i(tag, message);
        } else {
            // Every level other than ERROR, WARNING and INFO, including the trace levels, goes to
            // debug output.
            Log.d(tag, message);
        }
    }

    @Override
    public void log(Constants.LogLevel level, String tag, String message, Exception e) {
        if (level == Constants.LogLevel.ERROR) {
            Log.e(tag, message, e);
        } else if (level == Constants.LogLevel.WARNING) {
            Log.w(tag, message, e);
        } else if (level == Constants.LogLevel.INFO) {
            Log.i(tag, message, e);
        } else {
            Log.d(tag, message, e);
        }
    }
}
