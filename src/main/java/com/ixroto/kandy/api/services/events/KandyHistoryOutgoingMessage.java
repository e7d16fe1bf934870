package com.ixroto.kandy.api.services.events;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventBase;
import com.ixroto.kandy.core2.EventType2;
import com.ixroto.kandy.push.factory.PushMessageFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class wraps object which contains pending outgoing event.
 *
 */
public class KandyHistoryOutgoingMessage extends EventBase {

    private static final String TAG = KandyHistoryOutgoingMessage.class.getSimpleName();

    /**
     * This field holds the original outgoing message that was sent from current user to remote.
     */
    private IKandyEvent mOriginalMessage;

    /* (non-Javadoc)
     * @see com.ixroto.kandy.core2.EventBase#getEventType()
     */
    @Override
    public EventType2 getEventType() {
        return EventType2.HISTORY_OUTGOING_MESSAGE;
    }

    /**
     * This method returns outgoing event.
     * @return outgoing event
     */
    public IKandyEvent getOriginalMessage() {
        return mOriginalMessage;
    }

    /* (non-Javadoc)
     * @see com.ixroto.kandy.core2.EventBase#initFromJson(org.json.JSONObject)
     */
    @Override
    public void initFromJson(JSONObject pJsonParentObject) {
        super.initFromJson(pJsonParentObject);
        try {
            // A missing "originalNotification" throws. The exception is only logged, and the
            // original message stays null.
            JSONObject json = pJsonParentObject.getJSONObject("originalNotification");
            if (json != null) {
                // The stored notification is parsed as a push event and then marked as not
                // incoming, because the current user sent it. The cast requires the factory to
                // return an EventBase.
                mOriginalMessage = PushMessageFactory.createEvent(true, json);
                if (mOriginalMessage != null) {
                    ((EventBase) mOriginalMessage).setIncoming(false);
                }
            }
        } catch (JSONException e) {
            KandyLog.d(TAG, "createEvent:  " + e.getLocalizedMessage());
        }
    }
}
