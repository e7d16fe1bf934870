package com.ixroto.kandy.events.handlers;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.ArrayList;

/**
 * onEvents receives events in ascending timestamp order. endOfEvents is false when the response
 * lacks the flag.
 */
public abstract class PendingEventsListener extends KandyBaseResponseListener {

	/**
	 * Reports the pending events.
	 * 
	 * @param endOfEvents
	 *            end of events flag from the response
	 * @param eventsArray
	 *            Array of pending events
	 */
	public abstract void onEvents(boolean endOfEvents, ArrayList<IKandyEvent> eventsArray);

}
