package com.ixroto.kandy.api.access;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

/**
 * Only the success callback is declared here. The rest comes from KandyBaseResponseListener.
 */
public abstract class KandyLogoutResponseListener extends
        KandyBaseResponseListener {

	/**
	 * Called once logout processing is finished
	 */
	public abstract void onLogoutSucceeded();
}
