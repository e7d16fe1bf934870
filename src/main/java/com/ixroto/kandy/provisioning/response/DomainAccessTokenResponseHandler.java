/*
 * Turns a server reply into a domain access token. It reads the domain_access_token string, wraps
 * it in a ValidationToken and hands it to the listener. When the key is missing, it reports
 * failure code 10501 with the parser's message and never calls the success callback.
 */
package com.ixroto.kandy.provisioning.response;

import com.ixroto.kandy.provisioning.validation.ValidationToken;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible to parse server response for Domain Access Token
 */
public final class DomainAccessTokenResponseHandler extends ResponseHandler {
	/**
	 * Default constructor
	 *
	 * @param listener application listener
	 */
	public DomainAccessTokenResponseHandler(DomainAccessTokenListener listener) {
		super(listener);
	}

	@Override
	public final void parseResponse2(JSONObject result) {
		try {
			final String domainTokenAsString = result.getString("domain_access_token");
			final ValidationToken token = new ValidationToken(domainTokenAsString);
			((DomainAccessTokenListener)this.listener).onDomainAccessTokenReceived(token);
		} catch (JSONException e) {
			notifyFailed(10501, e.getLocalizedMessage());
		}
	}
}
