package com.ixroto.kandy.api.services.calls;

/**
 * The outgoing call options.<br>
 * The options handle 'blocked caller ID' cases. <br>
 */
public enum KandyOutgoingPSTNCallOptions {  
	
	/**
	 * If the call is for identified record (without blocked callerID).
	 */
	NONE,
	
	/**
	 * If the call is for unidentified record (with blocked callerID).
	 */
	BLOCKED,
}
