/*
 * Event carrying the user's allow-send-read setting, typed as PROFILE_ALLOW_SEND_READ and filled
 * from the allowReadNotification JSON field after the base fields are parsed; it is the payload
 * handed to KandyProfileServiceNotificationListener.
 */
package com.ixroto.kandy.api.services.profile;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventBase;
import com.ixroto.kandy.core2.EventType2;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyAllowSendReadEvent extends EventBase {
    private static final String TAG = KandyAllowSendReadEvent.class.getSimpleName();


    private boolean allowSendRead;


    public KandyAllowSendReadEvent() {
    }

    @Override
    public EventType2 getEventType() {
        return EventType2.PROFILE_ALLOW_SEND_READ;
    }


    @Override
    public void initFromJson(JSONObject jsonObj) {
        super.initFromJson(jsonObj);

        // A null object or missing key leaves allowSendRead unchanged (false on a fresh event); a
        // non-boolean value is only logged.
        if (jsonObj != null && jsonObj.has("allowReadNotification")) {
            try {
                allowSendRead = jsonObj.getBoolean("allowReadNotification");
            } catch (JSONException e) {
                KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
            }
        }

    }

    public boolean isAllowSendRead() {
        return allowSendRead;
    }

    public void setAllowSendRead(boolean allowSendRead) {
        this.allowSendRead = allowSendRead;
    }
}
