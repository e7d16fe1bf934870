package com.ixroto.kandy.api.services.mpv;

/**
 * One participant in a room's details. updateParticipantName takes the id and changes the
 * nickname, so match participants by id, not nickname.
 */
public interface IKandyMultiPartyConferenceParticipant {
	
	/**
	 * Get participant id of conference participant.
	 * @return Participant id.
	 */
	public String getParticipantId();
	
	/**
	 * Gets the nickname of the conference member
	 * @return The member nick name
	 */
	public String getNickName();

	/**
	 * Get participant audio state.
	 * @return Participant audio state.
	 */
	public KandyMultiPartyConferenceParticipantCallMediaState getAudioState();
	
	/**
	 * Get participant video state.
	 * @return Participant video state.
	 */
	public KandyMultiPartyConferenceParticipantCallMediaState getVideoState();

        /**
         * Get participant call duration.
         * @return Participant call duration.
         */
	public int getCallDuration();
}
