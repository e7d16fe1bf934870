/*
 * Static logging front end that filters each call by LOG_LEVEL and then passes it to the
 * IKandyLogger held in sLogger. Each public method builds its tag as the user prefix, then
 * "KANDY_", then the caller's tag. Nothing is written until a KandyLog instance has been
 * constructed, because only the constructor or setLogger fills sLogger. Level and logger are
 * static, so they are shared by the whole process.
 */
package com.ixroto.kandy.api.utils;

import android.text.TextUtils;

import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.core2.AndroidLogger;

public class KandyLog
{
    /**
     * Lower numbers mean more severe messages. A method logs only when LOG_LEVEL is at least its
     * own level, so raising LOG_LEVEL lets more messages through.
     */
    public class Level
    {
        public static final int ASSERT = 0;
        public static final int ERROR = 1;
        public static final int WARN = 2;
        public static final int INFO = 3;
        public static final int DEBUG = 4;
        public static final int VERBOSE = 5;
    }

    private static String mUserPrefix = "";

    /**
     * Copied once from KandyConfig.logLevel when this class initialises. Later writes to that
     * config field have no effect here; only setLogLevel changes it.
     */
    private static int LOG_LEVEL = KandyConfig.logLevel;

    /**
     * Stays null until the constructor or setLogger runs, and the private log methods silently
     * drop messages while it is null.
     */
    private static IKandyLogger sLogger = null;

    public KandyLog()
    {
        sLogger = new AndroidLogger();
    }

    public static void d(String tag, String message)
    {
        if (LOG_LEVEL >= Level.DEBUG)
        {
            log(Level.DEBUG, mUserPrefix + "KANDY_" + tag, message);
        }
    }

    public static void d(String tag, String message, Throwable throwable)
    {
        if (LOG_LEVEL >= Level.DEBUG)
        {
            log(Level.DEBUG, mUserPrefix + "KANDY_" + tag, message, throwable);
        }
    }

    public static void e(String tag, String message)
    {
        // Errors pass for any level above ASSERT. With the default ERROR level (1), e() writes,
        // while d(), i(), v() and w() are all filtered out.
        if (LOG_LEVEL > Level.ASSERT)
        {
            log(Level.ERROR, mUserPrefix + "KANDY_" + tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable)
    {
        if (LOG_LEVEL > Level.ASSERT)
        {
            log(Level.ERROR, mUserPrefix + "KANDY_" + tag, message, throwable);
        }
    }

    public static void i(String tag, String message)
    {
        if (LOG_LEVEL >= Level.INFO)
        {
            log(Level.INFO, mUserPrefix + "KANDY_" + tag, message);
        }
    }

    public static void i(String tag, String message, Throwable throwable)
    {
        if (LOG_LEVEL >= Level.INFO)
        {
            log(Level.INFO, mUserPrefix + "KANDY_" + tag, message, throwable);
        }
    }

    private static void log(int logLevel, String kandyTag, String logMessage)
    {
        if (null != sLogger)
        {
            sLogger.log(logLevel, kandyTag, logMessage);
        }
    }

    private static void log(int logLevel, String kandyTag, String logMessage, Throwable throwable)
    {
        if (null != sLogger)
        {
            sLogger.log(logLevel, kandyTag, logMessage, throwable);
        }
    }

    public static void setLogPrefix(String value)
    {
        // A null or empty value keeps the current prefix. Otherwise an underscore is appended:
        // "app" gives tags such as "app_KANDY_Chat".
        if (!TextUtils.isEmpty(value)) {
            mUserPrefix = value;
            mUserPrefix = mUserPrefix + "_";
        }
    }

    public static void v(String tag, String message)
    {
        if (LOG_LEVEL >= Level.VERBOSE)
        {
            log(Level.VERBOSE, mUserPrefix + "KANDY_" + tag, message);
        }
    }

    public static void v(String tag, String message, Throwable throwable)
    {
        if (LOG_LEVEL >= Level.VERBOSE)
        {
            log(Level.VERBOSE, mUserPrefix + "KANDY_" + tag, message, throwable);
        }
    }

    public static void w(String tag, String message)
    {
        if (LOG_LEVEL >= Level.WARN)
        {
            log(Level.WARN, mUserPrefix + "KANDY_" + tag, message);
        }
    }

    public static void w(String tag, String message, Throwable throwable)
    {
        if (LOG_LEVEL >= Level.WARN)
        {
            log(Level.WARN, mUserPrefix + "KANDY_" + tag, message, throwable);
        }
    }

    public int getLogLevel()
    {
        return LOG_LEVEL;
    }

    public void setLogLevel(int logLevel)
    {
        LOG_LEVEL = logLevel;
    }

    public void setLogger(IKandyLogger newLogger)
    {
        this.sLogger = newLogger;
    }
}
