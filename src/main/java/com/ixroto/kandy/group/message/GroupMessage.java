/*
 * Base event for group chat messages: it reads the group identifier from server JSON and reports
 * the plain group chat event type. Each subclass shown here overrides initFromJson, calls this
 * version first and then reads its own fields.
 */
package com.ixroto.kandy.group.message;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.groups.IKandyGroupMessage;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventBase;
import com.ixroto.kandy.core2.EventType2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object that represents a Group message.
 *
 */
public class GroupMessage extends EventBase implements IKandyGroupMessage {

    /** The group ID of the group. */
    private KandyRecord groupId;

    @Override
    public KandyRecord getGroupId() {
        return groupId;
    }

    /**
     * Initiate GroupMessage object from json received from server.
     *
     * @param json Json data received from server.
     */
    @Override
    public void initFromJson(final JSONObject json) {
        // Base event fields are read before the group id, so a subclass calling this method gets
        // both.
        super.initFromJson(json);
        try {
            // A missing "group_id" makes getString throw; the exception is only logged and groupId
            // stays null, so getGroupId can return null.
            String groupIdStr = KandyRecord.normalize(json.getString("group_id"));
            // The record is built explicitly as a GROUP type, not as a user record.
            this.groupId = new KandyRecord(groupIdStr, KandyRecordType.GROUP);
        } catch (JSONException e) {
            KandyLog.e("KandyGroupMessage", "initFromJson:  " + e.getLocalizedMessage(), e);
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("KandyGroupMessage", "initFromJson:  " + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public EventType2 getEventType() {
        return EventType2.GROUP_CHAT_MESSAGE;
    }
}
