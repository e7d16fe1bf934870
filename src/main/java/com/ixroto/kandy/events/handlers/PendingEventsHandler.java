/*
 * Parses a pending-events response into timestamp-ordered events and the end-of-events flag, and
 * reports them through PendingEventsListener.onEvents. The includeSent field is fixed by the
 * chosen constructor and forwarded to the event parser; subclasses reuse it.
 */
package com.ixroto.kandy.events.handlers;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.chat.data.ResponseErrorCode;

import java.util.ArrayList;

import org.json.JSONObject;

public class PendingEventsHandler extends BaseEventsHandler {

	/**
	 * False for the plain PendingEventsListener constructor and true for the other two.
	 */
	protected boolean includeSent;
    public PendingEventsHandler(PendingEventsListener listener){
        super(listener);
        includeSent = false;
    }
	public PendingEventsHandler(AllConversationsWithMessagesListener listener){
        super(listener);
        includeSent = true;
	}

    /**
     * The byte argument is ignored; it only selects this overload, which turns includeSent on for
     * a PendingEventsListener.
     */
    public PendingEventsHandler(PendingEventsListener listener, byte b){
        super(listener);
        includeSent = true;
    }
	@Override
	public void parseResponse2(JSONObject result) {
        if (result == null) {
            KandyLog.d("KandyPendingEventsHandler", "parseResponse result is null");
            notifyFailed(ResponseErrorCode.EMPTY_RESPONSE.getCode(),
                    "KandyChatPendingMsgHandler empty response");
            return;
        }
		
        ArrayList<IKandyEvent> eventArray = parseEvents(includeSent, result);
		boolean endOfEvents = parseEndOfEvents(result);
        // A null here means parseEvents has already notified its own failure; another failure
        // notice follows and onEvents is skipped.
        if (eventArray == null) {
            KandyLog.d("KandyPendingEventsHandler", "parseResponse failed to get messages array");
            notifyFailed(ResponseErrorCode.NO_ARRAY_IN_RESPONSE_RESPONSE.getCode(),
					"KandyPendingEventsHandler failed to get messages array");
            return;
        } 
       
        ((PendingEventsListener) listener).onEvents(endOfEvents, eventArray);

	}
}
