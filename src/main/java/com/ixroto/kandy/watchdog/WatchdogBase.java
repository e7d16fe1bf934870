package com.ixroto.kandy.watchdog;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.http.EventSender;
import com.ixroto.kandy.alarm.Scheduler;

import java.io.IOException;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

/**
 * WatchdogBase class implements basic routines for Watchdog routine.
 * 
 *
 */
public abstract class WatchdogBase extends Observable implements Watchdog {

	/**
	 * Scheduler to handle the pinger. It will call run() method on arrival of alarm.
	 */
	protected Scheduler scheduler;

	/**
	 * Task run by the scheduler on alarm arrival.
	 */
	private Runnable pingTask = new Runnable() {
		@Override
		public final void run() {
			KandyLog.d(WatchdogBase.class.getSimpleName(), "Scheduled Ping execution");

			// Runs on the scheduler's thread, either the receiver or the timer. startPing moves
			// the blocking work to a new thread.
			startPing();
		}
	};

	/**
	 * IKandyEvent interface for WatchdogBase requests
	 */
	private IKandyEvent pingEvent;

	/**
	 * Sender used to send the ping event
	 */
	private EventSender transport;
	/**
	 * WatchdogBase listeners
	 */
	private Set<WatchdogListener> listeners;
	/**
	 * Time in ms - Accommodates networking time
	 */
	private int replyTimeout = 10 * 1000;
	/**
	 * Indicates if WatchdogBase is paused.
	 */
	protected boolean paused;

	/**
	 * Time when the ping request is sent
	 */
	private long pingSentAt = 0;
	/**
	 * Lock used to wait for the ping reply
	 */
	private Object replyLock = new Object();
	/**
	 * True if we are in the middle of a call.
	 */
	protected boolean inCall = false;
	/**
	 * Internal flag which keeps track of the watchdog ping state
	 */
	private boolean retried = false;
	/**
	 * true if reply received during the current ping operation
	 */
	private boolean gotReply = false;

	/**
	 * Creates a new {@code WatchdogBase} instance.
	 * @param transport - the sender used to send the ping requests.
	 * @param scheduler - the scheduler to use to execute the WatchdogBase task.
	 * @param pinger - interface to the request to use as the WatchdogBase request.
	 */
	public WatchdogBase(final EventSender transport, final Scheduler scheduler, final IKandyEvent pinger) {
		super();
		this.pingEvent = pinger;
		this.transport = transport;
		this.scheduler = scheduler;
		// Starts paused. resume clears the flag and schedules the first ping.
		this.paused = true;
	}

	/**
	 * Release thread that is waiting for ping reply.
	 */
	private void releaseWait(final boolean status) {
		KandyLog.d(WatchdogBase.class.getSimpleName(), "releasePingWait: gotPingReply: " + status);

		synchronized (replyLock) {
			gotReply = status;
			// Wakes a pinger thread blocked in watchdogPing. gotReply is set under the same lock,
			// so the waiter sees the new value.
			replyLock.notify();
		}
	}

	/**
	 * Pauses the WatchdogBase. Use {@code resume} to re-enable it.
	 * @see #resume()
	 */
	private synchronized void pause() {
		KandyLog.d(WatchdogBase.class.getSimpleName(), "pause: ");

		paused = true;
		// Pausing also ends the in-call state.
		inCall = false;

		KandyLog.d(WatchdogBase.class.getSimpleName(), "cancelScheduledPing: ");

		scheduler.cancel();
		// Releasing with false lets a blocked pinger thread return at once. It then sees paused
		// and drops the result.
		releaseWait(false);
	}

	/**
	 * Resumes the WatchdogBase and schedules the ping. Use {@code pause} to disable it.
	 * @see #pause()
	 */
	@Override
	public final synchronized void resume() {
		KandyLog.d(WatchdogBase.class.getSimpleName(), "resume: ");

		paused = false;
		// Each resume restores the 10 s reply timeout.
		replyTimeout = 10 * 1000;

		// The interval comes from the subclass, e.g. VariableWatchdog's current interval.
		schedulePing(getPingInterval());
	}

	/**
	 * Abstract method to get the ping interval in ms. Each subclass provides its own implementation.
	 * @return int a request interval
	 */
	protected abstract int getPingInterval();

	/**
	 * Sets ping schedule according to the given interval. Uses {@link #scheduler} instance
	 * to schedule it
	 */
	protected final void schedulePing(final int pingInterval) {
		KandyLog.d(WatchdogBase.class.getSimpleName(), "schedulePing: pingInterval: " + pingInterval);

		scheduler.schedule(pingTask, pingInterval);

		KandyLog.d(WatchdogBase.class.getSimpleName(),
		        "schedulePing: pingInterval: scheduled next ping in " + String.valueOf(pingInterval) + "ms");
	}

