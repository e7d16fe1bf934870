/*
 * Drives alice, bob and sometimes carol through calls on a new MobileServer for each test,
 * checking the states that both ends of each call report. Set-up registers alice and bob for the
 * Call service and gives each a call listener. Each test then places calls, acts on them and
 * checks the result. Call objects are reached only through MobileUser.call by method name, and
 * events come back through each user's await, which returns the named event with its arguments.
 * After every action the test waits for its success event and then for the expected states on both
 * sides before it takes the next action.
 */
package com.ixroto.mobile;

import static com.ixroto.mobile.MobileUser.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import standin.mobile.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Interface name passed to listener() both for each user's call service and as the per-call
     * listener in dial.
     */
    private static final String LISTENER = "com.ixroto.mobile.api.services.call.CallApplicationListener";

    private MobileServer server;
    private MobileUser alice;
    private MobileUser bob;

    @Before
    public void registerBoth() throws Exception {
        // Each user is given the port read back from getPort, so the users reach whichever port
        // this server is listening on.
        server = new MobileServer(0, 1);
        server.start();
        alice = new MobileUser("alice", "alice123", server.getPort(), 30);
        bob = new MobileUser("bob", "bob123", server.getPort(), 30);
        // Registration is asserted before the listener is set, so a failed registration stops the
        // test here and not in a later wait.
        for (MobileUser user : new MobileUser[]{alice, bob}) {
            assertEquals("onSuccess", user.register("Call").name);
            call(user.service("getCallService"), "setCallApplication", user.listener(LISTENER));
        }
    }

    @After
    public void stopServer() throws Exception {
        // Runs after every test, so each test starts with a new server and new registrations.
        server.stop();
    }

    /**
     * Alice calls bob, the case most tests need.
     */
    private Object dial() {
        return dial("bob");
    }

    /**
     * Places a call from alice and returns it once established. createOutgoingCall does not return
     * the call: it arrives as the first argument of alice's callCreated event. That event must
     * therefore be awaited before establishCall can be made on the call.
     */
    private Object dial(String callee) {
        call(alice.service("getCallService"), "createOutgoingCall", callee, alice.listener(LISTENER),
                alice.listener("com.ixroto.mobile.api.services.call.OutgoingCallCreateInterface"));
        Object outgoing = alice.await("callCreated").args[0];
        call(outgoing, "establishCall", false);
        alice.await("establishCallSucceeded");
        return outgoing;
    }

    /**
     * Gives the state name, for example RINGING or IN_CALL, which awaitState compares against.
     */
    private static String state(Object call) {
        return call(call(call, "getCallState"), "getType").toString();
    }

    /**
     * Waits for the state and, for a call that goes on, for its operations to have finished, as
     * before a user's next action.
     */
    private static void awaitState(Object call, String state) {
        // The failure message is built when awaitState is entered, so its "is" part shows the
        // state at the start of the wait, not at timeout. ENDED needs only the state to match. Any
        // other state also needs the call's operation executor to report IDLE.
        MobileUser.waitFor(() -> state(call).equals(state) && (state.equals("ENDED")
                        || call(call(call, "getOperationExecutor"), "getExecuterState").toString().equals("IDLE")),
                "call state " + state + ", is " + state(call));
    }

    @Test
    public void callAnsweredHeldUnheldAndEnded() {
        // Bob's side of the call is the first argument of his incomingCall event, and its caller
        // address is alice's user name.
        Object outgoing = dial();
        Object incoming = bob.await("incomingCall").args[0];
        assertEquals("alice", call(incoming, "getCallerAddress"));
        // Alice's call shows RINGING before bob answers.
        awaitState(outgoing, "RINGING");

        call(incoming, "acceptCall", false);
        bob.await("acceptCallSucceed");
        awaitState(outgoing, "IN_CALL");
        awaitState(incoming, "IN_CALL");
        assertTrue(((String) call(outgoing, "getCallId")).length() > 0);

        // A hold from alice puts her call ON_HOLD and bob's call REMOTELY_HELD. Unholding returns
        // both calls to IN_CALL.
        call(outgoing, "holdCall");
        alice.await("holdCallSucceed");
        awaitState(outgoing, "ON_HOLD");
        awaitState(incoming, "REMOTELY_HELD");

        call(outgoing, "unHoldCall");
        alice.await("unHoldCallSucceed");
        awaitState(outgoing, "IN_CALL");
        awaitState(incoming, "IN_CALL");

        // The end is made on alice's side and checked on bob's, which must reach ENDED.
        call(outgoing, "endCall");
        alice.await("endCallSucceeded");
        awaitState(incoming, "ENDED");
    }

    @Test
    public void incomingCallRejected() {
        Object outgoing = dial();
        Object incoming = bob.await("incomingCall").args[0];

        // After bob rejects, alice's call ends and its state carries status code 603.
        call(incoming, "rejectCall");
        bob.await("rejectCallSuccedded");
        awaitState(outgoing, "ENDED");
        assertEquals(603, call(call(outgoing, "getCallState"), "getStatusCode"));
    }

    /**
     * Registers a third user with the same call listener as set-up. Only the tests that need carol
     * create her.
     */
    private MobileUser registeredCarol() {
        MobileUser carol = new MobileUser("carol", "carol123", server.getPort(), 30);
        assertEquals("onSuccess", carol.register("Call").name);
        call(carol.service("getCallService"), "setCallApplication", carol.listener(LISTENER));
        return carol;
    }

    @Test
    public void answeredCallTransferredToAThirdUser() {
        MobileUser carol = registeredCarol();
        Object outgoing = dial();
        Object incoming = bob.await("incomingCall").args[0];
        call(incoming, "acceptCall", false);
        awaitState(outgoing, "IN_CALL");
        awaitState(incoming, "IN_CALL");

        // Bob hands the answered call to carol, whose new incoming call shows alice as the caller.
        // Carol accepts before bob's transferCallSucceed is awaited. Afterwards bob's leg is ENDED
        // and the carol and alice calls are IN_CALL.
        call(incoming, "transferCall", "carol");
        Object handedOn = carol.await("incomingCall").args[0];
        assertEquals("alice", call(handedOn, "getCallerAddress"));
        call(handedOn, "acceptCall", false);
        bob.await("transferCallSucceed");
        awaitState(incoming, "ENDED");
        awaitState(handedOn, "IN_CALL");
        awaitState(outgoing, "IN_CALL");
    }

    @Test
    public void heldCallTransferredToTheOtherHeldCallsParty() {
        MobileUser carol = registeredCarol();
        Object toBob = dial("bob");
        Object bobs = bob.await("incomingCall").args[0];
        call(bobs, "acceptCall", false);
        bob.await("acceptCallSucceed");
        awaitState(bobs, "IN_CALL");
        // Alice holds her call to bob before she dials carol, and later holds carol's call too, so
        // both of her calls are on hold when she transfers.
        call(toBob, "holdCall");
        awaitState(bobs, "REMOTELY_HELD");
        Object toCarol = dial("carol");
        Object carols = carol.await("incomingCall").args[0];
        call(carols, "acceptCall", false);
        carol.await("acceptCallSucceed");
        awaitState(carols, "IN_CALL");
        call(toCarol, "holdCall");
        awaitState(carols, "REMOTELY_HELD");
        awaitState(toCarol, "ON_HOLD");

        // Joins the other parties of alice's two calls. Both of alice's legs end while bob and
        // carol stay IN_CALL, and bob ending his call ends carol's, which shows the two are
        // connected to each other.
        call(toBob, "consultativeTransfer", toCarol);
        alice.await("transferCallSucceed");
        awaitState(toBob, "ENDED");
        awaitState(toCarol, "ENDED");
        awaitState(bobs, "IN_CALL");
        awaitState(carols, "IN_CALL");
        call(bobs, "endCall");
        awaitState(carols, "ENDED");
    }

    @Test
    public void twoAnsweredCallsJoined() {
        MobileUser carol = registeredCarol();
        Object toBob = dial("bob");
        call(bob.await("incomingCall").args[0], "acceptCall", false);
        awaitState(toBob, "IN_CALL");
        Object toCarol = dial("carol");
        call(carol.await("incomingCall").args[0], "acceptCall", false);
        awaitState(toCarol, "IN_CALL");

        // The three-way call is built from the two call ids. As in dial, it arrives in a
        // callCreated event before it can be established. Its success event is joinSucceeded, and
        // both original calls end.
        call(alice.service("getCallService"), "createThreeWayCall", call(toBob, "getCallId"), call(toCarol, "getCallId"),
                alice.listener(LISTENER), alice.listener("com.ixroto.mobile.api.services.call.OutgoingCallCreateInterface"));
        Object joined = alice.await("callCreated").args[0];
        call(joined, "establishCall", false);
        alice.await("joinSucceeded");
        awaitState(joined, "IN_CALL");
        awaitState(toBob, "ENDED");
        awaitState(toCarol, "ENDED");
    }

    @Test
    public void videoStoppedRightAfterItStartedOnAHeldAndUnheldCall() {
        // Gives Robolectric's camera shadow two cameras: index 0 with default info and index 1
        // facing front.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        Object outgoing = dial();
        Object incoming = bob.await("incomingCall").args[0];
        call(incoming, "acceptCall", false);
        bob.await("acceptCallSucceed");
        awaitState(outgoing, "IN_CALL");
        // The call goes through hold and unhold first, so video starts on a call that has already
        // been held.
        call(outgoing, "holdCall");
        awaitState(incoming, "REMOTELY_HELD");
        call(outgoing, "unHoldCall");
        awaitState(incoming, "IN_CALL");
        awaitState(outgoing, "IN_CALL");

        call(outgoing, "videoStart");
        // Waiting for either the success or the failure event lets a failed start show up in the
        // assertion on the event name.
        assertEquals("videoStartSucceed", alice.await("videoStartSucceed", "videoStartFailed").name);
        call(outgoing, "videoStop");
        assertEquals("videoStopSucceed", alice.await("videoStopSucceed", "videoStopFailed").name);
        // Right after the stop, alice's media attributes report no local video.
        assertEquals(false, call(call(outgoing, "getMediaAttributes"), "getLocalVideo"));
    }
}
