/*
 * Describes a PUT call with a JSON body, which RestManager sends as UTF-8 text; a null body sends
 * no entity.
 */
package com.ixroto.mobile.core.RestManager;

import org.json.JSONObject;

public class RestPutRequest extends RestRequest{
	
	protected JSONObject messageBody;
	
	public RestPutRequest(JSONObject messageBody, String serviceUrl) {
		this(getDefaultHeaders(), messageBody, serviceUrl);
	}
	
	public RestPutRequest(RestHeader messageHeader, JSONObject messageBody, String serviceUrl) {
		this.messageHeader = messageHeader;
		this.messageBody = messageBody;
		this.serviceUrl = serviceUrl;
	}

	public JSONObject getMessageBody() {
		return messageBody;
	}
	
	/**
	 * Hides the base defaults to add a JSON Content-Type; because static calls bind at compile
	 * time, the constructors here and in RestPostRequest use this version.
	 */
	protected static RestHeader getDefaultHeaders(){
		RestHeader rh = RestRequest.getDefaultHeaders();
		rh.addHeaderItem("Content-Type", "application/json");
		return rh;
	}
}
