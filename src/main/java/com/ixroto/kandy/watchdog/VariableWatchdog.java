package com.ixroto.kandy.watchdog;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.http.EventSender;
import com.ixroto.kandy.alarm.Scheduler;

/**
 * VariableWatchdog class implements specific Watchdog behavior.
 *
 */
public final class VariableWatchdog extends WatchdogBase {

	/**
	 * Defines the threshold for the consecutive Ping fails.
	 */
	private final int failThreshold = 3;

	/** Minimum interval that the Watchdog can go*/
	int minInterval;

	/** Interval that the Watchdog will use to check the ping server status*/
	private int interval;
	/** Defines the change in the interval between two successive pings by the Watchdog*/
	int intervalStep;
	/** Maximum interval that the Watchdog can go*/
	int maxInterval;
	/** Defines the successive successful ping counter*/
	private int successCounter;
	/** Defines the consecutive fail counter */
	private int failCounter;
	/** Defines the threshold for the consecutive successful ping counter for interval increase */
	private final int successThreshold = 3;

	/** Defines if the Watchdog is locked and no interval change can occur*/
	private boolean locked;

	/**
	 * Creates a new {@code VariableWatchdog} instance.
	 * @param transport - the sender used to send the ping requests.
	 * @param scheduler - the scheduler to use to execute the Watchdog task.
	 * @param pinger - interface to the request to use as the Watchdog request.
	 * @param wakeUp - the initial and minimum interval. (In milliseconds)
	 * @param max - the maximum interval. (In milliseconds)
	 */
	public VariableWatchdog(final EventSender transport, final Scheduler scheduler,
	        final IKandyEvent pinger, final int wakeUp, final int max) {
		super(transport, scheduler, pinger);
		KandyLog.d(VariableWatchdog.class.getSimpleName(), "watch dog creation");
		this.interval = wakeUp;
		// Each raise or lower moves the interval by this step. For example, with wakeUp 30000 the
		// first raise gives 40000.
		intervalStep = 10 * 1000;
		maxInterval = max;
		minInterval = wakeUp;
		locked = false;
	}

	/**
	 * Locks the Watchdog and tries to lower the current interval.
	 * The interval will be lowered if current interval - IntervalStep
	 * is not below the minimum allowed interval
	 * <p> The {@code intervalStep} parameter is not changed
	 */
	private void pause() {
		locked = true;
		// Lowering stops at minInterval. With interval 35000, step 10000 and min 30000 the result
		// would be 25000, so the interval stays at 35000.
		if (interval - intervalStep >= minInterval) {
			interval -= intervalStep;
			KandyLog.v(VariableWatchdog.class.getSimpleName(), "VariableWatchdog: lockInterval: FailsCounter="
			        + failCounter + " . Decreasing interval to " + interval);
		} else {
			KandyLog.v(VariableWatchdog.class.getSimpleName(), "VariableWatchdog: lockInterval: FailsCounter=" + failCounter
			        + " .  but current interval(" + interval
			        + ") can not be decreased below the minimum");
		}
		// The fail counter is reset. locked stays true, and within this class it is only cleared
		// by the constructor, so later successes no longer raise the interval.
		failCounter = 0;
	}

	/**
	 * Gets the current ping interval.
	 * @return int - the current ping interval
	 */
	@Override
	protected final int getPingInterval() {
		KandyLog.d(VariableWatchdog.class.getSimpleName(), "getCurrentPingInterval: " + interval);
		return interval;
	}

	/**
	 * Run pinger. Pings and waits for reply.
	 */
	@Override
	public final synchronized void startPing() {
		KandyLog.d(VariableWatchdog.class.getSimpleName(), "Watchdog: runPinger");

		// paused starts true in the base class and is cleared only by resume. A trigger that
		// arrives while paused sends no ping.
		if (paused) {
			KandyLog.w(VariableWatchdog.class.getSimpleName(), "Watchdog: runPinger: WD is paused. Not sending Ping..");
			return;
		}

		super.startPing();
	}

	/**
	 * Should be called when ping is successful.
	 * <p>
	 * If the Watchdog is not in locked state success counter is incremented and if it reaches 
	 * the Success Threshold the interval is increased by {@code IntervalStep}   
	 * </p>
	 */
	@Override
	protected final void onPingSuccess() {
		KandyLog.v(VariableWatchdog.class.getSimpleName(), "VariableWatchdog: onPingSuccess:");

		if (inCall) {
			KandyLog.v(VariableWatchdog.class.getSimpleName(),
			        "VariableWatchdog: Ping Success: Watchdog is in call status the interval wont change");
			// During a call the interval is pinned at 5000 ms and the counters are left alone. The
			// scheduler is not rescheduled here, so the value takes effect at the next
			// schedulePing.
			interval = 5000;

		} else {
			if (!locked) {
				KandyLog.v(VariableWatchdog.class.getSimpleName(), "VariableWatchdog: SuccessCounter");
				successCounter += 1;
				if (successCounter >= successThreshold) {
					failCounter = 0;
					// Once a full run of successes has reached the maximum, locking stops any
					// further interval changes.
					if (interval == maxInterval) { // We have reached the maximum locking in this interval
						KandyLog.v(VariableWatchdog.class.getSimpleName(),
						        "VariableWatchdog: Maximum has succeeded locking on " + interval);
						locked = true;
					} else {
						// Clamps the raise to the maximum. For example, interval 110000 plus step
						// 10000 with max 115000 gives 115000.
						if (interval + intervalStep >= maxInterval) {
							interval = maxInterval;
						} else {
							interval += intervalStep;
						}

						KandyLog.v(VariableWatchdog.class.getSimpleName(), "VariableWatchdog: SuccessCounter=" + successCounter
						        + " . Increasing interval to " + interval);

						// The counter restarts at 1, not 0, so the next raise needs only two more
						// successes.
						successCounter = 1;
						// Rescheduling restarts both the alarm and the timer with the new
						// interval.
						schedulePing(interval);
					}
				} else {
					KandyLog.v(VariableWatchdog.class.getSimpleName(), "VariableWatchdog: SuccessCounter=" + successCounter);
				}
			} else {
				KandyLog.v(VariableWatchdog.class.getSimpleName(),
				        "VariableWatchdog: onPingSuccess: Watchdog is locked. current interval=" + interval);
			}
		}
		// Listeners are notified in every branch, including while in a call or locked.
		super.onPingSuccess();
	}

	/**
	 * Called when the ping fails.
	 * <p>
	 * Locks the Watchdog and lowers the current interval if possible.
	 * </p>
	 */
	@Override
	protected final void onPingFailed() {
		KandyLog.w(VariableWatchdog.class.getSimpleName(), "VariableWatchdog: onPingFailed: Locking ..");
		// Every failure locks the watchdog and steps the interval down once.
		pause();

		if (!locked) {
			failCounter += 1;
			if (failCounter >= failThreshold) {
				pause();
			} else {
				KandyLog.v(VariableWatchdog.class.getSimpleName(), "VariableWatchdog: onConnectionError: FailsCounter=" + failCounter);
			}
		}
		super.onPingFailed();
	}

}
