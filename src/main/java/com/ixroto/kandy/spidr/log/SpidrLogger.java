/*
 * Routes log calls from the SDK's LoggingInterface into KandyLog, picking the KandyLog priority
 * that matches each Constants.LogLevel and prefixing every tag with "SPiDRSDK_" so these lines
 * stand apart from the app's own tags. Both log methods use the same level mapping; the second
 * also passes the exception along.
 */
package com.ixroto.kandy.spidr.log;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LoggingInterface;

public class SpidrLogger implements LoggingInterface {

    private static final String TAG = SpidrLogger.class.getSimpleName();

    @Override
    public void log(final Constants.LogLevel level, final String tag, final String msg) {
        switch (level) {
            case ERROR:
                KandyLog.e("SPiDRSDK_" + tag, msg);
                break;
            case INFO:
                KandyLog.i("SPiDRSDK_" + tag, msg);
                break;
            case TRACE:
                KandyLog.v("SPiDRSDK_" + tag, msg);
                break;
            case WARNING:
                KandyLog.w("SPiDRSDK_" + tag, msg);
                break;
            // Any level other than the four named above is written at debug priority.
            default:
                KandyLog.d("SPiDRSDK_" + tag, msg);
                break;
        }
    }

    @Override
    public void log(final Constants.LogLevel level, final String tag, final String msg, final Exception ex) {
        // Mirrors the mapping above, so a level lands at the same KandyLog priority with or
        // without an exception.
        switch (level) {
            case ERROR:
                KandyLog.e("SPiDRSDK_" + tag, msg, ex);
                break;
            case INFO:
                KandyLog.i("SPiDRSDK_" + tag, msg, ex);
                break;
            case TRACE:
                KandyLog.v("SPiDRSDK_" + tag, msg, ex);
                break;
            case WARNING:
                KandyLog.w("SPiDRSDK_" + tag, msg, ex);
                break;
            default:
                KandyLog.d("SPiDRSDK_" + tag, msg, ex);
                break;
        }
    }
}
