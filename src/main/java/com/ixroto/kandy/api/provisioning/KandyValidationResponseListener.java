package com.ixroto.kandy.api.provisioning;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

/**
 * Success result of IKandyProvisioning.validateAndProvision.
 */
public abstract class KandyValidationResponseListener extends
		KandyBaseResponseListener {

	/**
	 * Called once the validation has successfully completed.
	 */
	public abstract void onRequestSuccess(IKandyValidationResponse response);
}
