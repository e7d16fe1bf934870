package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;
import com.ixroto.kandy.api.services.groups.KandyGroupResponseListener;

/**
 * Group response callbacks plus upload progress; it extends the group listener, not
 * KandyResponseListener.
 */
public abstract class KandyGroupUploadProgressListener extends KandyGroupResponseListener
{
	/**
	 * Callback function to update the progress of chat message upload
	 * @param kandyTransferProgress Progress data
	 */
	public abstract void onProgressUpdate(IKandyTransferProgress kandyTransferProgress);
}
