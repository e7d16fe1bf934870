package com.ixroto.kandy.watchdog;

/**
 * An interface to represent a watchdog.
 * 
 */
public interface Watchdog {

	/**
	 * Call to start or resume the execution of the watchdog.
	 */
	void resume();

	/**
	 * Call to release the watchdog after it is no longer needed.
	 */
	void destroy();

	/**
	 * Call to notify the watchdog that a ping reply has been received.
	 */
	void onPingReply();

	/**
	 * Removes the listener
	 * @param listener - listener to remove
	 */
	void removeListener(WatchdogListener listener);

	/**
	 * Add the listener to receive WatchdogListener events.
	 * @param listener - listener to add
	 */
	void addListener(WatchdogListener listener);

}
