/*
 * Conference room operations are exposed through a lazily created singleton: create,
 * create-and-invite, destroy, details, invite, join, leave, participant updates and notification
 * listeners. Each method fetches the conference service from KandyCore's provider module on every
 * call and hands its arguments over unchanged, sometimes under a different service method name.
 * Results and errors therefore reach callers only through the supplied listener. No state is
 * shared between calls beyond the instance itself.
 */
package com.ixroto.kandy.conference;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.mpv.IKandyMultiPartyConferenceNotificationListener;
import com.ixroto.kandy.api.services.mpv.IKandyMultiPartyConferenceService;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceAnnotation;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceCreateAndInviteListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceCreateListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceInviteListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceInvitees;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceOrientation;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantActionParmas;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceRoomDetailsListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceUpdateParticipantActionsListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;

import java.util.List;

public final class KandyConferenceServiceImpl implements IKandyMultiPartyConferenceService {

    /**
     * Set once, on the first getInstance call; the synchronized accessor keeps concurrent first
     * calls from creating two instances.
     */
    private static KandyConferenceServiceImpl instance;

    private KandyConferenceServiceImpl(){

        KandyLog.d("KandyMultiPartyConferenceService", "KandyMultiPartyViewService:  init service ");
    }

    /**
     * Get KandyConferenceServiceImpl instance
     *
     * @return singleton of KandyConferenceServiceImpl
     */
    public static synchronized KandyConferenceServiceImpl getInstance() {

        if (instance == null) {
            instance = new KandyConferenceServiceImpl();
        }

        return instance;
    }

    /**
     * autoHead is a boxed Boolean passed through as is, so null reaches createConference
     * unchanged; the new room is reported through the create listener.
     */
    @Override
    public void createRoom(
            Boolean autoHead,
            KandyMultiPartyConferenceAnnotation annotation,
            KandyMultiPartyConferenceOrientation orientation,
            KandyMultiPartyConferenceCreateListener listener)
    {

        KandyCore.getInstance().getProviderModule().getConferenceService().createConference(autoHead, annotation, orientation, listener);
    }

    /**
     * Creates the room and invites in one request, forwarding invitees alongside the same
     * autoHead, annotation and orientation arguments that createRoom takes.
     */
    @Override
    public void createRoomAndInvite(
            Boolean autoHead,
            KandyMultiPartyConferenceAnnotation annotation,
            KandyMultiPartyConferenceInvitees invitees,
            KandyMultiPartyConferenceOrientation orientation,
            KandyMultiPartyConferenceCreateAndInviteListener listener)
    {

        KandyCore.getInstance().getProviderModule().getConferenceService().createAndInviteConference(autoHead, annotation, invitees, orientation, listener);
    }

    /**
     * Destroying a room maps to the service's endConference for that roomId, with the generic
     * KandyResponseListener carrying success or failure.
     */
    @Override
    public void destroyRoom(
            String roomId,
            KandyResponseListener listener)
    {

        KandyCore.getInstance().getProviderModule().getConferenceService().endConference(roomId, listener);
    }

    /**
     * Details are delivered asynchronously to the listener; nothing is cached here, so each call
     * reaches the conference service.
     */
    @Override
    public void getRoomDetails(
            String roomId,
            KandyMultiPartyConferenceRoomDetailsListener listener)
    {

        KandyCore.getInstance().getProviderModule().getConferenceService().getRoomDetails(roomId, listener);
    }

    /**
     * Invites go to an existing room identified by roomId, whereas createRoomAndInvite makes the
     * room in the same request.
     */
    @Override
    public void invite(
            String roomId,
            KandyMultiPartyConferenceInvitees invitees,
            KandyMultiPartyConferenceInviteListener listener)
    {

        KandyCore.getInstance().getProviderModule().getConferenceService().inviteParticipants(roomId, invitees, listener);
    }

    @Override
    public void join(
            String roomId,
            String participantName,
            KandyResponseListener listener
    )
    {

        KandyCore.getInstance().getProviderModule().getConferenceService().removeParticipant(roomId, participantName, listener);
    }

    /**
     * Leaving maps to leaveConference and needs only the roomId; the caller's identity is not
     * passed from here.
     */
    @Override
    public void leave(
            String roomId,
            KandyResponseListener listener)
    {

        KandyCore.getInstance().getProviderModule().getConferenceService().leaveConference(roomId, listener);
    }

    /**
     * Registration is held by the conference service, not by this class;
     * unregisterNotificationListener below forwards to the matching removal.
     */
    @Override
    public void registerNotificationListener(IKandyMultiPartyConferenceNotificationListener multiPartyConferenceNotificationListener) {

        KandyCore.getInstance().getProviderModule().getConferenceService().registerNotificationListener(multiPartyConferenceNotificationListener);
    }

    @Override
    public void unregisterNotificationListener(IKandyMultiPartyConferenceNotificationListener multiPartyConferenceNotificationListener) {

        KandyCore.getInstance().getProviderModule().getConferenceService().unregisterNotificationListener(multiPartyConferenceNotificationListener);
    }

    /**
     * Actions are addressed by participantId alone, with no roomId, and the whole list is
     * forwarded as given.
     */
    @Override
    public void updateParticipantActions(
            String participantId,
            List<KandyMultiPartyConferenceParticipantActionParmas> actions,
            KandyMultiPartyConferenceUpdateParticipantActionsListener listener)
    {

        KandyCore.getInstance().getProviderModule().getConferenceService().updateParticipantActions(participantId, actions, listener);
    }

    /**
     * Renaming maps to changeParticipantName and, unlike action updates, needs the roomId as well
     * as the participantId.
     */
    @Override
    public void updateParticipantName(
            String roomId,
            String participantId,
            String participantName,
            KandyResponseListener listener)
    {

        KandyCore.getInstance().getProviderModule().getConferenceService().changeParticipantName(roomId, participantId, participantName, listener);
    }
}
