/*
 * Describes an HTTP DELETE call as a target URL plus headers, using the shared default headers
 * unless given its own.
 */
package com.ixroto.mobile.core.RestManager;

public class RestDeleteRequest extends RestRequest{

	public RestDeleteRequest(String serviceUrl) {
		this(getDefaultHeaders(), serviceUrl);
	}	
	public RestDeleteRequest(RestHeader messageHeader, String serviceUrl) {
		this.messageHeader = messageHeader;
		this.serviceUrl = serviceUrl;
	}

}
