/*
 * Drives the multi-party conference service through two scenarios: one user's room lifecycle
 * (create with a PIN, join, rename, participant actions, leave, destroy), and invitations whose
 * notifications reach another user. Every listener callback records its name and arguments into
 * the shared calls log. The test then waits with calls.await on the names it expects and compares
 * the text it gets back, such as room[id, true]. Room ids are cut out of that text, so later steps
 * depend on the create callback recording the conference id first. Each scenario logs in before
 * using the service and logs out at the end.
 */
package com.ixroto.kandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.mpv.IKandyMultiPartyConferenceParticipant;
import com.ixroto.kandy.api.services.mpv.IKandyMultiPartyConferenceRoomDetails;
import com.ixroto.kandy.api.services.mpv.IKandyMultiPartyConferenceService;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceActionType;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceAnnotation;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceCreateAndInviteListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceCreateListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceFailedInvitees;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceInviteListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceInvitees;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceOrientation;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantActionParmas;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantFailedActionParmas;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceRoom;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceRoomDetailsListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceSuccessfullInvitees;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceUpdateParticipantActionsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's multi-party conference jobs against the stand-ins, alice's room.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest extends SdkStandIns {
    /**
     * The calls log is taken from the user helper so that listeners here and the helper's own
     * login and push steps record into one log that await reads.
     */
    private final UserServicesTest user = new UserServicesTest();
    private final SdkSupport.Calls calls = user.calls;

    /**
     * Covers one user's whole room: the participant list is read back after each change, so every
     * step checks the state it left behind.
     */
    @Test
    public void aRoomIsMadeWithItsSettingsJoinedControlledAndDestroyed() throws Exception {
        user.logIn();
        IKandyMultiPartyConferenceService rooms = Kandy.getServices().getMultiPartyConferenceService();
        // A PIN is requested (first argument true), so the success callback is expected to record
        // true for a non-null pin code.
        rooms.createRoom(true, KandyMultiPartyConferenceAnnotation.NONE, new KandyMultiPartyConferenceOrientation(
                KandyMultiPartyConferenceOrientation.Initial.PORTRAIT, KandyMultiPartyConferenceOrientation.Status.FIXED), new KandyMultiPartyConferenceCreateListener() {
            @Override
            public void onRequestSuceeded(KandyMultiPartyConferenceRoom room) {
                calls.add("room", room.getConferenceId(), room.getRoomPinCode() != null);
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        // Waiting on both names makes a failed request return its own entry, so the assertion
        // message shows the error code and text.
        String created = calls.await("room", "onRequestFailed");
        assertTrue(created, created.endsWith(", true]"));
        // Takes the text between "room[" and the first comma, for example "room[r3, true]" gives
        // "r3".
        String room = created.substring("room[".length(), created.indexOf(','));

        rooms.join(room, "Al", calls.done());
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        // Right after this user joins an otherwise empty room, the first participant in the
        // details is this user.
        String participant = details(room).get(0).getParticipantId();
        rooms.updateParticipantName(room, participant, "Alice A.", calls.done());
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        // One action targets the real participant and one targets "p0", which is expected to match
        // no participant, so the listener should get one done and one failed entry.
        rooms.updateParticipantActions(room, Arrays.asList(new KandyMultiPartyConferenceParticipantActionParmas(participant, KandyMultiPartyConferenceActionType.MUTE),
                new KandyMultiPartyConferenceParticipantActionParmas("p0", KandyMultiPartyConferenceActionType.HOLD)),
                new KandyMultiPartyConferenceUpdateParticipantActionsListener() {
                    @Override
                    public void onRequestSuceeded(List<KandyMultiPartyConferenceParticipantActionParmas> done,
                                                  List<KandyMultiPartyConferenceParticipantFailedActionParmas> failed) {
                        calls.add("actions", done, failed);
                    }

                    @Override
                    public void onRequestFailed(int code, String error) {
                        calls.add("onRequestFailed", code, error);
                    }
                });
        // The expected text follows the toString formats of the action parameters and of the
        // failure's error (reason "No such participant", code 404).
        assertEquals("actions[[ParticipantActionParmas [ParticipantId=" + participant + ", ActionType=mute]], [FailedActionParmas [ParticipantAction="
                + "ParticipantActionParmas [ParticipantId=p0, ActionType=hold], Error=KandyError [mReason=No such participant, mErrorCode=404]]]]",
                calls.await("actions", "onRequestFailed"));
        // Checks both earlier changes at once: the new nickname and the audio state "incoming"
        // that MUTE leaves.
        IKandyMultiPartyConferenceParticipant renamed = details(room).get(0);
        assertEquals("Alice A. incoming", renamed.getNickName() + " " + renamed.getAudioState());

        rooms.leave(room, calls.done());
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        // Leaving removes this user's participant, so the room is expected to report no
        // participants while it still exists.
        assertEquals(0, details(room).size());
        rooms.destroyRoom(room, calls.done());
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        rooms.getRoomDetails(room, roomDetails());
        // After destroyRoom the room id is unknown, so the details request is expected to fail
        // with a code starting 2002; the error text that follows the code is not checked.
        assertTrue(calls.await("details", "onRequestFailed").startsWith("onRequestFailed[2002"));
        user.logOut();
    }

    /**
     * Alice creates a room and invites two users by chat, then bob is notified of the invite,
     * joins, and alice is notified of the join.
     */
    @Test
    public void inviteesAreInvitedAndReachTheirListenersAndAnEmptyRoomIdIsRefused() throws Exception {
        user.logIn();
        IKandyMultiPartyConferenceService rooms = Kandy.getServices().getMultiPartyConferenceService();
        // Only chat invitees are given (call, SMS and e-mail are null): one existing user and one
        // address expected to be unknown.
        KandyMultiPartyConferenceInvitees invitees = new KandyMultiPartyConferenceInvitees(
                new ArrayList<KandyRecord>(Arrays.asList(new KandyRecord("bob@example.org"), new KandyRecord("nobody@example.org"))), null, null, null);
        // No PIN is requested (false) and no orientation is given (null).
        rooms.createRoomAndInvite(false, KandyMultiPartyConferenceAnnotation.ALL, invitees, null, new KandyMultiPartyConferenceCreateAndInviteListener() {
            @Override
            public void onRequestSuceeded(KandyMultiPartyConferenceRoom room, KandyMultiPartyConferenceSuccessfullInvitees ok,
                                          KandyMultiPartyConferenceFailedInvitees failed) {
                // Records the room id, the first successful chat invitee, how many chat
                // invitations failed, and the first failure's code and reason, in that order, for
                // the suffix check below.
                calls.add("room", room.getConferenceId(), ok.getInviteByChat().get(0).getUri(), failed.getInviteByChat().size(),
                        failed.getInviteByChat().get(0).getErrorCode(), failed.getInviteByChat().get(0).getReason());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        String created = calls.await("room", "onRequestFailed");
        assertTrue(created, created.endsWith(", bob@example.org, 1, 404, No such user]"));
        String room = created.substring("room[".length(), created.indexOf(','));
        // An empty room id is expected to be refused through onRequestFailed with a code starting
        // 2002, so "invited" should never be recorded.
        rooms.invite("", invitees, new KandyMultiPartyConferenceInviteListener() {
            @Override
            public void onRequestSuceeded(KandyMultiPartyConferenceSuccessfullInvitees ok, KandyMultiPartyConferenceFailedInvitees failed) {
                calls.add("invited");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertTrue(calls.await("invited", "onRequestFailed").startsWith("onRequestFailed[2002"));
        user.logOut();

        user.logIn("bob");
        List<String> seen = new ArrayList<String>();
        // A dynamic proxy implements every notification callback at once: each records its method
        // name and the conference id of its event argument.
        com.ixroto.kandy.api.services.mpv.IKandyMultiPartyConferenceNotificationListener listener =
                (com.ixroto.kandy.api.services.mpv.IKandyMultiPartyConferenceNotificationListener) java.lang.reflect.Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[] {com.ixroto.kandy.api.services.mpv.IKandyMultiPartyConferenceNotificationListener.class},
                        (proxy, method, args) -> {
                            // hashCode, equals and toString are answered here so they never reach
                            // the cast below, which needs an event as the first argument and would
                            // fail for these calls.
                            if (method.getDeclaringClass() == Object.class) {
                                return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                        : method.getName().equals("equals") ? proxy == args[0] : "listener";
                            }
                            calls.add(method.getName(), ((com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceEvent) args[0]).getConferenceId());
                            return null;
                        });
        rooms.registerNotificationListener(listener);
        // Pushing bob's pending events lets the registered listener receive the invitation queued
        // when alice invited him.
        user.push("bob");
        assertEquals("onInviteRecieved[" + room + "]", calls.await("onInviteRecieved"));
        // Joining with a null nickname leaves the participant's name to the service.
        rooms.join(room, null, calls.done());
        assertEquals("done[]", calls.await("done", "onRequestFailed"));
        user.logOut();
        // The listener stays registered across the new login, and this test relies on that to
        // receive alice's notice that bob joined.
        user.logIn("alice");
        user.push("alice");
        assertEquals("onParticipantJoinedRoom[" + room + "]", calls.await("onParticipantJoinedRoom"));
        rooms.unregisterNotificationListener(listener);
        user.logOut();
    }

    /**
     * Reads the room's participants, failing the test if the details request fails. The list is
     * passed out through got because an anonymous listener cannot assign a local variable.
     */
    private List<IKandyMultiPartyConferenceParticipant> details(String room) throws Exception {
        List<List<IKandyMultiPartyConferenceParticipant>> got = new ArrayList<List<IKandyMultiPartyConferenceParticipant>>();
        Kandy.getServices().getMultiPartyConferenceService().getRoomDetails(room, new KandyMultiPartyConferenceRoomDetailsListener() {
            @Override
            public void onRequestSuceeded(IKandyMultiPartyConferenceRoomDetails details) {
                got.add(details.getParticipants());
                calls.add("details");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        // The "details" entry is recorded only after the participants are stored in got, so
        // got.get(0) is filled once this wait returns it.
        assertEquals("details[]", calls.await("details", "onRequestFailed"));
        return got.get(0);
    }

    /**
     * A details listener that records only the outcome, for checks where the participants don't
     * matter, such as after the room is destroyed.
     */
    private KandyMultiPartyConferenceRoomDetailsListener roomDetails() {
        return new KandyMultiPartyConferenceRoomDetailsListener() {
            @Override
            public void onRequestSuceeded(IKandyMultiPartyConferenceRoomDetails details) {
                calls.add("details");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }
}
