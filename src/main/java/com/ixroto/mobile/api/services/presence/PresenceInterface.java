package com.ixroto.mobile.api.services.presence;

import com.ixroto.mobile.api.utilities.Constants;

/**
 * This interface provides presence information of the contact. This reference
 * would be returned by the
 * {@link PresenceApplicationListener#onPresenceStateChanged(PresenceInterface)}
 * call back method
 * 
 */

public interface PresenceInterface 
{

	/**
	 * This method would return the current presence state of this presence
	 * reference
	 * 
	 * @return {@link Constants.PresenceStates}
	 */
	public Constants.PresenceStates getState();

	/**
	 * This method would set the presence state of the current presence
	 * reference
	 * 
	 * @param presenceState
	 *            a {@link Constants.PresenceStates} value to set the presence state for
	 *            this presence reference
	 */
	public void setState(Constants.PresenceStates presenceState);

	/**
	 * This method would return the contact information of the contact for this
	 * presence reference
	 * 
	 * @return {@link String} a contact address for which the presence reference
	 *         belongs
	 */
	public String getContactName();
}
