/*
 * Root of the media item types: message text, type tag, MIME type, and an extra JSON object that
 * can be replaced through its setter.
 */
package com.ixroto.kandy.api.services.chats;

import org.json.JSONObject;

public interface IKandyMediaItem {

    String getMessage();

    KandyMessageMediaItemType getMediaItemType();

    String getMimeType();

    void setAdditionalData(JSONObject json);

    JSONObject getAdditionalData();

}
