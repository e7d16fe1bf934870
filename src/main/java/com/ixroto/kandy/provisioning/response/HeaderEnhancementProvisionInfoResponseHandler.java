/*
 * Builds a HeaderEnhancementProvisionInfo from the server's JSON reply and delivers it to the
 * listener's success callback. The object fills itself through initFromJson, so which fields are
 * read and how missing keys are treated are decided there. This handler has no failure path of its
 * own.
 */
package com.ixroto.kandy.provisioning.response;

import com.ixroto.kandy.api.provisioning.KandyHeaderEnhancementProvisionInfoResponceListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.provisioning.validation.HeaderEnhancementProvisionInfo;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONObject;

/**
 * Responsible to parse server response for Header Enhancement Provision Info
 */
public final class HeaderEnhancementProvisionInfoResponseHandler extends ResponseHandler {
	/**
	 * Default constructor
	 *
	 * @param listener application listener
	 */
	public HeaderEnhancementProvisionInfoResponseHandler(KandyHeaderEnhancementProvisionInfoResponceListener listener) {
		super(listener);
	}

	@Override
	public final void parseResponse2(JSONObject result) {
		KandyLog.d("KandyProvisionInfoResponseHandler", "parseResponse():");
		// With no listener, the reply is logged as received and then dropped without being parsed.
		if (this.listener != null) {
			KandyLog.d("KandyProvisionInfoResponseHandler", "parseResponse():onRequestSucceded()");
			HeaderEnhancementProvisionInfo headerEnhancementProvisionInfo = new HeaderEnhancementProvisionInfo();
			headerEnhancementProvisionInfo.initFromJson(result);
			((KandyHeaderEnhancementProvisionInfoResponceListener) this.listener).onRequestSucceded(headerEnhancementProvisionInfo);
		}
	}
}
