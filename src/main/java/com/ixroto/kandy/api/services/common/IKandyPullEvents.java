package com.ixroto.kandy.api.services.common;

/**
 * Low level interface for pulling events.
 */
public interface IKandyPullEvents {

	/**
	 * Pull events from Kandy cloud
	 * @param listener Reports status of the pull request
	 */
	void pullEvents(KandyResponseListener listener);
}
