/*
 * Event with no payload of its own, whose type asks for pending messages to be fetched.
 */
package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.core2.EventBase;
import com.ixroto.kandy.core2.EventType2;

public class KandyFetchPendingMessages extends EventBase {

	@Override
	public EventType2 getEventType() {
		return EventType2.FETCH_PENDING_MESSAGES;
	}

}
