package com.ixroto.kandy.watchdog;

/**
 *  Listener for the Watchdog events.
 *
 */
public interface WatchdogListener {

	/**
	 * Notifies that the watchdog has received a ping reply.
	 */
	void onPingSuccess();

	/**
	 * Notifies that the watchdog has failed to receive a ping reply.
	 */
	void onPingFailed();

}
