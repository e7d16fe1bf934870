/*
 * Common base for chat and SMS attachments: holds the text, MIME type and an optional
 * additional-data object, converts them to and from JSON, and checks the media size against the
 * chat service's configured maximum. Subclasses supply the media-store hooks (cursor handling,
 * projection, content URI and title) and the size and download flags declared by
 * DownloadableMediaItem.
 */
package com.ixroto.kandy.chat.data.media;

import android.database.Cursor;
import android.net.Uri;

import com.ixroto.kandy.api.services.chats.KandyChatSettings;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core2.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for the attachment data of chat and sms items.
 *
 */
public abstract class BaseMessageData implements JsonConvertible, DownloadableMediaItem {
  

  //--------------------------------------------------
  //                M E M B E R S
  //--------------------------------------------------

  protected String message;

  /**
   * The mime type.
   */
  protected String mimeType;
  /**
   * The additional data.
   */
  protected JSONObject additionalData;


  //--------------------------------------------------
  //                C O N S T R U C T O R S
  //--------------------------------------------------

  public BaseMessageData() {
    super();
  }

  public BaseMessageData(String message) {
    super();
    this.message = message;
  }

  //--------------------------------------------------
  //                M E T H O D S
  //--------------------------------------------------

  protected abstract void handleCursor(Cursor cursor);

  protected abstract String[] getProjection();

  protected abstract Uri getContentUri();

  /**
   * Checks whether the media size in megabytes exceeds the configured chat maximum.
   */
  public boolean isOverSizeLimit() {
    boolean overSize = false;
    // Bytes are divided by one million, so 2,500,000 bytes is 2.5; with a maximum of 2 the item is
    // over the limit, while a size exactly equal to the maximum is not.
    final float sizeMb = ((float) getMediaSize()) / (1E06F);
    // The limit is read from the chat service's settings on each call, so a settings change
    // applies to the next check.
    final KandyChatSettings settings = KandyCore.getInstance().getServicesModule().getChatService().getSettings();
    final float maxSize = settings.getMediaMaxSize();
    overSize = (sizeMb > maxSize);
    return overSize;
  }

  protected abstract String getMediaTitle();

  @Override
  public JSONObject getAdditionalData() {
    return additionalData;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public String getMimeType() {
    return mimeType;
  }

  @Override
  public void initFromJson(JSONObject jsonObject) {
    // A null object only logs an error and leaves every field as it was.
    if (jsonObject == null) {
      KandyLog.e("KandyBaseMessageData", "initFromJson: jsonObject: " + jsonObject);
    } else {
      // Each key is read separately, so a missing mimeType, text or additional_data key logs and
      // keeps that field's previous value while the others are still parsed.
      try {
        this.mimeType = jsonObject.getString("mimeType");
      } catch (JSONException e) {
        KandyLog.d("KandyBaseMessageData", "initFromJson: " + e.getLocalizedMessage());
      }
      try {
        this.message = jsonObject.getString("text");
      } catch (JSONException e) {
        KandyLog.w("KandyBaseMessageData", "initFromJson: " + e.getLocalizedMessage());
      }
      try {
        this.additionalData = jsonObject.getJSONObject("additional_data");
      } catch (JSONException e) {
        KandyLog.w("KandyBaseMessageData", "initFromJson: " + e.getLocalizedMessage());
      }
    }
  }

  @Override
  public void setAdditionalData(JSONObject additionalData) {
    this.additionalData = additionalData;
  }

  @Override
  public JSONObject toJson() {
    final JSONObject jsonObject = new JSONObject();

    // Null fields are left out rather than written as JSON null, so a round trip through
    // initFromJson keeps the missing keys missing.
    if (mimeType != null) {
      try {
        jsonObject.put("mimeType", mimeType);
      } catch (JSONException e) {
        KandyLog.w("KandyBaseMessageData", "toJson:  " + e.getLocalizedMessage(), e);
      }
    }
    if (message != null) {
      try {
        jsonObject.put("text", message);
      } catch (JSONException e) {
        KandyLog.w("KandyBaseMessageData", "toJson:  " + e.getLocalizedMessage(), e);
      }
    }
    if (additionalData != null) {
      try {
        jsonObject.put("additional_data", additionalData);
      } catch (JSONException e) {
        KandyLog.w("KandyBaseMessageData", "toJson:  " + e.getLocalizedMessage(), e);
      }
    }
    return jsonObject;
  }
}
