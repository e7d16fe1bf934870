package com.ixroto.kandy.api.provisioning;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;
import com.ixroto.kandy.provisioning.validation.BooleanHolder;

/**
 * The existence result arrives wrapped in a BooleanHolder rather than as a plain boolean.
 */
public abstract class KandyUserExistenceResponseListener extends
		KandyBaseResponseListener {

	/**
	 * Listener used for returning result of provision.
	 * 
	 * @param userExistFlag
	 *            - true if user exist
	 */
	public abstract void onRequestSuccess(BooleanHolder userExistFlag);
}
