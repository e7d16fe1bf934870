/*
 * Base for an events service that relays event lists to a session sender and fans deletion
 * notifications out to registered listeners. The listener set is created lazily on the first
 * registration, and eventHandler is set by registerSession. Until a session is registered,
 * dispatchEvents drops events silently. Because listeners are held in a HashSet, registering the
 * same listener twice notifies it once, and the notification order is unspecified.
 */
package com.ixroto.kandy.chat.event;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.events.KandyConversationsDeletedEvent;
import com.ixroto.kandy.api.services.events.KandyEventsServiceNotificationListener;
import com.ixroto.kandy.api.services.events.KandyHistoryEventsDeletedEvent;
import com.ixroto.kandy.core2.EventListSender;
import com.ixroto.kandy.events.requests.EventsRequestService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class EventDispatcher implements
		KandyEventsServiceNotificationListener, EventsRequestService {

	protected EventListSender eventHandler;
	protected Set<KandyEventsServiceNotificationListener> listeners;

	@Override
	public final void registerEventsListener(
			KandyEventsServiceNotificationListener listener) {
		if (listeners == null) {
			listeners = new HashSet<KandyEventsServiceNotificationListener>();
		}

		listeners.add(listener);
	}

	@Override
	public final void registerSession(EventListSender eventHandler) {
		this.eventHandler  = eventHandler;
	}

	public final void dispatchEvents(ArrayList<IKandyEvent> events) {
		if (eventHandler != null) {
			// The second argument to sendEvents is always null here.
			eventHandler.sendEvents(events, null);
		}
	}

	@Override
	public final void unregisterEventsListener(
			KandyEventsServiceNotificationListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public void onConversationsDeleted(
			KandyConversationsDeletedEvent eventResponse) {
		// Does nothing when no listener has ever been registered.
		if (listeners != null) {
			for (KandyEventsServiceNotificationListener eventsListener : listeners) {
				eventsListener.onConversationsDeleted(eventResponse);
			}
		}
	}

	@Override
	public void onHistoryEventsDeleted(
			KandyHistoryEventsDeletedEvent eventResponse) {
		if (listeners != null) {
			for (KandyEventsServiceNotificationListener eventsListener : listeners) {
				eventsListener.onHistoryEventsDeleted(eventResponse);
			}
		}
	}
}
