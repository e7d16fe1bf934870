package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.core2.EventType2;

/**
 * This class provide data of KandyMultiPartyConferenceParticipantVideoEnabled event.
 */
public class KandyMultiPartyConferenceParticipantVideoEnabled extends KandyMultiPartyConferenceEvent {

	/**
	 * Get the event type
	 * 
	 * @see EventType2
	 * @return EventType2 event type
	 */
	@Override
	public EventType2 getEventType() {
		
		// This event adds no fields; only its type sets it apart from the base event.
		return EventType2.CONFERENCE_PARTICIPANT_VIDEO_ENABLE;
	}
	
}
