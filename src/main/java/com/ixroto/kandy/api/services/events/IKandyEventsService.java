package com.ixroto.kandy.api.services.events;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;

import java.util.List;

/**
 * This interface declares methods to synchronize history and pending events. 
 *
 */
public interface IKandyEventsService {

    /**
     * This method pulls pending (offline) events such as text messages, group events. 
     * @param pullPendingEventListener  Listener object containing the result of the request
     */
    void pullPendingEvents (final KandyResponseListener pullPendingEventListener);
    
    /**
     * This method pulls all conversations belonging to the user.
     * For SDK users this can be used to get inbox list. 
     * @param allConversationsListener  Listener object containing the result of the request
     */
    void getAllConversations (KandyAllConversationsListener allConversationsListener);
    
    /**
     * This method pulls all conversations belonging to the user.
     * For SDK users this can be used to get inbox list. In addition pulls for each conversation a given amount ot events(messages). 
     * @param limit  Limit number of requested conversations events
     * @param timeStamp  Time stamp to begin from
     * @param isAsc  A flag to sort conversations events in either ascending or descending order
     * @param pullAllConversationsListener  Listener object containing the result of the request
     */
    void pullAllConversationsWithMessages (final int limit, final long timeStamp,
			final boolean isAsc, KandyAllConverstionWithMessagesListener pullAllConversationsListener);
    
    /**
     * This method deletes the given conversations.
     * @param conversations  {@link KandyRecord} objects list of the conversations to delete
     * @param deleteAllConversationEventsListener  Listener object containing the result of request
     */
    void deleteConversations(List<KandyRecord> conversations, final KandyResponseListener deleteAllConversationEventsListener);

    /**
     * This method deletes all conversations from the history.
     * @param deleteAllConversationsListener  Listener object containing the result of the request
     */
    void deleteAllConversations(KandyResponseListener deleteAllConversationsListener);
    /**
     * This method pulls history events for a certain conversation.
     * @param conversationId  Conversation ID to internal pull
     * @param limit  Limit number of requested conversations events
     * @param timeStamp  Time stamp to begin from
     * @param isAsc  A flag to sort conversations events in either ascending or descending order
     * @param pullConversationEventslistener Listener object containing the result of the request
     */
    void pullHistoryEvents (final KandyRecord conversationId, int limit, long timeStamp, boolean isAsc, 
			final KandyPullHistoryEventsListner pullConversationEventslistener);
    
    
    /**
     * This method deletes history events for a specific conversation.
     * @param events  List of specific event IDs to delete
     * @param conversationId    Specific conversation
     * @param deleteAllConversationEventsListener  Listener object containing the result of the request
     */
    void deleteHistoryEvents(List<String> events, KandyRecord conversationId,
            KandyResponseListener deleteAllConversationEventsListener);
    
    /**
     * This method registers an event listener to get notified when history events were deleted.
     * @param notificationListener  Notification listener to be used for history events deleted 
     */
	void registerNotificationListener(KandyEventsServiceNotificationListener notificationListener);
	
	/**
     * This method unregisters a previously registered event listener.
     * @param notificationListener  Notification listener to be removed from internal listener list
     */
	void unregisterNotificationListener(KandyEventsServiceNotificationListener notificationListener);
	
}
