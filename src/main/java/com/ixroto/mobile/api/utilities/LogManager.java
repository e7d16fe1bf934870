package com.ixroto.mobile.api.utilities;

import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.concurency.ThreadDispatcher;

/**
 * This class will handle all the logging in the SDK
 * 
 */
public class LogManager
{

	private static ThreadDispatcher threadDispatcher = new ThreadDispatcher();
	private LogManager()
	{

	}

	/**
	 * Log entry for the given message
	 * 
	 * @param logLevel
	 *            {@link Constants.LogLevel}
	 */
	public static void log(Constants.LogLevel logLevel, String tag, String message)
	{
		// Only exact TRACE adds the thread name. TRACE_WEBRTC does not.
		if (Config.logLevel == Constants.LogLevel.TRACE)
		{
			message = Thread.currentThread().getName() + "-" + message;
		}

		if (Config.log != null)
		{
			// Emits when the configured level is at or after the message level in enum order. For
			// example, INFO passes ERROR, WARNING and INFO, and drops TRACE.
			if (Config.logLevel.compareTo(logLevel)>= 0)
				Config.log.log(logLevel, tag, message);
		}
	}

	/**
	 * Log entry for the given message
	 * 
	 * @param logLevel
	 *            {@link Constants.LogLevel}
	 * @param exception
	 *            {@link Exception}
	 */
	public static void log(Constants.LogLevel logLevel, String tag, String message,
			Exception exception)
	{
		if (Config.logLevel == Constants.LogLevel.TRACE)
		{
			message = Thread.currentThread().getName() + "-" + message;
		}

		if (Config.log != null)
		{
			if (Config.logLevel.compareTo(logLevel)>= 0)
				Config.log.log(logLevel, tag, message, exception);
		}
	}

	public static void logInvocation(String tag, String threadName, String method)
	{
		// Skips the level filter. It is sent at TRACE whenever a logger is set. For example,
		// "a.b.Foo" with "run" becomes "Foo.run is invoked!".
		if (Config.log != null)
		{
			String invokingMsg = threadName.substring(threadName.lastIndexOf(".") +1) + "."+
					method+" is invoked!";
			Config.log
					.log(Constants.LogLevel.TRACE, tag, invokingMsg);
		}
	}
	
	
	public static void logWebRTC(String msg)
	{
		// TRACE_WEBRTC is the last level, so these messages pass only when that level is
		// configured.
		LogManager.log(Constants.LogLevel.TRACE_WEBRTC, "WebRTCNative", msg);
	}
}
