/*
 * Shared getters and setters for an instant message's text, character set, client type, sender and
 * recipient addresses, and display names. IncomingImInterface and OutgoingImInterface extend it.
 */
package com.ixroto.mobile.api.services.im;

/**
 * An interface class for any application that wants to call IM service
 *
 */
public interface BaseImInterface {

	public String getMessage();
	public void setMessage(String message);
	public String getCharSet();
	public void setCharSet(String charSet);
	public String getClientType();
	public void setClientType(String clientType);
    /**
     * Has a getter but no setter here, unlike the from and to addresses.
     */
    public String getRemoteParty();
  	public String getFromAddress();
  	public void setFromAddress( String fromAddress);
	public String getToAddress();
	public void setToAddress( String toAddress);
  	public String getOriginatorDisplayName();
  	public void setOriginatorDisplayName(String originatorDisplayName);
  	public String getTerminatorDisplayName();
  	public void setTerminatorDisplayName( String terminatorDisplayName);

	
}
