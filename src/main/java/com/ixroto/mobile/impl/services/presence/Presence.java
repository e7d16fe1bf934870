package com.ixroto.mobile.impl.services.presence;

import com.ixroto.mobile.api.services.presence.PresenceInterface;
import com.ixroto.mobile.api.utilities.Constants.PresenceStates;

import java.util.ArrayList;
import java.util.List;

/**
 * Presence of a single contact
 */
public class Presence implements PresenceInterface {
	

	private String contactName;
	private PresenceStates state;

	
	
	/**
	 * 
	 * @return contact name
	 */
	@Override
	public String getContactName() {
		return this.contactName;
	}

	/**
	 * Each call returns the one shared service. The first call creates it, which also subscribes
	 * its message receiver.
	 */
	public PresenceService getPresenceService() {
		return PresenceService.getInstance();
	}

	/**
	 * 
	 * @return the presence state
	 */
	@Override
	public PresenceStates getState() {
		return this.state;
	}

	/**
	 * Used to retrieve the presence for a single contact
	 */
	public void retrieve() {
		// The result is not returned here. It reaches the application listener later, from the
		// dispatcher's thread.
		getPresenceService().retrievePresence(getContactName());
	}



	/**
	 * Set the contact name
	 * 
	 * @param contactName
	 *            - contact name
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	
	/**
	 * Set the presence state
	 * 
	 * @param state
	 *            - presence state
	 */
	@Override
	public void setState(PresenceStates state) {
		this.state = state;
	}

	/**
	 * Used to start watching a single contact
	 */
	public void startWatch() {
		// The service only takes lists, so the single contact goes in a one-element list. A null
		// name is added as is.
		List<String> contactName = new ArrayList<String>();
		contactName.add(getContactName());
		/**
		 * Start watching
		 */
		getPresenceService().startWatch(contactName);

	}

	/**
	 * Used to stop watching a single contact
	 */
	public void stopWatch() {
		List<String> contactName = new ArrayList<String>();
		contactName.add(getContactName());
		/**
		 * Stop watching
		 */
		getPresenceService().stopWatch(contactName);

	}

}
