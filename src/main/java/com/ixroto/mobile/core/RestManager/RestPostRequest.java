/*
 * Describes a POST call that reuses the PUT request's JSON body and default headers, so
 * Content-Type application/json is included.
 */
package com.ixroto.mobile.core.RestManager;

import org.json.JSONObject;

public class RestPostRequest extends RestPutRequest {

	public RestPostRequest(JSONObject messageBody, String serviceUrl) {
		this(getDefaultHeaders(), messageBody, serviceUrl);
	}

	public RestPostRequest(RestHeader messageHeader, JSONObject messageBody, String serviceUrl) {
		super(messageHeader, messageBody, serviceUrl);
	}
}
