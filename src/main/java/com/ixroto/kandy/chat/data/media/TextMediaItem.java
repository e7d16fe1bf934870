package com.ixroto.kandy.chat.data.media;

import android.database.Cursor;
import android.net.Uri;

import com.ixroto.kandy.api.services.chats.IKandyTextItem;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;

/**
 * An item that gets used to represent a text message media item data.
 * 
 * <br>
 * <br>
 * 
 * Inherits from {@link BaseMessageData}
 */
public final class TextMediaItem extends BaseMessageData implements IKandyTextItem {

	@Override
	public final boolean isDownloadable() {
		return false;
	}

	/**
	 * Construct a text media item
	 * 
	 * @param message
	 *            [in] A {@link String} representing the message content.
	 */
	public TextMediaItem(String message) {
		// The message is assigned directly after the base constructor runs.
		super("");
		this.message = message;
		this.mimeType = "text/plain";
	}

	@Override
	protected final String[] getProjection() {
		return null;
	}

	@Override
	protected final Uri getContentUri() {
		return null;
	}

	@Override
	protected final void handleCursor(Cursor c) {

	}

	@Override
	public final boolean isOverSizeLimit() {
		// The limit uses decimal megabytes: 1,000,001 bytes is over the limit and 1,000,000 is
		// not.
		return getMediaSize() / (1000f * 1000f) > 1f;
	}

	@Override
	protected final String getMediaTitle() {
		return null;
	}

	@Override
	public final KandyMessageMediaItemType getMediaItemType() {
		return KandyMessageMediaItemType.TEXT;
	}

	@Override
	public final long getMediaSize() {
		// Counts bytes in the default charset, so non-ASCII characters count as several bytes
		// each.
		return message.getBytes().length;
	}
}
