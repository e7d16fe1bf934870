package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.List;

/**
 * Success result of the directory, filtered directory and device contact queries.
 */
public abstract class KandyContactsListener extends KandyBaseResponseListener {

	/**
	 * Called once the request has successfully completed.
	 * @param contacts - list of IKandyContact contacts
	 */
	public abstract void onRequestSucceded(List<IKandyContact> contacts);
}