	/**
	 * Sends the ping, waits for the reply and retries once before reporting a failure.
	 */
	private void watchdogPing() throws IOException {
		while (true) {
			KandyLog.d(WatchdogBase.class.getSimpleName(),
			        "watchdogPing: Sending ping...  mPingtime=" + pingSentAt);

			// Cleared before sending so an earlier reply is not counted. A reply that arrives
			// between the send and the wait is kept, because the wait is skipped when gotReply is
			// already true.
			gotReply = false;
			// Only the first attempt of a round sets the time. onPingReply resets it to 0, so the
			// logged delay includes any retry.
			if (pingSentAt == 0) {
				pingSentAt = System.currentTimeMillis();
			}

			try {
				transport.sendJson(pingEvent.toJson());
			} catch (Exception e) {

				// Connection problems
				KandyLog.e(WatchdogBase.class.getSimpleName(),
				        "watchdogPing:  " + e.getLocalizedMessage(), e);

				// A send error reports a failure at once, but the loop still waits for a reply and
				// may retry.
				onPingFailed();
			}

			synchronized (replyLock) {

				try {
					KandyLog.d(WatchdogBase.class.getSimpleName(),
					        "watchdogPing: Waiting " + replyTimeout + " ms for ping reply...");

					// wait for reply.
					// if onPingReply was already called we won't wait
					if (!gotReply) {
						// The wait can return early on notify or on a spurious wakeup. gotReply
						// decides the outcome, not the elapsed time.
						replyLock.wait(replyTimeout);
					}
				} catch (InterruptedException ex) {
					KandyLog.e(WatchdogBase.class.getSimpleName(),
					        "watchdogPing:  " + ex.getLocalizedMessage(), ex);

					ex.printStackTrace();
				}

			}

			// After a pause the result is dropped and no listener is notified.
			if (paused) {
				KandyLog.d(WatchdogBase.class.getSimpleName(),
				        "watchdogPing: Watchdog is paused ignoring the result(" + String.valueOf(gotReply)
				                + ") of the ping");
				return;
			} else {
				if (gotReply) {
					KandyLog.d(WatchdogBase.class.getSimpleName(), "watchdogPing: GotPingReply="
					        + gotReply);

					retried = false;
					onPingSuccess();
					return;
				} else // we didn't get ping reply
				{
					// Two unanswered pings in a row end the loop and report a single failure.
					if (retried) { // and have already retried
						break;
					}
					KandyLog.d(WatchdogBase.class.getSimpleName(),
					        "watchdogPing: Ping #1 failed. Pinging #2...");

					retried = true; // and retry again
				}
			}
		}
		KandyLog.d(WatchdogBase.class.getSimpleName(),
		        "WatchdogBase: Ping #2 failed. Notifying..");

		// Reset so the next round again gets one retry.
		retried = false;
		onPingFailed();
	}

	/**
	 * WatchdogBase's pinger - invoked by scheduler.
	 */
	public synchronized void startPing() {

		// A new thread per ping keeps the wait, up to 20 s for two 10 s timeouts, off the
		// scheduler's thread.
		Thread pinger = new Thread() {

			@Override
			public final void run() {

				try {
					watchdogPing();
				} catch (IOException e) {
					KandyLog.e(WatchdogBase.class.getSimpleName(),
					        "run:  " + e.getLocalizedMessage(), e);

					e.printStackTrace();
				}
			}
		};

		pinger.setName("WatchdogBase_" + pinger.getId());
		pinger.start();
	}

	/**
	 * Add the listener to receive WatchdogListener events.
	 * @param listener - listener to add
	 */
	@Override
	public final void addListener(final WatchdogListener listener) {
		// The set is created on first add. A HashSet ignores duplicate adds.
		if (listeners == null) {
			listeners = new HashSet<WatchdogListener>();
		}
		listeners.add(listener);
	}

	/**
	 * Removes the listener
	 * @param listener - listener to remove
	 */
	@Override
	public final void removeListener(final WatchdogListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Pauses the WatchdogBase and releases the scheduler.
	 */
	@Override
	public final void destroy() {
		KandyLog.d(WatchdogBase.class.getSimpleName(), "destroy: ");

		// pause cancels the scheduler before destroy releases it.
		pause();
		scheduler.destroy();
	}

	/**
	 * Notifies the Watchdog that a ping response has been received.
	 */
	@Override
	public final synchronized void onPingReply() {
		KandyLog.d(WatchdogBase.class.getSimpleName(), "onPingReply: ");

		// pingSentAt is 0 when no ping is outstanding. Such a reply still releases any waiting
		// thread.
		if (pingSentAt != 0) {
			KandyLog.d(WatchdogBase.class.getSimpleName(), "post: Received ping reply after " + (System.currentTimeMillis() - pingSentAt)
			        + " ms, notifying... ");

			pingSentAt = 0;
		} else {
			KandyLog.d(WatchdogBase.class.getSimpleName(), "post: WatchdogBase: Received ping reply mPingtime = 0 , notifying... ");
		}

		releaseWait(true);
	}

	/**
	 * Should be called when the ping is successful.
	 * <p>Notifies all registered listeners that the ping has been successful</p>
	 */
	protected void onPingSuccess() {
		KandyLog.d(WatchdogBase.class.getSimpleName(), "onPingSuccess: ");

		if (listeners != null) {
			for (WatchdogListener listener : listeners) {
				listener.onPingSuccess();
			}
		}
	}

	/**
	 * Notifies observers and all registered listeners that the ping has failed 
	 */
	protected void onPingFailed() {
		KandyLog.e(WatchdogBase.class.getSimpleName(), "onPingFailed: ");

		// Observable skips notifyObservers unless setChanged is called first. Observers receive a
		// null argument.
		setChanged();
		notifyObservers();

		if (listeners != null) {
			for (WatchdogListener listener : listeners) {
				listener.onPingFailed();
			}
		}
	}

}
