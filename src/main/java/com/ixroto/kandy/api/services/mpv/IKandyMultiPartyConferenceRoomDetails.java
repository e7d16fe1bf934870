package com.ixroto.kandy.api.services.mpv;

import java.util.List;

/**
 * Result of getRoomDetails: the room, its participants, the administrators as plain strings, and
 * the room's call duration.
 */
public interface IKandyMultiPartyConferenceRoomDetails {
	
	/**
	 * Get conference room object.
	 * @return Conference room.
	 */
	public KandyMultiPartyConferenceRoom getConferenceRoom();


        /**
         * Get participants list.
         * @return Participants list.
         */
	public List<IKandyMultiPartyConferenceParticipant> getParticipants();

        /**
         * Get room administrators.
         * @return Room Administrators.
         */
        public List<String> getAdministrators();


        /**
         * Get room call duration.
         * @return Room call duration.
         */
        public int getCallDuration();



}
