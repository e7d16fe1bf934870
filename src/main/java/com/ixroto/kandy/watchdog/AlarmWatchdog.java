/*
 * Creates an AlarmScheduler whose broadcast action is the application's package name plus a fixed
 * suffix, so alarms stay scoped to this app.
 */
package com.ixroto.kandy.watchdog;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.alarm.AlarmScheduler;

/**
 * Specialized AlarmScheduler only used for Watchdogs.
 *
 */
public final class AlarmWatchdog extends AlarmScheduler {

	public AlarmWatchdog() {
		// The superclass constructor uses this action both for its PendingIntent and for its
		// receiver filter, so both share one string.
		super(Kandy.getApplicationContext().getPackageName()
		        + ".WATCHDOC_ALARM_SCHEDULER_FIRE_ACTION");
	}

}
