package com.ixroto.kandy.group.message;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.groups.IKandyGroupDestroyed;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventType2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object that represents Group Destroyed message.
 *
 */
public final class GroupDestroyedMessage extends GroupMessage implements IKandyGroupDestroyed {

    /**
     * The {@link KandyRecord} id of the user that erased the group.
     */
    private KandyRecord eraser;

    @Override
    public KandyRecord getEraser() {
        return eraser;
    }

    /**
     * Initiate GroupDestroyedMessage object from json received from server.
     *
     * @param json Json data received from server.
     */
    @Override
    public final void initFromJson(final JSONObject json) {
        // The parent parses group_id first. An eraser that is missing or invalid leaves eraser
        // null and is only logged, so the group id stays set.
        super.initFromJson(json);
        try {
            String eraserStr = json.getString("eraser");
            eraser = new KandyRecord(eraserStr);
        } catch (JSONException e) {
            KandyLog.e("KandyGroupDestroyed", "initFromJson:  " + e.getLocalizedMessage(), e);
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("KandyGroupDestroyed", "initFromJson:  " + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public EventType2 getEventType() {
        return EventType2.GROUP_CHAT_GROUP_DESTROYED_MESSAGE;
    }
}
