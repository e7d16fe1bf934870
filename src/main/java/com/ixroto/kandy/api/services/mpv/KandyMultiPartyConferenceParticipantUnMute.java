package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.core2.EventType2;

/**
 * This event indicate that the participant that user belongs to removed from mute
 */
public class KandyMultiPartyConferenceParticipantUnMute extends KandyMultiPartyConferenceEvent {

    
    /**
     * Get the event type
     * 
     * @see EventType2
     * @return EventType2 event type
     */
    @Override
    public EventType2 getEventType() {
        
        // This event carries no data of its own; listeners tell it apart only by this type.
        return EventType2.CONFERENCE_PARTICIPANT_UNMUTE;
    }
    
}
