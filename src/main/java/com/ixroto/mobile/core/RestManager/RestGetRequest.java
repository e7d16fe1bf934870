/*
 * Describes an HTTP GET call with its URL, headers and query parameters, which RestManager encodes
 * and appends to the URL before sending.
 */
package com.ixroto.mobile.core.RestManager;

public class RestGetRequest extends RestRequest{
	
	private RestRequestHttpParameters httpParameters;

	/**
	 * Uses the base default headers, with no Content-Type, since no body is sent.
	 */
	public RestGetRequest(RestRequestHttpParameters httpParameters, String serviceUrl) {
		this(getDefaultHeaders(), httpParameters, serviceUrl);
	}
	public RestGetRequest(RestHeader messageHeader, RestRequestHttpParameters httpParameters, String serviceUrl) {
		this.messageHeader = messageHeader;
		this.httpParameters = httpParameters;
		this.serviceUrl = serviceUrl;
	}

	public RestRequestHttpParameters getHttpParameters() {
		return httpParameters;
	}

}
