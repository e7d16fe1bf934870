package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;

/**
 * Adds upload progress to KandyResponseListener, so success still carries no payload.
 */
public abstract class KandyUploadProgressListener extends KandyResponseListener 
{
	/**
	 * Callback function to update the progress of chat message upload
	 * @param kandyTransferProgress Progress data
	 */
	public abstract void onProgressUpdate(IKandyTransferProgress kandyTransferProgress);
}
