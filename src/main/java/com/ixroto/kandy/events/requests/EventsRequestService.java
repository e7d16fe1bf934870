package com.ixroto.kandy.events.requests;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.events.KandyAllConversationsListener;
import com.ixroto.kandy.api.services.events.KandyAllConverstionWithMessagesListener;
import com.ixroto.kandy.api.services.events.KandyEventsServiceNotificationListener;
import com.ixroto.kandy.api.services.events.KandyPullHistoryEventsListner;
import com.ixroto.kandy.api.services.events.KandyTypingIndicationItem;
import com.ixroto.kandy.core2.EventListSender;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Request side of the events service. Each operation takes a listener and reports its outcome
 * through it rather than through a return value.
 */
public interface EventsRequestService {

	/**
	 * Pulls all conversations for the user.
	 * 
	 * @param listener
	 *            listener receiving the conversations
	 */
	void getAllConversations(KandyAllConversationsListener listener);

	/**
	 * Requests up to numOfConversations conversations together with their messages, starting from
	 * startDate. includeDeleted controls whether deleted messages are part of the result. The
	 * listener receives both the conversations and the messages.
	 */
	void requestConversationsWithMessages(int numOfConversations, long startDate, boolean includeDeleted, KandyAllConverstionWithMessagesListener listener);
	
	/**
	 * Pulls the message history of a contact or group conversation.
	 * 
	 * @param kandyRecord
	 *            Kandy record which holds destination and its type.
	 * @param numOfMessages
	 *            max num of messages
	 * @param startDate
	 *            time to pull the history from
	 * @param includeDeleted
	 *            whether deleted messages are included
	 * @param listener
	 *            KandyPullHistoryEventsListner
	 */
	void pullHistory(KandyRecord kandyRecord, int numOfMessages, long startDate, boolean includeDeleted,KandyPullHistoryEventsListner listener);

	/**
	 * Fetches the events that are pending for the client.
	 * 
	 * @param listener
	 *            KandyResponseListener
	 */
	void requestPendingEvents(KandyResponseListener listener);
	/**
	 * Marks the given messages from a destination as read.
	 * 
	 * @param uuids
	 *            --all the message uuid to be marked as read
	 * @param destination
	 *            - the record of the conversation
	 * @param listener
	 *            KandyResponseListener
	 */
	void sendReadReceipts(List<String> uuids, KandyRecord destination, KandyResponseListener listener);
	/** Registers a listener which is called when there are events to fetch.
	 * @param listener listener which is being called when there are events to fetch from API.
	 */
	void registerEventsListener(KandyEventsServiceNotificationListener listener);
	/**
	 * Unregister listener added by {@link #registerEventsListener(KandyEventsServiceNotificationListener)}.
	 * @param listener listener that has been registered
	 */
	void unregisterEventsListener(KandyEventsServiceNotificationListener listener);
	/**
	 * Delete all events that are pending on server
	 * @param listener KandyResponseListener instance 
	 */
	void clearEvents(KandyResponseListener listener);
	/**
	 * Delete pending event by event id 
	 * @param eventId {@link UUID}
	 * @param listener KandyResponseListener instance
	 */
	void deleteEvent(UUID eventId, KandyResponseListener listener);


	/**
	 * Cancel pending events with the given event ids.
	 * 
	 * @param eventIds list of events uuids to cancel
	 * @param listener KandyResponseListener
	 */
	public void cancelEvents(ArrayList<UUID> eventIds, KandyResponseListener listener);
	
	/**
	 * Delete these events by event id
	 * @param eventIds
	 * @param listener
	 */
	public void deleteEvents(ArrayList<UUID> eventIds, KandyResponseListener listener);


	/**
	 * Deletes the conversations with the given records and reports the outcome to myListener.
	 */
	void deleteEvents(List<KandyRecord> records, KandyResponseListener myListener);
	/**
	 * This api sends typing indication to a contact. 
	 * 
	 * @param data
	 *            Kandy typing indication data
	 * @param kandyRecord
	 *            Kandy record that represent the recipient.
	 * @param listener
	 *            KandyResponseListener
	 */
	public void sendTypingIndication(KandyTypingIndicationItem data, KandyRecord kandyRecord, KandyResponseListener listener);
	
	
	/**
	 * Internal register user session.
	 */
	public void registerSession(EventListSender eventListSender);
}
