/*
 * Contract for multi-party conference operations: creating a conference with or without
 * invitations, inviting, reading room details, removing, renaming or updating participants,
 * leaving and ending, plus registering for conference events. Every operation returns void and
 * operations on an existing conference name it by a conferenceId string, so results arrive only
 * through the listener argument. Operations yielding data take dedicated listener types, the rest
 * a plain KandyResponseListener.
 */
package com.ixroto.kandy.core.mpv.api;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.mpv.IKandyMultiPartyConferenceNotificationListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceAnnotation;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceCreateAndInviteListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceCreateListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceInviteListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceInvitees;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceOrientation;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantActionParmas;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceRoomDetailsListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceUpdateParticipantActionsListener;

import java.util.List;

public interface MultiPartyConferenceService {

    void registerNotificationListener(
        IKandyMultiPartyConferenceNotificationListener kandyMultiPartyConferenceNotificationListener);

    void createConference(
            Boolean withVideo,
            KandyMultiPartyConferenceAnnotation  annotation,
            KandyMultiPartyConferenceOrientation orientation,
            KandyMultiPartyConferenceCreateListener multiPartyConferenceCreateListener);

    /**
     * Creates and invites in one call; CreateAndInviteResponseHandler delivers its result as the
     * room plus successful and failed invitees.
     */
    void createAndInviteConference(
            Boolean withVideo,
            KandyMultiPartyConferenceAnnotation  annotation,
            KandyMultiPartyConferenceInvitees invitees,
            KandyMultiPartyConferenceOrientation orientation,
            KandyMultiPartyConferenceCreateAndInviteListener multiPartyConferenceInviteListener);

    void endConference(
            String conferenceId,
            KandyResponseListener kandyResponseListener);

    /**
     * Results are split into successful and failed invitees, as InviteResponseHandler reports
     * them.
     */
    void inviteParticipants(
        String conferenceId,
        KandyMultiPartyConferenceInvitees kandyMultiPartyConferenceInvitees,
        KandyMultiPartyConferenceInviteListener multiPartyConferenceInviteListener);

    /**
     * RoomDetailsResponseHandler parses the reply into KandyMultiPartyConferenceRoomDetails for
     * this listener.
     */
    void getRoomDetails(
        String conferenceId,
        KandyMultiPartyConferenceRoomDetailsListener multiPartyConferenceRoomDetailsListener);

   void removeParticipant(
       String conferenceId,
       String participantId,
       KandyResponseListener kandyResponseListener);

   void changeParticipantName(
           String conferenceId,
           String participantId,
           String name,
           KandyResponseListener kandyResponseListener);

   /**
    * Applies a batch of participant actions; UpdateParticipantActionsResponseHandler reports which
    * succeeded and which failed, so a partly applied batch arrives as success with a non-empty
    * failure list.
    */
   void updateParticipantActions(
       String conferenceId,
        List<KandyMultiPartyConferenceParticipantActionParmas> participantActionParmasList,
       KandyMultiPartyConferenceUpdateParticipantActionsListener multiPartyConferenceUpdateParticipantActionsListener);

   /**
    * Counterpart of registerNotificationListener; pass the same or an equal listener instance so
    * the set lookup can find it.
    */
   void unregisterNotificationListener(
           IKandyMultiPartyConferenceNotificationListener kandyMultiPartyConferenceNotificationListener);

   void leaveConference(
       String conferenceId,
       KandyResponseListener kandyResponseListener);

}
