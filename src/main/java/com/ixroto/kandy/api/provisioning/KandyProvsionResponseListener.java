/*
 * Abstract callback for user detail lookups; subclasses receive the found user through
 * onRequestSuccess and inherit the remaining callbacks from KandyBaseResponseListener.
 */
package com.ixroto.kandy.api.provisioning;

import com.ixroto.kandy.api.services.common.IKandyUser;
import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

public abstract class KandyProvsionResponseListener extends KandyBaseResponseListener {

	/**
	 * Called once the request has successfully completed.
	 *
	 */
	public abstract void onRequestSuccess(IKandyUser iKandyUser);
}
