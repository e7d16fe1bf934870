/*
 * Parses the provision info reply into a new KandyUserProvisionInfo using that class's fromJSON
 * and reports it as a success. A null listener skips parsing entirely. This handler itself never
 * signals a failure, whatever the reply contains.
 */
package com.ixroto.kandy.provisioning.response;

import com.ixroto.kandy.api.services.common.KandyProvisionInfoResponseListener;
import com.ixroto.kandy.api.services.common.KandyUserProvisionInfo;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONObject;

/**
 * Responsible to parse server response for Provision Info
 */
public final class ProvisionInfoResponseHandler extends ResponseHandler {
	/**
	 * Default constructor
	 *
	 * @param listener application listener
	 */
	public ProvisionInfoResponseHandler(KandyProvisionInfoResponseListener listener) {
		super(listener);
	}
	
	@Override
	public final void parseResponse2(JSONObject result) {
		KandyLog.d("KandyProvisionInfoResponseHandler", "parseResponse():");
		if(this.listener != null) {
			KandyLog.d("KandyProvisionInfoResponseHandler", "parseResponse():onRequestSucceded()");
			KandyUserProvisionInfo userProvisionInfo = new KandyUserProvisionInfo();
			userProvisionInfo.fromJSON(result);
			((KandyProvisionInfoResponseListener)this.listener).onRequestSucceded(userProvisionInfo);
		}
	}
}
