package com.ixroto.kandy.event.privates;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.events.requests.PrivateItemType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that holds the data related to a Private Wakeup Event
 */
public final class WakeupPrivateItem extends PrivateItem {

    /**
     * Returns Private Item type. this method is used by message protocol
     *
     * @return WAKEUP
     */
    @Override
    public final PrivateItemType getPrivateItemType() {
        return PrivateItemType.WAKEUP;
    }

    /**
     * Filled from the event's top-level UUID field or by setSessionId; it stays null when UUID is
     * missing.
     */
    private String sessionId;


    /**
     * Sets session ID
     *
     * @param sessionId Session ID
     */
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns event's session id.
     *
     * @return event's session id
     */
    @Override
    public final String getSessionId() {
        return sessionId;
    }

    /**
     * Initializes this object from Json
     *
     * @param obj Data represent in a form of a JSONObject
     */
    @Override
    public final void initFromJson(JSONObject obj) {
        try {
            // The object passed in is the whole event, not its message part. A missing UUID is
            // logged and the previous session id is kept.
            sessionId = obj.getString("UUID");
        } catch (JSONException e) {
            KandyLog.e("KandyPrivateWakeupItem", "initFromJson:  no session id");
        }
    }
}
