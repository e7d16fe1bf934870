/*
 * Decides how long to wait before each WebSocket reconnect and fires the attempt on a
 * java.util.Timer background thread. A per-call counter picks the delay. When the counter passes
 * the table, the strategy resets and reports an abort instead of scheduling. resetRetryCounter
 * lets callers restart the short delays after a success.
 */
package com.ixroto.kandy.http.websocket;

import com.ixroto.kandy.api.utils.KandyLog;

import java.util.Timer;
import java.util.TimerTask;

public final class ReconnectStrategy {

	/**
	 * Delays in milliseconds, looked up by the retry ranges in scheduleReconnectAttempt rather
	 * than by plain index.
	 */
	private static final int[] RETRY_DELAYS = { 50, 1000, 2 * 60 * 1000, 2 * 60 * 1000, 2 * 60 * 1000, 2 * 60 * 1000, 2 * 60 * 1000};

	private Timer timer;
	private TimerTask reconnectTask;
	/**
	 * Number of attempts scheduled since the last reset or abort; it picks the delay bracket.
	 */
	private int retryCount;

	public ReconnectStrategy() {
		timer = new Timer();
	}

	public final void resetRetryCounter() {
		KandyLog.d("KandyWebSocketReconnectStrategy", "resetRetryCounter:  ");
		retryCount = 0;
	}

	public final synchronized void scheduleReconnectAttempt(final ReconnectListener listener) {
		KandyLog.d("KandyWebSocketReconnectStrategy", "scheduleReconnectAttempt:  ");

		if (listener == null) {
			return;
		}

		// Trace: counts 0–1 wait 50 ms, 2–60 wait 1000 ms, and 61–65 wait 120000 ms. At 66 the
		// delay stays -1, so the count goes back to 0 and the listener is aborted. That gives 66
		// scheduled attempts per cycle.
		int retryDelay = -1;
		if (retryCount < 2) {
			retryDelay = RETRY_DELAYS[0];
		} else if (retryCount <= 60) {
			retryDelay = RETRY_DELAYS[1];
		} else if (retryCount == 61) {
			retryDelay = RETRY_DELAYS[2];
		} else if (retryCount == 62) {
			retryDelay = RETRY_DELAYS[3];
		} else if (retryCount == 63) {
			retryDelay = RETRY_DELAYS[4];
		} else if (retryCount == 64) {
			retryDelay = RETRY_DELAYS[5];
		} else if (retryCount == 65) {
			retryDelay = RETRY_DELAYS[5];
		}

		if (retryDelay < 0) {
			retryCount = 0;
			listener.onReconnectAborted();
		} else {
			retryCount++;

			// Only one attempt is ever pending. A new request cancels the older task, but the
			// counter still advances for each call.
			if (reconnectTask != null) {
				reconnectTask.cancel();
			}

			reconnectTask = new TimerTask() {
				public void run() {
					// Cleared before the callback, so a reschedule from inside onReconnectAttempt
					// does not cancel a task that has already finished.
					reconnectTask = null;

					listener.onReconnectAttempt();
				}
			};

			timer.schedule(reconnectTask, retryDelay);
		}
	}
}
