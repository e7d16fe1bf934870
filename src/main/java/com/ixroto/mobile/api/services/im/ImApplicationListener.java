package com.ixroto.mobile.api.services.im;

import com.ixroto.mobile.api.utilities.MobileError;

/**
 * Receives inbound messages and the result of each OutgoingImInterface.send. A failure also
 * carries the MobileError.
 */
public interface ImApplicationListener {
    /* Notification mechanism for listner */
    /**
     * Received when an incoming Instant Message is detected 
     * @param incomingIM
     */
	public void incomingIM(IncomingImInterface incomingIM);

	/**
	 * Received when the Outgoing Message is sent. 
	 * @param outGoingIM - the Instant Message which is sent
	 */
	public void sendSucceeded(OutgoingImInterface outGoingIM);
	
	/**
	 * Received when sending the Outgoing Message failed.
	 * @param outGoingIM
	 * @param mobileError
	 */
	public void sendFailure(OutgoingImInterface outGoingIM, MobileError mobileError);
}
