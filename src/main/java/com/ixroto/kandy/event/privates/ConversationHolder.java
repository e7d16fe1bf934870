package com.ixroto.kandy.event.privates;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.events.IKandyConversation;
import com.ixroto.kandy.api.services.events.KandyConversationType;

/**
 * An implementation that holds the Conversation's related data.
 */
public final class ConversationHolder implements IKandyConversation {

    /**
     * Both fields stay null until their setters run; the getters hand back the same references
     * last stored.
     */
    private KandyConversationType conversationType;

    /**
     * Backs getConversationKandyRecord; the setter stores whatever record it is given, null
     * included.
     */
    private KandyRecord setConversationKandyRecord;

    /**
     * Sets Conversation's Record data
     *
     * @param conversationKandyRecord Conversation's Record
     */
    public final void setConversationKandyRecord(KandyRecord conversationKandyRecord) {
        this.setConversationKandyRecord = conversationKandyRecord;
    }

    /**
     * Sets Conversation Type
     *
     * @param conversationType Conversation Type
     */
    public final void setConversationType(KandyConversationType conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * Returns Conversation's Record
     *
     * @return Conversation's Record
     */
    @Override
    public final KandyRecord getConversationKandyRecord() {
        return setConversationKandyRecord;
    }

    /**
     * Returns Conversation type
     *
     * @return Conversation type
     */
    @Override
    public final KandyConversationType getConversationType() {
        return conversationType;
    }

}
