/*
 * Non-file attachment that carries a push notification title and a string-to-string map of
 * user-defined data beside the base text. It never touches the media store: the cursor hooks do
 * nothing or return null, it is not downloadable and reports size 0, so the base size check sees 0
 * MB. In JSON the title sits under push_message as a nested text field and the map under
 * user_defined.
 */
package com.ixroto.kandy.chat.data.media;

import android.database.Cursor;
import android.net.Uri;

import com.ixroto.kandy.api.services.chats.IKandyCustomItem;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.utils.KandyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class describe custom item.<br/>
 * This item can contain custom message and push notification title.<br/>
 *
 */
public final class CustomMessageData extends BaseMessageData implements IKandyCustomItem {

  // --------------------------------------------------
  // M E M B E R S
  // --------------------------------------------------

  /**
   * Map for custom data.
   */
  private Map<String, String> customData;

  /**
   * Push notification title.
   */
  private String pushTitle;

  // --------------------------------------------------
  // C O N S T R U C T O R S
  // --------------------------------------------------

  public CustomMessageData() {
    super();
  }

  /**
   * Constructor.
   * 
   * @param customData
   *          custom data Map
   * @param message
   *          the message's text
   * @param pushTitle
   *          push notification title
   */
  public CustomMessageData(final Map<String, String> customData,
                           final String message, final String pushTitle) {
    super(message);
    // The caller's map is stored by reference, so later changes to it show through here and
    // initFromJson adds its entries into that same map.
    this.customData = customData;
    this.pushTitle = pushTitle;
  }

  // --------------------------------------------------
  // M E T H O D S
  // --------------------------------------------------

  @Override
  protected void handleCursor(Cursor cursor) {

  }

  @Override
  public boolean isDownloadable() {
    return false;
  }

  @Override
  protected String[] getProjection() {
    return null;
  }

  @Override
  protected Uri getContentUri() {
    return null;
  }

  @Override
  protected String getMediaTitle() {
    return null;
  }

  @Override
  public Map<String, String> getCustomData() {
    return customData;
  }

  @Override
  public KandyMessageMediaItemType getMediaItemType() {
    return KandyMessageMediaItemType.CUSTOM;
  }

  @Override
  public long getMediaSize() {
    return 0;
  }

  @Override
  public String getPushTitle() {
    return pushTitle;
  }
  
  @Override
  public void initFromJson(JSONObject customData) {
    super.initFromJson(customData);
    // The parameter shadows the field name: customData here is the incoming JSON, while
    // this.customData is the map. A push_message value that is not an object or lacks text logs a
    // warning and leaves pushTitle unchanged.
    if (customData.has("push_message")) {
      try {
        this.pushTitle = customData.getJSONObject("push_message").getString("text");
      } catch (JSONException e) {
        KandyLog.w("KandyContactMessageData", "initFromJson: for key: KEY_CUSTOM_ITEM_PUSH err: "+e.getMessage());
        e.printStackTrace();
      }
    }

    if (customData.has("user_defined")) {
      JSONObject jsonObject;
      try {
        jsonObject = customData.getJSONObject("user_defined");
      } catch (JSONException e) {
        KandyLog.w("KandyContactMessageData", "initFromJson: for key: KEY_CUSTOM_USER_DEFINED_DATA err: "+e.getMessage());
        e.printStackTrace();
        // A user_defined value that is not an object ends parsing here, leaving the map as it was.
        return;
      }
      Iterator<String> iterator = jsonObject.keys();
      // The map is created only when none exists, sized to the key count; otherwise entries merge
      // into the existing map and equal keys are overwritten.
      if (this.customData == null) {
        this.customData = new HashMap<String, String>(jsonObject.length());
      }
      while (iterator.hasNext()) {
        String key = iterator.next();
        try {
          // getString converts non-string values, so a number 5 is stored as the string 5; a key
          // that fails is logged and skipped while the rest are still copied.
          String value = jsonObject.getString(key);
          this.customData.put(key, value);
        } catch (JSONException e) {
          KandyLog.w("KandyContactMessageData", "initFromJson: for key: " + key+" err: "+e.getMessage());
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public JSONObject toJson() {
    JSONObject jsonObject = super.toJson();
    if (pushTitle != null) {
      JSONObject jsonPush = new JSONObject();
      try {
        jsonPush.put("text", pushTitle);
        jsonObject.put("push_message", jsonPush);
      } catch (JSONException e) {
        KandyLog.w("KandyContactMessageData", "toJson: for key: KEY_CUSTOM_ITEM_PUSH err: "+e.getMessage());
        e.printStackTrace();
      }
    }

    // The user_defined object is written whenever the map exists, even as {} for an empty map; an
    // entry whose value is null drops out because JSONObject.put with null removes the mapping.
    if (customData != null) {
      String value;
      JSONObject jsonUserDefined = new JSONObject();
      for (String key : customData.keySet()) {
        value = customData.get(key);
        try {
          jsonUserDefined.put(key, value);
        } catch (JSONException e) {
          KandyLog.w("KandyContactMessageData", "toJson: for key: " + key+" err: "+e.getMessage());
          e.printStackTrace();
        }
      }
      try {
        jsonObject.put("user_defined", jsonUserDefined);
      } catch (JSONException e) {
        KandyLog.w("KandyContactMessageData", "toJson: for key: KEY_CUSTOM_USER_DEFINED_DATA err: "+e.getMessage());
        e.printStackTrace();
      }
    }
    return jsonObject;
  }
}
