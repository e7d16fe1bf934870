/*
 * Marks a conference event as a participant leaving the room by returning
 * CONFERENCE_PARTICIPANT_LEFT_ROOM; all other behaviour is inherited.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.core2.EventType2;

/**
 * Kandy Multi Party Video event: ConferenceParticipantLeft
 */
public class KandyMultiPartyConferenceParticipantLeft extends KandyMultiPartyConferenceEvent {

	@Override
	public EventType2 getEventType() {
		return EventType2.CONFERENCE_PARTICIPANT_LEFT_ROOM;
	}
}
