/*
 * Callback contract for the combined messages-and-conversations response, invoked by
 * AllConversationsWithMessagesHandler only when every parsed part is present.
 */
package com.ixroto.kandy.events.handlers;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;
import com.ixroto.kandy.api.services.events.IKandyConversation;
import com.ixroto.kandy.event.privates.ConversationSummary;

import java.util.ArrayList;

public abstract class AllConversationsWithMessagesListener extends KandyBaseResponseListener{

    /**
     * events arrive sorted by ascending timestamp.
     */
    public abstract void onEventsAndConversations(boolean endOfEvents, ArrayList<IKandyEvent> events,
            ConversationSummary summary, ArrayList<IKandyConversation> conversations);
}
