package com.ixroto.mobile.api.services.im;

import com.ixroto.mobile.api.utilities.exception.MobileException;

/**
 * Creates outgoing messages, which are then sent with OutgoingImInterface.send. Delivery outcomes
 * reach the ImApplicationListener registered through setIMApplication.
 */
public interface ImServiceInterface{
	/**
	 * Set IM application.
	 * @param imListener - IMlistener of type ImApplicationListener.
	 * @throws MobileException 
	 */
	public void setIMApplication(ImApplicationListener imListener) throws MobileException;
	/**
	 * Creates an Outgoing Message.
	 * @param message - the message to send
	 * @param toAddress - destination address of the message
	 * @throws MobileException 
	 */
	public OutgoingImInterface createOutGoingIM(String message, String toAddress) throws MobileException;
	
	/**
	 * Creates an Outgoing Message.
	 * @param message - the message to send
	 * @param toAddress - destination address of the message
	 * @param fromAddress 
	 * @param charSet 
	 * @throws MobileException 
	 */
	public OutgoingImInterface createOutGoingIM(String message, String toAddress, String fromAddress,String charSet) throws MobileException;
	
}
