/*
 * Converts the server's JSON reply into a KandyUserProvisionData through its fromJSON method and
 * passes it to the listener's success callback. No failure is reported here. When the listener is
 * null, the reply is logged and then dropped unparsed.
 */
package com.ixroto.kandy.provisioning.response;

import com.ixroto.kandy.api.services.common.KandyProvisionDataResponseListener;
import com.ixroto.kandy.api.services.common.KandyUserProvisionData;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONObject;

/**
 * Responsible to parse server response for Provision Data
 */
public final class ProvisionDataResponseHandler extends ResponseHandler {
	/**
	 * Default constructor
	 *
	 * @param listener application listener
	 */
	public ProvisionDataResponseHandler(KandyProvisionDataResponseListener listener) {
		super(listener);
	}
	
	@Override
	public final void parseResponse2(JSONObject result) {
		KandyLog.d("KandyProvisionDataResponseHandler", "parseResponse():");
		if(this.listener != null) {
			KandyLog.d("KandyProvisionDataResponseHandler", "parseResponse():onRequestSucceded()");
			// A fresh object is built for each reply, so every callback gets its own instance.
			KandyUserProvisionData userProvisionData = new KandyUserProvisionData();
			userProvisionData.fromJSON(result);
			((KandyProvisionDataResponseListener)this.listener).onRequestSucceded(userProvisionData);
		}
	}
}
