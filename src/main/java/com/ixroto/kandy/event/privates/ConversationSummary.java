/*
 * Immutable holder of three conversation counts, set once and read back through the interface
 * getters. Nothing checks that groups and singles add up to the total.
 */
package com.ixroto.kandy.event.privates;

import com.ixroto.kandy.api.services.events.IKandySumOfConversation;

/**
 * The counts of the user's conversations that the server gives with a conversation list.
 */
public final class ConversationSummary implements IKandySumOfConversation {

    private final int total;
    private final int groups;
    private final int singles;

    /**
     * Takes groups before singles, the reverse of the order of the getters below.
     */
    public ConversationSummary(int total, int groups, int singles) {
        this.total = total;
        this.groups = groups;
        this.singles = singles;
    }

    @Override
    public int getTotalNumOfConversations() {
        return total;
    }

    @Override
    public int getTotalNumOfSingleConversations() {
        return singles;
    }

    @Override
    public int getTotalNumOfGroupsConversations() {
        return groups;
    }
}
