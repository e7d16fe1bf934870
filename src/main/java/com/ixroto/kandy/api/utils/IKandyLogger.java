package com.ixroto.kandy.api.utils;

/**
 * Output sink used by KandyLog. The logLevel argument takes KandyLog.Level values, where a larger
 * number means more verbose output.
 */
public interface IKandyLogger
{
    /**
     * Sends a log message.
     *
     * @param logLevel   Log level for the log.
     * @param kandyTag   Kandy tag.
     * @param logMessage Message that need to be print to log.
     */
    public void log(int logLevel, String kandyTag, String logMessage);

    /**
     * Sends a throwable log message.
     *
     * @param logLevel   Log level for the log.
     * @param kandyTag   Kandy tag.
     * @param logMessage Message that need to be print to log.
     * @param throwable  Throwable exception with an error.
     */
    public void log(int logLevel, String kandyTag, String logMessage, Throwable throwable);
}
