package com.ixroto.kandy.api.services.events;

import com.ixroto.kandy.api.services.common.IKandyRecord;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventType2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class wraps object which contains pull result of delete conversations.
 *
 */
public class KandyConversationsDeletedEvent extends KandyAbstractDeletedEvent {
    private static final String TAG = "KandyConversationsDeletedEvent";

    /**
     * This field holds the list of {@link IKandyRecord} (any instance of IKandyRecord) of deleted conversations.
     */
    private List<IKandyRecord> mDeletedConversations;

    /**
     * This method returns list of deleted conversations (single or group).
     * @return is list of deleted conversations
     */
    public List<IKandyRecord> getDeletedConversations() {
        return mDeletedConversations;
    }

    /* (non-Javadoc)
     * @see com.ixroto.kandy.core2.EventBase#getEventType()
     */
    @Override
    public EventType2 getEventType() {
        return EventType2.CONVERSATION_DELETED_EVENT;
    }

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.events.KandyAbstractDeletedEvent#initFromJson(org.json.JSONObject)
     */
    @Override
    public void initFromJson(JSONObject pJsonParentObject) {
        super.initFromJson(pJsonParentObject);
        
        try {
            // getJSONArray throws when "conversations" is missing, so the list then stays null
            // rather than becoming empty.
            JSONArray conversationsArrJson = pJsonParentObject.getJSONArray("conversations");
            if (conversationsArrJson != null) {
                mDeletedConversations = new ArrayList<IKandyRecord>();
                for (int ind = 0; ind < conversationsArrJson.length(); ind++) {
                    // An entry that is not an object throws and ends the loop, and entries already
                    // added are kept.
                    JSONObject conversationJson = conversationsArrJson.getJSONObject(ind);
                    IKandyRecord conversationId = convertConversationId(conversationJson);
                    // Entries with missing fields or a type other than single or group come back
                    // null and are silently dropped.
                    if (conversationId != null) {
                    	mDeletedConversations.add(conversationId);
                    }
                }
            }
        } catch (JSONException e) {
            KandyLog.d(TAG, "initFromJson: " + e.getLocalizedMessage());
        }
    }
}
