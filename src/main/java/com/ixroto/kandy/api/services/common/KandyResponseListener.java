package com.ixroto.kandy.api.services.common;

/**
 * Success carries no payload; KandyUploadProgressListener extends this with progress callbacks.
 */
public abstract class KandyResponseListener extends KandyBaseResponseListener 
{
	/**
     * Method that notifies the developer that the request was succeed.
     */
    public abstract void onRequestSucceded();
}
