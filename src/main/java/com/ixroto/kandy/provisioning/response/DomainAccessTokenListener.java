package com.ixroto.kandy.provisioning.response;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;
import com.ixroto.kandy.provisioning.validation.ValidationToken;

/**
 * The listener for domain access token response
 */
public abstract class DomainAccessTokenListener extends KandyBaseResponseListener {

	/**
	 * On Domain Access Token Received handler
	 *
	 * @param domainAccessToken The domain access token, not null
	 */
	public abstract void onDomainAccessTokenReceived(ValidationToken domainAccessToken);
}
