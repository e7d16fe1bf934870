/*
 * Holds a private event's addressing (destination and sender records) plus a SessionItem payload,
 * and converts it to and from JSON. initFromJson fills the sender and destination records from the
 * incoming object, then picks the item subclass from message.type and hands the whole object to
 * that item. toJson does the reverse: it writes the addressing fields, puts the item's own JSON
 * under "message", and wraps everything in an outer "message" envelope. getSessionId prefers the
 * item's id over the base event's, so whichever item is set decides it.
 */
package com.ixroto.kandy.event.privates;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.events.KandyTypingIndicationItem;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventBase;
import com.ixroto.kandy.core2.EventType2;
import com.ixroto.kandy.events.requests.PrivateItemType;
import com.ixroto.kandy.events.requests.SessionItem;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PrivateEvent - This class is a container that holds all the necessary data required to construct a {Incoming Private Event,
 * Outgoing Private Event}.
 */
public final class PrivateEvent extends EventBase {

    private static final String TAG = "KandyPrivateEvent";

    /**
     * Package-private, so other classes in this package can read or set it directly; it is null
     * after the no-argument constructor and is replaced at the end of initFromJson.
     */
    SessionItem item;

    /**
     * Either a CONTACT or a GROUP record; toJson writes group_id or destination depending on which
     * type it holds.
     */
    private KandyRecord destinationRecord;

    /**
     * Set only by initFromJson from sender.full_user_id; both constructors leave it null, and
     * toJson then omits the sender block.
     */
    private KandyRecord senderRecord;

    /**
     * Creates an empty Private Event
     */
    public PrivateEvent() {

    }

    /**
     * Constructs a Private Event
     * @param destinationRecord Event's destination
     * @param item SessionItem that contains the Event's data
     */
    public PrivateEvent(KandyRecord destinationRecord, SessionItem item) {
        // A null record leaves both the inherited destination string and destinationRecord unset,
        // so toJson writes no destination unless one is set elsewhere.
        if(destinationRecord != null){
            this.destination = destinationRecord.getUri();
            this.destinationRecord = destinationRecord;
        }
        this.item = item;
    }

    /**
     * Returns the item that contains this event's data
     * @return the event's item
     */
    public final SessionItem getItem() {
        return item;
    }

    /**
     * Return Destination Record
     * @return Destination Record
     */
    public final KandyRecord getDestinationRecord() {
        return destinationRecord;
    }

    /**
     * Returns Sender's record
     * @return Sender's record
     */
    public final KandyRecord getSenderRecord() {
        return senderRecord;
    }

    /**
     * Returns the event type, which is PRIVATE
     * @return PRIVATE
     */
    @Override
    public final EventType2 getEventType() {
        return EventType2.PRIVATE;
    }

    /**
     * Returns event's session id
     * @return event's session id
     */
    @Override
    public final String getSessionId() {
        // Once an item exists, its id wins even when it is null: an UnknownPrivateItem yields null
        // here rather than the base event's id, while a WakeupPrivateItem yields the UUID it read
        // from JSON.
        if (item == null)
            return super.getSessionId();
        else
            return item.getSessionId();
    }

