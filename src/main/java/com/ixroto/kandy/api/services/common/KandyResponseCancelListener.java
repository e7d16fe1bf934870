package com.ixroto.kandy.api.services.common;

/**
 * Cancel success carries no data; failures use the inherited onRequestFailed.
 */
public abstract class KandyResponseCancelListener extends KandyBaseResponseListener 
{
	/**
     * Method that notifies the developer that the request was succeed.
     */
    public abstract void onCancelSucceded();
}
