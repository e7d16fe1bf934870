/*
 * SMS message built on BaseMessage. The constructor wraps the destination in a KandyRecord, passes
 * the body text to the base, and keeps the title and destination for serialization. The message
 * always reports type SMS and is never a history event. toJson reshapes the base JSON into a
 * nested envelope.
 */
package com.ixroto.kandy.api.services.chats;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.chat.data.media.BaseMessage;
import com.ixroto.kandy.chat.data.media.TextMediaItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the (send) SMS message.
 */

public class KandySMSMessage extends BaseMessage {

    private static final String TAG = "KandySMSMessage";
    private String mTitle;
    private String mDestination;

    public KandySMSMessage(String destination, String title, String message) throws KandyIllegalArgumentException {
        // The record is built from the destination and a single-space second argument. The
        // declared KandyIllegalArgumentException can come from this super call.
        super(new KandyRecord(destination, " "), message);
        mTitle = title;
        mDestination = destination;
    }

    @Override
    public KandyMessageType getMessageType() {
        return KandyMessageType.SMS;
    }

    @Override
    public boolean isHistoryEvent() {
        return false;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDestination() {
        return mDestination;
    }

    public String getMessage() {
        // Casts the media item to TextMediaItem, so any other item type throws ClassCastException
        // here.
        return ((TextMediaItem) getMediaItem()).getMessage();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        // The title is stored under the key "source". When the title or destination is null, its
        // key is simply left out.
        if (mTitle != null) {
            try {
                json.put("source", mTitle);
            } catch (JSONException e) {
                KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
            }
        }

        if (mDestination != null) {
            try {
                json.put("destination", mDestination);
            } catch (JSONException e) {
                KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
            }
        }

        // media stays null when there is no item, and org.json's put with a null value removes the
        // key instead of storing null.
        JSONObject media = null;
        if (mediaItem != null) media = mediaItem.toJson();

        // the message fields are wrapped into an outer object under "message"
        final JSONObject copy = json;
        // Resulting shape: {"message": {base fields, source, destination, "message": media JSON,
        // "UUID": id}}. The inner put replaces any value the base stored under "message".
        json = new JSONObject();
        // Each put has its own try block, so one failure is only logged and the remaining keys are
        // still written.
        try {
            copy.put("message", media);
        } catch (JSONException e) {
            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            // getUUID() must be non-null at this point, since toString is called on it outside the
            // try-catch's scope of JSONException.
            copy.put("UUID", getUUID().toString());
        } catch (JSONException e) {
            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            json.put("message", copy);
        } catch (JSONException e) {
            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
        }
        return json;
    }
}
