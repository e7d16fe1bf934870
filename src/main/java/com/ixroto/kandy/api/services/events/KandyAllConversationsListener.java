package com.ixroto.kandy.api.services.events;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.ArrayList;

/**
 * Receives the result of getAllConversations: the conversation totals together with the list of
 * the user's conversations.
 */
public abstract class KandyAllConversationsListener extends KandyBaseResponseListener {
	 /**
     * This method indicated if the request to get conversations was successful
     * @param sumOfConversations is object holds the information of group and single conversations
     * @param conversationList is array of conversation of user
     */
	public abstract void onResponseSucceded(IKandySumOfConversation sumOfConversations, ArrayList<IKandyConversation> conversationList);	
}
