package com.ixroto.kandy.api.services.calls;

/**
 * The available video image orientations.<br>
 * The options are to select position for camera during the video broadcast
 * for the outgoing and incoming video calls. <br>
 */
public enum KandyVideoCallImageOrientation {  
	
	/**
	 * Constants carry no explicit values, so any numeric use depends on this declaration order.
	 */
	PORTRAIT,
	
	LANDSCAPE_RIGHT,
	
	PORTRAIT_UPSIDEDOWN,
	
	LANDSCAPE_LEFT
}
