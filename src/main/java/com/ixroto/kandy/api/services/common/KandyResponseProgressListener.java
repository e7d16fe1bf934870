package com.ixroto.kandy.api.services.common;

import android.net.Uri;

import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;

/**
 * Success delivers a Uri, and progress arrives separately; this does not extend
 * KandyUploadProgressListener or KandyResponseListener.
 */
public abstract class KandyResponseProgressListener extends KandyBaseResponseListener{
	/**
     * Method that notifies the developer that the request was succeed.
     */
    public abstract void onRequestSucceded(Uri uri);

	/**
	 * Callback function to update the progress of chat message upload
	 * @param kandyTransferProgress Progress data
	 */
	public abstract void onProgressUpdate(IKandyTransferProgress kandyTransferProgress);
    
}
