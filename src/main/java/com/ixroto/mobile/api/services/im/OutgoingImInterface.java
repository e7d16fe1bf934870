package com.ixroto.mobile.api.services.im;

public interface OutgoingImInterface extends BaseImInterface {
	/**
	 * Identifies this outgoing message. Unlike the other fields, it has no setter.
	 */
	public String getId();
	
	/**
	 * send an outgoing IM 
	 */
	public void send ();
}
