package com.ixroto.kandy.api.services.events;

import com.ixroto.kandy.api.services.common.IKandyRecord;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventType2;
import com.ixroto.kandy.analytics.UuidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates object which contains pull result of deleted events and information of conversation of deleted events.
 *
 */
public class KandyHistoryEventsDeletedEvent extends KandyAbstractDeletedEvent {
    private static final String TAG = "KandyHistoryEventsDeletedEvent";

    /**
     * Holds the {@link IKandyRecord} (any instance of IKandyRecord) of deleted conversation ID.
     */
    private IKandyRecord mConversationId;

    /**
     * Holds the deleted events list.
     */
    private List<String> mDeletedEvents;

    /**
     * This method returns Conversation ID of deleted events.
     * @return  conversation ID of deleted events
     */
    public IKandyRecord getConversationId() {
        return mConversationId;
    }
    /**
     * This method returns the list of deleted events.
     * @return list of deleted events
     */
    public List<String> getDeletedEvents() {
        return mDeletedEvents;
    }

    /* (non-Javadoc)
     * @see com.ixroto.kandy.core2.EventBase#getEventType()
     */
    @Override
    public EventType2 getEventType() {
        return EventType2.HISTORY_EVENTS_DELETED;
    }

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.events.KandyAbstractDeletedEvent#initFromJson(org.json.JSONObject)
     */
    @Override
    public void initFromJson(JSONObject pJsonParentObject) {
        super.initFromJson(pJsonParentObject);
        // The conversation fields are read from the top-level object itself. The result is null
        // when they are missing or the type is unrecognised.
        mConversationId = convertConversationId(pJsonParentObject);
        
        try {
            // If "events" is missing, getJSONArray throws and the list stays null rather than
            // empty.
            JSONArray jarray = pJsonParentObject.getJSONArray("events");
            if (jarray != null) {
                mDeletedEvents = new ArrayList<String>();
                for (int ind = 0; ind < jarray.length(); ind++) {
                    // Each ID is stored in the UUID's canonical string form, and entries for which
                    // parseUuid returns null are skipped. A null entry throws and ends the loop,
                    // keeping the IDs gathered so far.
                    UUID uuid = UuidUtils.parseUuid(jarray.getString(ind));
                    if (uuid != null) {
                        mDeletedEvents.add(uuid.toString());
                    }
                }
            }
        } catch (JSONException e) {
            KandyLog.d(TAG, "initFromJson: " + e.getLocalizedMessage());
        }
    }
    
}
