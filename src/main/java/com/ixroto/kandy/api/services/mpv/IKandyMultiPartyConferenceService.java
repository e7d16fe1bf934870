package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.services.common.KandyResponseListener;

import java.util.List;

/**
 * Multiple Party Video for video and audio conferencing
 */
public interface IKandyMultiPartyConferenceService {
	
	/**
	 * Create conference room.
	 * <p>
	 * Will notify if:
	 * <ul>
	 * <li>Request succeeded</li>
	 * <li>Request failed</li>
	 * </ul>
	 * @param videoEnable Enable video.
	 * @param annotationMode The annotation mode.
	 * @param conferenceOrientationMode The orientation mode.
	 * @param responseListener The {@link KandyMultiPartyConferenceCreateListener} to receive the result in an asynchronous manner.
	 *
	 */
	void createRoom(Boolean videoEnable, KandyMultiPartyConferenceAnnotation annotationMode, KandyMultiPartyConferenceOrientation conferenceOrientationMode, KandyMultiPartyConferenceCreateListener responseListener);

    /**
     * Create conference room and send invites.
     * <p>
     * Will notify if:
     * <ul>
     * <li>Request succeeded</li>
     * <li>Request failed</li>
     * </ul>
     * @param videoEnable Enable video.
     * @param annotationMode The annotation mode.
     * @param createAndInviteParams The invite.
     * @param conferenceOrientationMode The orientation mode.
     * @param responseListener The {@link KandyMultiPartyConferenceCreateAndInviteListener} to receive the result in an asynchronous manner.
     *
     */
	void createRoomAndInvite(Boolean videoEnable, KandyMultiPartyConferenceAnnotation annotationMode, KandyMultiPartyConferenceInvitees createAndInviteParams, KandyMultiPartyConferenceOrientation conferenceOrientationMode,
			KandyMultiPartyConferenceCreateAndInviteListener responseListener);
	
	
	/**
     *  Invite to conference room
	 * <p>
	 * Will notify if:
	 * <ul>
	 * <li>Request succeeded</li>
	 * <li>Request failed</li>
	 * </ul>
	 * @param roomId Room id.
	 * @param invitees Invitees.
	 * @param responseListener The {@link KandyMultiPartyConferenceInviteListener} to receive the result in an asynchronous manner.
	 *
	 */
	void invite(String roomId, KandyMultiPartyConferenceInvitees invitees, KandyMultiPartyConferenceInviteListener responseListener);
	
	/**
	 * Join conference room.
	 * <p>
	 * Will notify if:
	 * <ul>
	 * <li>Request succeeded</li>
	 * <li>Request failed</li>
	 * </ul>
	 * @param roomId Room id.
	 * @param nickName Participant nickname.
	 * @param responseListener The {@link KandyResponseListener} to receive the result in an asynchronous manner.
	 *
	 */
	void join(String roomId, String nickName, KandyResponseListener responseListener);
	
	/**
	 * Leave conference.
	 * <p>
	 * Will notify if:
	 * <ul>
	 * <li>Request succeeded</li>
	 * <li>Request failed</li>
	 * </ul>
	 * @param roomId Room id.
	 * @param responseListener The {@link KandyResponseListener} to receive the result in an asynchronous manner.
	 *
	 */
	void leave(String roomId, KandyResponseListener responseListener);	
	
	/**
	 * Update participant name.
	 * <p>
	 * Will notify if:
	 * <ul>
	 * <li>Request succeeded</li>
	 * <li>Request failed</li>
	 * </ul>
	 * @param roomId Room id.
     * @param participantId Participant id.
     * @param participantName Participant nickname.
	 * @param responseListener The {@link KandyResponseListener} to receive the result in an asynchronous manner.
	 *
	 */
	void updateParticipantName(String roomId, String participantId, String participantName, KandyResponseListener responseListener);	
	
	/**
	 * Update room participants actions.
	 * <p>
	 * Will notify if:
	 * <ul>
	 * <li>Request succeeded</li>
	 * <li>Request failed</li>
	 * </ul>
	 * @param roomId Room id.
	 * @param participantActions List of participant actions.
	 * @param responseListener The {@link KandyMultiPartyConferenceUpdateParticipantActionsListener} to receive the result in an asynchronous manner.
	 *
	 */
	void updateParticipantActions(String roomId, List<KandyMultiPartyConferenceParticipantActionParmas> participantActions, KandyMultiPartyConferenceUpdateParticipantActionsListener responseListener);	
	
	/**
	 * Destroy room.
	 * <p>
	 * Will notify if:
	 * <ul>
	 * <li>Request succeeded</li>
	 * <li>Request failed</li>
	 * </ul>
	 * @param roomId Room id.
	 * @param responseListener The {@link KandyResponseListener} to receive the result in an asynchronous manner.
	 *
	 */
	void destroyRoom(String roomId, KandyResponseListener responseListener);
	
	/**
	 * Get room details.
	 * <p>
	 * Will notify if:
	 * <ul>
	 * <li>Request succeeded</li>
	 * <li>Request failed</li>
	 * </ul>
	 * @param roomId Room id.
	 * @param responseListener The {@link KandyMultiPartyConferenceRoomDetailsListener} to receive the result in an asynchronous manner.
	 */
	public void getRoomDetails(String roomId, KandyMultiPartyConferenceRoomDetailsListener responseListener);
	
	
	/**
	 * Register notification listener.
	 * @param listener Attach multi-party video notification listener
	 */
	public void registerNotificationListener(IKandyMultiPartyConferenceNotificationListener listener);

        /**
         * Unregister notification listener.
         * @param listener Detach multi-party video notification listener
         */
	public void unregisterNotificationListener(IKandyMultiPartyConferenceNotificationListener listener);

}
