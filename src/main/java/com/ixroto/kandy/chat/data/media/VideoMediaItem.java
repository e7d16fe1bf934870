/*
 * Video media item that reuses the image item's data and adds a duration in milliseconds. The
 * duration is filled either from a MediaStore video query, through queryFromUri and handleCursor,
 * or from the media_duration_ms JSON field. toJson writes the duration only when it is positive.
 */
package com.ixroto.kandy.chat.data.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixroto.kandy.api.services.chats.IKandyVideoItem;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.analytics.CursorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMediaItem extends ImageMessageData implements IKandyVideoItem {

	/**
	 * Variable used to hold the video duration information.
	 */
	protected long duration;

	public VideoMediaItem() {
		super();
	}

	/**
	 * Constructor for {@link VideoMediaItem} object in order to send it across SDK.
	 *
	 * @param mimeType The file mime type.
	 * @param uri The file uri.
	 * @throws com.ixroto.kandy.api.utils.KandyIllegalArgumentException - In case input parameters are not valid.
	 */
	public VideoMediaItem(String mimeType, Uri uri) throws KandyIllegalArgumentException {
		super(mimeType, uri);
	}

	@Override
	protected void handleCursor(Cursor returnCursor) {
		super.handleCursor(returnCursor);

		// A null or empty cursor resets the duration to 0 after the parent has handled the cursor.
		if (returnCursor == null || returnCursor.getCount() <= 0) {
			KandyLog.i("KandyVideoMessageData", "handleQuray: video message, cursor count: "
					+ (returnCursor != null ? returnCursor.getCount() : 0));
			duration = 0;
			return;
		}

		returnCursor.moveToFirst();

		// Reads every row but keeps only the last row's duration.
		do {
			duration = CursorUtils.getLong(returnCursor, "duration");
			KandyLog.i("KandyVideoMessageData", "handleQuray: video duration: " + duration);
		} while (returnCursor.moveToNext());
	}

	@Override
	protected void queryFromUri(Uri contentUri, String[] projection, String selection) {
		// The passed URI, projection and selection are ignored. The query always uses the video
		// content URI, the parent's projection plus DURATION, and a match on the DATA column.
		String[] whole = CursorUtils.concatArrays(super.getProjection(), getProjection());
		super.queryFromUri(getContentUri(), whole, MediaStore.Images.ImageColumns.DATA +"=?");
	}

	@Override
	public boolean isDownloadable() {
		return true;
	}

	@Override
	protected String[] getProjection() {
		return new String[] { MediaStore.Video.Media.DURATION };
	}

	@Override
	protected Uri getContentUri() {
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public KandyMessageMediaItemType getMediaItemType() {
		return KandyMessageMediaItemType.VIDEO;
	}

	@Override
	public void initFromJson(JSONObject json) {
		// If media_duration_ms is missing, the duration keeps its previous value, which is 0 for
		// an item made with the no-argument constructor.
		super.initFromJson(json);
		try {
			duration = json.getLong("media_duration_ms");
		} catch (JSONException ignore) {
			KandyLog.w("KandyVideoMessageData", "initFromJson: " + ignore.getLocalizedMessage());
		}
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsonObject = super.toJson();

		// Zero or negative durations are left out of the JSON.
		if (duration > 0) {
			try {
				jsonObject.put("media_duration_ms", duration);
			} catch (JSONException ignore) {
				KandyLog.w("KandyVideoMessageData", "toJson:  " + ignore.getLocalizedMessage(), ignore);
			}
		}

		return jsonObject;
	}

}
