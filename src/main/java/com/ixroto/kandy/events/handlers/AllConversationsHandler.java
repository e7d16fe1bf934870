/*
 * Turns a server response into the full conversation list plus summary counts and hands both to a
 * KandyAllConversationsListener. The parsing is done by the shared helpers of BaseEventsHandler,
 * and this class only decides whether the result counts as success.
 */
package com.ixroto.kandy.events.handlers;

import com.ixroto.kandy.api.services.events.IKandyConversation;
import com.ixroto.kandy.api.services.events.KandyAllConversationsListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.chat.data.ResponseErrorCode;
import com.ixroto.kandy.event.privates.ConversationSummary;

import java.util.ArrayList;

import org.json.JSONObject;

public final class AllConversationsHandler extends BaseEventsHandler {

    public AllConversationsHandler(KandyAllConversationsListener listener) {
        super(listener);
    }

    @Override
    public void parseResponse2(JSONObject result) {
        ArrayList<IKandyConversation> conversations = parseConversations(result);
        ConversationSummary conversationSummery = parseConversationSummary(result);

        // parseConversations returns null only for a null result or one without a "conversations"
        // key, so in either case the listener gets no success call.
        if (conversations == null) {
            KandyLog.d("KandyAllConversationsHandler", "parseResponse failed to get converstion array");
            notifyFailed(ResponseErrorCode.NO_ARRAY_IN_RESPONSE_RESPONSE.getCode(),
                    "KandyAllConversationsHandler failed to get conversations array");
            return;
        }

        ((KandyAllConversationsListener) listener).onResponseSucceded(conversationSummery, conversations);
    }

}
