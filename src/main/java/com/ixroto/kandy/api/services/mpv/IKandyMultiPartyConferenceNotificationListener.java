package com.ixroto.kandy.api.services.mpv;

/**
 * Receives conference notifications after registerNotificationListener on
 * IKandyMultiPartyConferenceService, until unregisterNotificationListener. Each callback carries
 * one event object for a single change in a room. Mute and unmute, video enabled and disabled, and
 * hold and unhold arrive as separate callbacks, so an implementation that tracks participant state
 * must handle both halves of each pair. Renaming any method here breaks every implementation.
 */
public interface IKandyMultiPartyConferenceNotificationListener {

        /**
         * Called when invite arrive.
         * @param invite Invite details.
         */
	public void onInviteRecieved(KandyMultiPartyConferenceInvite invite);

        /**
         * Called when conference room removed.
         * @param conferenceRoomRemoved Conference room removed details.
         */
	public void onConferenceRoomRemoved(KandyMultiPartyConferenceRoomRemoved conferenceRoomRemoved);

        /**
         * Called when participant left conference room.
         * @param participantLeft Participant left details.
         */
	public void onParticipantLeftRoom(KandyMultiPartyConferenceParticipantLeft participantLeft);

        /**
         * Called when participant joined conference room.
         * @param participantJoined Participant joined details.
         */
	public void onParticipantJoinedRoom(KandyMultiPartyConferenceParticipantJoined participantJoined);

        /**
         * Called when participant name changed.
         * @param participantNameChanged Participant name changed details.
         */
	public void onParticipantNameChanged(KandyMultiPartyConferenceParticipantNameChanged participantNameChanged);

        /**
         * Called when participant video disabled.
         * @param videoDisabled Participant video disabled details.
         */
	public void onParticipantVideoDisabled(KandyMultiPartyConferenceParticipantVideoDisabled videoDisabled);

        /**
         * Called when participant video enabled.
         * @param videoEnabled Participant video enabled details.
         */
	public void onParticipantVideoEnabled(KandyMultiPartyConferenceParticipantVideoEnabled videoEnabled);

        /**
         * Called when participant mute.
         * @param mute Participant muted details.
         */
	public void onParticipantMute(KandyMultiPartyConferenceParticipantMute mute);

        /**
         * Called when participant unmute.
         * @param unMute Participant unmuted details.
         */
	public void onParticipantUnMute(KandyMultiPartyConferenceParticipantUnMute unMute);

        /**
         * Called when participant hold state.
         * @param participantHold Participant hold details.
         */
	public void onParticipantHold(KandyMultiPartyConferenceParticipantHold participantHold);

        /**
         * Called when participant unhold state.
         * @param participantUnHold Participant unhold details.
         */
	public void onParticipantUnHold(KandyMultiPartyConferenceParticipantUnHold participantUnHold);

        /**
         * Called when participant removed.
         * @param participantRemoved Participant removed details.
         */
	public void onParticipantRemoved(KandyMultiPartyConferenceParticipantRemoved participantRemoved);
}
