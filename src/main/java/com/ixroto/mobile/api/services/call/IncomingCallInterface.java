package com.ixroto.mobile.api.services.call;

import java.util.Map;

/**
 * Adds answering actions for a call started by the remote side. Each outcome arrives as a
 * succeeded/failed pair.
 */
public interface IncomingCallInterface extends CallInterface {

	String getCallerName();
	/**
	 * Accept the incoming call
	 * @param enableVideo- enable/disable video for the call this is default false 
	 */
	void acceptCall(boolean enableVideo);

	/**
	 * Same as acceptCall(boolean), but also passes custom parameters with the answer.
	 */
	void acceptCall(boolean enableVideo, Map<String, String> customParameters);
	
	/**
	 * Ignore the incoming call
	 */
	void ignoreCall ();
	
	/**
	 * Reject the incoming call
	 */
	void rejectCall ();
	
	/**
	 * Send call ringing feedback.
	 */
	void sendRingingFeedback ();
	
	/**
	 * Set the call id
	 */
	void setId(String idCall);
	
	/**
	 * Get custom sip headers for the incoming call.
	 */
		Map<String, String> getCustomSIPHeaders();
		
	
}
