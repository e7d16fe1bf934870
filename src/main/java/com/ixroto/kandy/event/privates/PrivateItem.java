package com.ixroto.kandy.event.privates;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.events.requests.SessionItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that holds the data common to all Private Events
 */
public abstract class PrivateItem implements SessionItem {

    private static final String TAG = "KandyPrivateItem";

    /**
     * Returns the object as Json.
     * @return Private Item as Json object
     */
    @Override
    public JSONObject toJson() {
        // Only the type field is written here. WakeupPrivateItem adds nothing, so its session id
        // travels as UUID in the enclosing event instead.
        JSONObject privateItemJo = new JSONObject();
        try {
            privateItemJo.put("type", getPrivateItemType());
        } catch (JSONException e) {
            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
        }
        return privateItemJo;
    }
}
