/*
 * Abstract callback whose subclasses receive the header enhancement provision details through
 * onRequestSucceded when the request succeeds.
 */
package com.ixroto.kandy.api.provisioning;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

public abstract class KandyHeaderEnhancementProvisionInfoResponceListener
		extends KandyBaseResponseListener {

	public abstract void onRequestSucceded(
			IKandyHeaderEnhancementProvisionInfo credentials);
}
