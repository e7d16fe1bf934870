package com.ixroto.kandy.chat.data.media;

import com.ixroto.kandy.api.services.chats.IKandyMediaItem;

/**
 * The Interface DownloadableMediaItem.
 *
 */
public interface DownloadableMediaItem extends IKandyMediaItem {

	/**
	 * Checks if is downloadable.
	 *
	 * @return true, if is downloadable
	 */
	public boolean isDownloadable();

	/**
	 * Returns size of the item.
	 *
	 * @return size in bytes.
	 */
	public long getMediaSize();

}
