/*
 * Audio attachment that reuses the video media item's local lookup and adds the track duration
 * read from the device's audio media table. The parent's query and cursor handling run first, then
 * this class adds its duration column and reads it.
 */
package com.ixroto.kandy.chat.data.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixroto.kandy.api.services.chats.IKandyAudioItem;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.analytics.CursorUtils;

public final class AudioMessageData extends VideoMediaItem implements IKandyAudioItem {


  public AudioMessageData() {
    super();
  }

  public AudioMessageData(String message, Uri dataUri) throws KandyIllegalArgumentException {
    super(message, dataUri);
  }

  @Override
  protected void handleCursor(Cursor cursor) {
    // The parent fills its own fields first; the loop then reads the duration from every row, so
    // with several matching rows the last one wins.
    super.handleCursor(cursor);
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        duration = CursorUtils.getLong(cursor, MediaStore.Audio.Media.DURATION);
        KandyLog.i("KandyAudioMessageData", "handleQuray: audio duration: " + duration);
      } while (cursor.moveToNext());
    } else {
      KandyLog.i("KandyAudioMessageData", "handleQuray: audio message, cursor count: "
          + (cursor == null ? null : cursor.getCount()));
    }
  }

  @Override
  protected void queryFromUri(Uri dataUri, String[] projection, String selection) {
    // The passed projection and selection are replaced: the columns are the parent's projection
    // followed by the duration column, and rows are matched on the DATA column equal to a single
    // argument in the external audio table.
    projection = CursorUtils.concatArrays(super.getProjection(), getProjection());
    selection = MediaStore.MediaColumns.DATA + "=?";
    super.queryFromUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection);
  }

  @Override
  public boolean isDownloadable() {
    return true;
  }

  @Override
  protected String[] getProjection() {
    return new String[]{MediaStore.Audio.Media.DURATION};
  }

  @Override
  protected Uri getContentUri() {
    return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
  }

  @Override
  public KandyMessageMediaItemType getMediaItemType() {
    return KandyMessageMediaItemType.AUDIO;
  }
}
