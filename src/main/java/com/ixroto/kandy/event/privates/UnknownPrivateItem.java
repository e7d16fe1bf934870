package com.ixroto.kandy.event.privates;

import com.ixroto.kandy.events.requests.PrivateItemType;

import org.json.JSONObject;

/**
 * An object that holds the data related to an unknown Private Event
 */
public final class UnknownPrivateItem extends PrivateItem {

    /**
     * Returns event's session id.
     *
     * @return event's session id
     */
    @Override
    public final String getSessionId() {
        // No session id is kept, so PrivateEvent.getSessionId returns null for events built around
        // this item.
        return null;
    }

    /**
     * Returns Private Item type. this method is used by message protocol
     *
     * @return PrivateItemType
     */
    @Override
    public final PrivateItemType getPrivateItemType() {
        return PrivateItemType.UNKNOWN;
    }

    /**
     * Initializes this object from Json.
     *
     * @param obj Data represent in a form of a JSONObject
     */
    @Override
    public final void initFromJson(JSONObject obj) {

    }

    /**
     * Returns the object as Json.
     *
     * @return Private Item as Json object
     */
    @Override
    public final JSONObject toJson() {
        // Only the type field is written, since initFromJson reads nothing and the item holds no
        // other data.
        return super.toJson();
    }
}
