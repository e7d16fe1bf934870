/*
 * Handles a response that carries both messages and the conversation list, and passes the events,
 * the end flag, the summary counts and the conversations to one callback. Calling super with an
 * AllConversationsWithMessagesListener selects the PendingEventsHandler constructor that sets
 * includeSent to true, so sent messages are also handed to the event factory.
 */
package com.ixroto.kandy.events.handlers;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.events.IKandyConversation;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.chat.data.ResponseErrorCode;
import com.ixroto.kandy.event.privates.ConversationSummary;

import java.util.ArrayList;

import org.json.JSONObject;

public final class AllConversationsWithMessagesHandler extends PendingEventsHandler {

	public AllConversationsWithMessagesHandler(AllConversationsWithMessagesListener listener) {
		super(listener);
	}

    @Override
    public void parseResponse2(JSONObject result) {
        if (result == null) {
            KandyLog.d("KandyAllConverstionWithMessagesHandler", "parseResponse result is null");
            notifyFailed(ResponseErrorCode.EMPTY_RESPONSE.getCode(),
                    "KandyChatPendingMsgHandler empty response");
            return;
        }

        // Each parse step below reports its own failure. endOfEvents falls back to false when its
        // key is absent, so it is not checked.
        ArrayList<IKandyEvent> eventsArray = parseEvents(includeSent, result);
        boolean endOfEvents = parseEndOfEvents(result);
        ArrayList<IKandyConversation> conversations = parseConversations(result);
        ConversationSummary conversationSummery = parseConversationSummary(result);

        // This branch is reached for a missing "messages" array, a message without a type, or a
        // missing "conversations" key. The summary cannot be null here, because result is already
        // known to be non-null.
        if (eventsArray == null || conversations == null || conversationSummery == null) {
            KandyLog.d("KandyAllConverstionWithMessagesHandler", "parseResponse failed to get messages array or conversations array");
            notifyFailed(ResponseErrorCode.NO_ARRAY_IN_RESPONSE_RESPONSE.getCode(),
                    "KandyAllConverstionWithMessagesHandler failed to get messages array or conversations array");
            return;
        }

        ((AllConversationsWithMessagesListener) listener).onEventsAndConversations(endOfEvents, eventsArray,
                conversationSummery, conversations);
    }
}
