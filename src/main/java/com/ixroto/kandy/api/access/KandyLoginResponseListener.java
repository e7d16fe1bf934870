package com.ixroto.kandy.api.access;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

/**
 * Only the success callback is declared here. The rest comes from KandyBaseResponseListener.
 */
public abstract class KandyLoginResponseListener extends
        KandyBaseResponseListener {

	/**
	 * Called once authentication and login are finished
	 */
	public abstract void onLoginSucceeded();
}
