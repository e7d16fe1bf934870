package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.List;

/**
 * This listener will be called as result of a request for synced contacts.
 * <p>
 * The result will return the list of synced contacts.
 * <p>
 *
 */
public abstract class KandySyncedContactsListener extends KandyBaseResponseListener {
	
	/**
	 * This callback method will be called when the request is succeeded.<br>
	 *
	 * @param contacts the list of synchronized contacts.
	 */
	public abstract void onRequestSucceded(List<IKandySyncedContact> contacts);
	
}