    /**
     * Initializes the object from Json and create SessionItem
     * @param obj Data represent in JSONObject
     */
    @Override
    public final void initFromJson(JSONObject obj) {
        super.initFromJson(obj);

        // Each part below is parsed independently; a missing or malformed part is only logged and
        // its field keeps its previous value, so a partial object still produces an event.
        JSONObject mesJo = null;
        try {
            mesJo = obj.getJSONObject("message");
        } catch (JSONException e) {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
        }
        String typeStr = null;
        try {
            if (mesJo != null) {
                // typeStr stays null when there is no message object or no type key, and it is
                // still passed to PrivateItemType.fromString below.
                typeStr = mesJo.getString("type");
            }
        } catch (JSONException e) {
            KandyLog.w(TAG, "createEvent:  message type not found, we just try to ack it " + e.getLocalizedMessage());
        }
        if (typeStr == null) {
            KandyLog.w(TAG, "initFromJson:  no type (type) in massage");
        }

        try {
            JSONObject senderJo = obj.getJSONObject("sender");
            String senderStr = senderJo.getString("full_user_id");
            senderRecord = new KandyRecord(senderStr, KandyRecordType.CONTACT);
        } catch (JSONException e) {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
        } catch (KandyIllegalArgumentException e) {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
        }

        // The presence of group_id, not its value, selects the branch: an object with both
        // group_id and destination becomes a GROUP destination and destination is ignored.
        boolean isGroup = obj.has("group_id");
        if (isGroup) {
            try {
                String groupIdStr = obj.getString("group_id");
                // The group id is normalized before the GROUP record is built, while the contact
                // destination below is used as given.
                String groupName = KandyRecord.normalize(groupIdStr);
                destinationRecord = new KandyRecord(groupName, KandyRecordType.GROUP);
            } catch (JSONException e) {
                KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
            } catch (KandyIllegalArgumentException e) {
                KandyLog.w(TAG, "initFromJson: isGroup: " + isGroup + " " + e.getLocalizedMessage(), e);
            }
        } else {
            try {
                String destinationString = obj.getString("destination");
                destinationRecord = new KandyRecord(destinationString, KandyRecordType.CONTACT);
            } catch (JSONException e) {
                KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
            } catch (KandyIllegalArgumentException e) {
                KandyLog.e(TAG, "initFromJson: isGroup: " + isGroup + " " + e.getLocalizedMessage(), e);
            }
        }

        // WAKEUP builds a WakeupPrivateItem and TYPING a KandyTypingIndicationItem; UNKNOWN and
        // any other constant fall back to UnknownPrivateItem.
        PrivateItemType itemType = PrivateItemType.fromString(typeStr);
        SessionItem privateItem;
        switch (itemType) {
            case UNKNOWN:
                privateItem = new UnknownPrivateItem();
                break;
            case WAKEUP:
                privateItem = new WakeupPrivateItem();
                break;
            case TYPING:
                privateItem = new KandyTypingIndicationItem();
                break;
            default:
                KandyLog.d(TAG, "initFromJson:  craete unknomn item default for event type error " + obj);
                privateItem = new UnknownPrivateItem();
                break;
        }
        // The item receives the whole event object, not just the message object;
        // WakeupPrivateItem, for example, reads UUID from this top level, the same level where
        // toJson writes UUID.
        privateItem.initFromJson(obj);
        this.item = privateItem;
    }

    /**
     * Returns the object as Json.
     * @return Private Event as Json object
     */
    @Override
    public final JSONObject toJson() {
        JSONObject tmpjo = super.toJson();
        try {
            // UUID comes from getSessionId, so it is the item's id whenever an item is present.
            tmpjo.put("UUID", getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A record with a null URI is treated like no record and falls back to the inherited
        // destination string.
        if (destinationRecord != null && destinationRecord.getUri() != null) {
            if (KandyRecordType.GROUP.equals(destinationRecord.getType())) {
                try {
                    // Groups are written by user name, contacts by their full URI.
                    tmpjo.put("group_id", destinationRecord.getUserName());
                } catch (JSONException e) {
                    KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
                }
            } else {
                try {
                    tmpjo.put("destination", destinationRecord.getUri());
                } catch (JSONException e) {
                    KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
                }
            }
        } else {
            if (destination != null) {
                try {
                    tmpjo.put("destination", destination);
                } catch (JSONException e) {
                    KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
                }
            }
        }
        if (senderRecord != null) {
            try {
                JSONObject senderJo = new JSONObject();
                senderJo.put("full_user_id", senderRecord.getUri());
                tmpjo.put("sender", senderJo);
            } catch (JSONException e) {
                KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
            }
        }
        try {
            // PRIVATE becomes "private"; Locale.US keeps the lowercasing independent of the device
            // locale.
            tmpjo.put("messageType", getEventType().toString().toLowerCase(Locale.US));
        } catch (JSONException e) {
            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
        }

        // A missing item, or one whose toJson returns null, leaves out the inner message key while
        // the rest of the event is still written.
        JSONObject privateItemJson = item != null ? item.toJson() : null;
        if (privateItemJson != null) {
            try {
                tmpjo.put("message", privateItemJson);
            } catch (JSONException e) {
                KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
            }
        } else {
            KandyLog.d(TAG, "toJson:  privateItemJson = null , no message section");
        }
        // The result has the shape {"message": {..., "message": item JSON}}: the outer key wraps
        // the event and the inner one holds the item.
        JSONObject repreEventDescMSec = new JSONObject();
        try {
            repreEventDescMSec.put("message", tmpjo);
        } catch (JSONException e) {
            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
        }
        //event envelope
        return repreEventDescMSec;
    }
}
