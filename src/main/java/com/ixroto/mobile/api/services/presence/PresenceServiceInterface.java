package com.ixroto.mobile.api.services.presence;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.exception.MobileException;

import java.util.List;

/**
 * This interface will provide functionality to handle the presence related
 * information.
 * 
 */

public interface PresenceServiceInterface
{
	/**
	 * To configure the application listener for Presence events
	 * @param presenceApplicationListener to recieve the presence events
	 * @throws MobileException
	 */
	public void setPresenceApplicationListener(
			PresenceApplicationListener presenceApplicationListener) throws MobileException;
	
	/**
	 * This method would change the presence state of a user
	 * @param state
	 *            the state to which the presence state has to be changed
	 * @param note
	 *            note as a reason for changing the presence state
	 * @throws MobileException
	 */
	public void changePresenceStatus(Constants.PresenceStates state, String note)
			throws MobileException;

	/**
	 * This method will allow to watch the list of contacts for their presence
	 * status
	 * 
	 * @param addresses
	 *            list of contact address to be watched for their presence
	 *            status
	 * 
	 */
	public void startWatch(List<String> addresses);

	/**
	 * Once the list of contacts would no more be monitored for their presence
	 * state, the stopWatch method can be used for the same
	 * 
	 * @param addresses
	 *            list of contact address on which the presence states has to be
	 *            stopped
	 */
	public void stopWatch(List<String> addresses);

	/**
	 * This method would allow to get the current state of presence of the list
	 * of contacts without having to more them in to a watch list
	 * 
	 * @param addresses
	 *            list of contacts whose presence state has to be queried
	 */
	public void retrievePresence(List<String> addresses);

	/**
	 * This method would allow to get the current state of presence of a contact
	 * without having to more them in to a watch list
	 * 
	 * @param contact
	 *            single contact whose presence state has to be queried
	 */
	public void retrievePresence(String contact);
}
