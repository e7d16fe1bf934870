package com.ixroto.mobile.api.services.call;

import java.util.Map;

public interface OutgoingCallInterface extends CallInterface {

	/**
	 * Establish an audio call only
	 */
	void establishAudioCall();

	/**
	 * Establish an audio and/or video call (depends on params)
	 * @param video - enable/disable video for the call this is default false 
	 */
	void establishCall(boolean video);
	
	/**
	 * Custom-parameter forms of establishCall and establishAudioCall. The audio overload never
	 * asks for video.
	 */
	void establishCall(boolean video, Map<String, String> customParameters);


	void establishAudioCall(Map<String, String> customParameters);
	
}
