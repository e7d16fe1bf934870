package com.ixroto.kandy.api.services.calls;

/**
 * This Enum represents the type of video view that use to display video. 
 */
public enum KandyVideoViewType {

    /**
     * The kandy view to display local camera. 
     */
	LOCAL, 
	
	/**
     * The kandy view to display remote video stream. 
     */
	REMOTE
}
