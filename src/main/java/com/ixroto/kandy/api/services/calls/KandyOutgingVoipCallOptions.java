package com.ixroto.kandy.api.services.calls;

/**
 * The outgoing call options.<br>
 * The options are to select video if to be added or not for the outgoing call. <br>
 */
public enum KandyOutgingVoipCallOptions {  
	
	/**
	 * Outgoing call without video.
	 */
	START_CALL_WITHOUT_VIDEO,
	
	/**
	 * Outgoing call with video.
	 */
	START_CALL_WITH_VIDEO,
	
	/**
	 * Outgoing audio only call.
	 */
	AUDIO_ONLY_CALL
}
