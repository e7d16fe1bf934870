package com.ixroto.kandy.api.services.billing;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

/**
 * The listener for response of getting user credit.<br>
 *
 */
public abstract class KandyUserCreditResponseListener extends KandyBaseResponseListener {
	
	/**
	 * This callback method will be called when the request is succeeded.
	 *
	 * @param credit The credit which is available to the specific user.
	 */
	public abstract void onRequestSuccess(IKandyCredit credit);

}
