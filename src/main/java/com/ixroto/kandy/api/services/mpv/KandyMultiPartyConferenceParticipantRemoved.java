package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.core2.EventType2;

/**
 * This event indicate that the participant that user belongs to removed from the room.
 */
public class KandyMultiPartyConferenceParticipantRemoved extends KandyMultiPartyConferenceEvent {

	/**
	 * Get the event type
	 * 
	 * @see EventType2
	 * @return EventType2 event type
	 */
	@Override
	public EventType2 getEventType() {
		
		// This event adds no fields; only its type sets it apart from the base event.
		return EventType2.CONFERENCE_PARTICIPANT_REMOVED;
	}
	
}
