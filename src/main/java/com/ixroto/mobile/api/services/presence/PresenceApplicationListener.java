package com.ixroto.mobile.api.services.presence;

import com.ixroto.mobile.api.utilities.MobileError;

import java.util.List;

/**
 * This interface would define the Presence events that are expected to be handled by
 * application developers
 * 
 * {@link PresenceServiceInterface#setPresenceApplicationListener(PresenceApplicationListener) setPresenceApplicationListener}
 */

public interface PresenceApplicationListener
{

	/**
	 * This method has to be implemented by the application developers to get
	 * notified about Presence changes
	 * 
	 * @param presence {@link PresenceInterface}
	 */
	public void onPresenceStateChanged(PresenceInterface presence);

	/**
	 * This method is called if the retrieve operation is success
	 */
	public void retrieveSucceeded();

	/**
	 * This method is called when retrieve operation is failed
	 * 
	 * @param error
	 *            {@link MobileError} describing the failure
	 */
	public void retrieveFailed(MobileError error);

	/**
	 * This method is called if the subscription watch is success and getting
	 * presence information
	 * 
	 * @param watchList List of contacts for whom presence subscription started
	 */
	public void startWatchSucceeded(List<String> watchList);

	/**
	 * This method is called when is subscription watch is failed
	 * 
	 * @param error
	 *            {@link MobileError} describing the failure
	 */
	public void startWatchFailed(MobileError error, List<String> watchList);

	/**
	 * This method is called when stop watch is success by application developer
	 */
	public void stopWatchSucceeded(List<String> watchList);

	/**
	 * This method is called when stop watch is failed
	 * 
	 * @param error
	 *            {@link MobileError} describing the failure
	 */
	public void stopWatchFailed(MobileError error, List<String> watchList);
}
