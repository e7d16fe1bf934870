package com.ixroto.mobile.api.utilities;

/**This enum will define the ICE gathering scheme
 * ICE_VANILLA= All candidates will be gathered and then used for gathering SDP. 
 * ICE_TRICKLE = Candidates as they gather(both local and remote) are sent to far
 	end through 'ICECandidate' message and the far end handles it accordingly.
 *
 */
public enum ICEOptions 
{
	/**
	 * Neither constant carries data. The choice is stored as is through
	 * Configuration.setIceOption.
	 */
	ICE_VANILLA,
	ICE_TRICKLE  
}
