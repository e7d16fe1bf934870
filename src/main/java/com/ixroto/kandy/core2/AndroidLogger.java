/*
 * Routes logger calls to Android Logcat, choosing the Log level from an integer type code. Both
 * overloads use the same mapping, and the second also passes the throwable so its stack trace is
 * logged.
 */
package com.ixroto.kandy.core2;

import android.util.Log;

import com.ixroto.kandy.api.utils.IKandyLogger;

/**
 * 
 * AndroidLogger
 * 
 *         <h1>Description</h1>
 *         This class represent logger for Android's Logcat
 * 
 */
public final class AndroidLogger implements IKandyLogger {
	
	/**
	 * Instantiates a new android logger.
	 */
	public AndroidLogger() {
		
	}
	
	@Override
	public final void log(int type, String tag, String msg) {
		switch(type) {
		case 5:
			Log.v(tag, msg);
			break;
		case 3:
			Log.i(tag, msg);
			break;
		case 1:
			Log.e(tag, msg);
			break;
		case 2:
			Log.w(tag, msg);
			break;
		// Any code other than 1, 2, 3 or 5, such as 0 or 4, is logged at debug level.
		default:
			Log.d(tag, msg);
			break;
		}
	}

	@Override
	public final void log(int type, String tag, String msg, Throwable tr) {
		switch(type) {
		case 5:
			Log.v(tag, msg, tr);
			break;
		case 3:
			Log.i(tag, msg, tr);
			break;
		case 1:
			Log.e(tag, msg, tr);
			break;
		case 2:
			Log.w(tag, msg, tr);
			break;
		default:
			Log.d(tag, msg, tr);
			break;
		}
	}
}
