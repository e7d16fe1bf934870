package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.core2.EventType2;

/**
 * This event indicate that the the user belongs to removed from the room.
 */
public class KandyMultiPartyConferenceRoomRemoved extends KandyMultiPartyConferenceEvent {
	/**
	 * Get the event type
	 * 
	 * @see EventType2
	 * @return EventType2 event type
	 */
	@Override
	public EventType2 getEventType() {
		
		// This event signals room removal by its type alone; it adds no fields.
		return EventType2.CONFERENCE_ROOM_REMOVED;
	}
}
