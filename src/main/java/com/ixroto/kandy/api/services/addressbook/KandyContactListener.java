package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

/**
 * Original exception contact not found exception will be delivered via this class
 */
public abstract class KandyContactListener extends KandyBaseResponseListener {

	/**
	 * Called once the request has successfully completed.
	 *
	 * @param responseContact - result IKandySyncedContact
	 */
	public abstract void onRequestSucceded(IKandySyncedContact responseContact);
}
