package com.ixroto.kandy.api.services.events;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.ArrayList;

/**
 * Receives the result of pullAllConversationsWithMessages. Besides the totals and the conversation
 * list, hasMoreEvents tells whether more events remain to be pulled.
 */
public abstract class KandyAllConverstionWithMessagesListener extends KandyBaseResponseListener {
    /**
     * This method indicated if the request to get conversations and it's messages was successful
     * @param hasMoreEvents hold information if there are more events
     * @param sumOfConversations is object holds the information of group and single conversations
     * @param conversationList is array of conversation of user
     */
	public abstract void onResponseSucceded(boolean hasMoreEvents, IKandySumOfConversation sumOfConversations, ArrayList<IKandyConversation> conversationList);
}
