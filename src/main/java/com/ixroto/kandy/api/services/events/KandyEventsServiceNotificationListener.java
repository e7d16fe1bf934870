package com.ixroto.kandy.api.services.events;

/**
 * This interface will get notifications from SDK for deleted history events and conversations. 
 * 
 */
public interface KandyEventsServiceNotificationListener {
    /**
     * This method implements how the SDK notifies the application user about history events were deleted.
     * @param historyEventsDeleted  Event object which wraps the information about history deleted events.
     */
    void onHistoryEventsDeleted(KandyHistoryEventsDeletedEvent historyEventsDeleted);
    
    /**
     * This method implements how the SDK notifies the application user about conversations were deleted.
     * @param conversationsDeleted  Event object which wraps the information about deleted conversations.
     */
    void onConversationsDeleted(KandyConversationsDeletedEvent conversationsDeleted);
}
