package com.ixroto.kandy.api.services.chats;

/**
 * The KandyConversationOrder enum used to present the order of the Messages
 */
public enum KandyConversationOrder {
    /**
     * Direction in which a conversation's messages are listed.
     */
    BACKWORD, FORWARD
}
