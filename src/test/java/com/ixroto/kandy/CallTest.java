/*
 * Runs the SDK's call jobs between two phones logged in at a local server. These cover a voice
 * call answered, held, unheld and hung up, calls ended or rejected before an answer, calls
 * announced by push, a PSTN call and DID association, plus a round trip of call statistics through
 * JSON. Each Phone records its listener answers as strings of the form name[arguments], which
 * await takes out one at a time while running the main looper. Every phone made by login is logged
 * out after the test.
 */
package com.ixroto.kandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixroto.kandy.api.services.calls.statistics.KandyCallStatistics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The SDK's call jobs between two users logged in against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest extends SdkStandIns {
    /**
     * Filled only by login; a phone made by Phone.of alone is not kept here and is never logged
     * out.
     */
    private final List<Phone> phones = new ArrayList<Phone>();

    @After
    public void logOut() {
        // Awaiting both outcomes lets a failed logout end the wait at once instead of after the
        // twenty-second timeout.
        for (Phone phone : phones) {
            phone.logout();
            await(phone, "onLogoutSucceeded", "logoutFailed");
        }
        phones.clear();
    }

    private static String host() {
        return "http://127.0.0.1:" + SdkSupport.kandy.getPort();
    }

    private Phone login(String user, String password) {
        Phone phone = Phone.of();
        phones.add(phone);
        phone.login(host(), SdkSupport.API_KEY, SdkSupport.API_SECRET,
                user + "@example.org", password);
        // Awaiting the failure name too means a refused login fails this assert at once, with its
        // arguments shown. Success carries no arguments, hence "[]".
        assertEquals("onLoginSucceeded[]", await(phone, "onLoginSucceeded", "loginFailed"));
        return phone;
    }

    @Test
    public void aCallsBBAnswersAHoldsAndUnholdsBHangsUp() {
        Phone alice = login("alice", "alice123");
        Phone bob = login("bob", "bob123");
        alice.callVoip("bob@example.org");
        assertEquals("onIncomingCall[alice@example.org]", await(bob, "onIncomingCall"));
        await(alice, "onCallStateChanged[RINGING]");

        bob.respond("accept");
        assertEquals("acceptSucceeded[]", await(bob, "acceptSucceeded", "acceptFailed"));
        await(alice, "onCallStateChanged[TALKING]");

        alice.hold();
        assertEquals("holdSucceeded[]", await(alice, "holdSucceeded", "holdFailed"));
        await(bob, "onCallStateChanged[REMOTELY_HELD]");
        // B's side of the hold finishes after it tells its listener; an unhold before that would
        // meet it (glare, 491).
        pause(1000);
        alice.unhold();
        assertEquals("unholdSucceeded[]", await(alice, "unholdSucceeded", "unholdFailed"));
        await(bob, "onCallStateChanged[TALKING]");

        bob.hangup();
        assertEquals("hangupSucceeded[]", await(bob, "hangupSucceeded", "hangupFailed"));
        await(alice, "onCallStateChanged[TERMINATED]");
    }

    @Test
    public void callStatisticsAreReadBackFromTheirJson() throws Exception {
        KandyCallStatistics stats = new KandyCallStatistics();
        // The copy below is filled from the first object's toJson, so 1200 and 3400 must survive
        // both a write and a read to come back out of the copy's own JSON.
        stats.initFromJson(new JSONObject("{\"audio\":{\"send\":{\"audioSendBytesSent\":1200}},"
                + "\"video\":{\"send\":{\"videoSendBytesSent\":3400}}}"));
        KandyCallStatistics copy = new KandyCallStatistics();
        copy.initFromJson(stats.toJson());
        assertEquals(1200, copy.toJson().getJSONObject("audio").getJSONObject("send").getLong("audioSendBytesSent"));
        assertEquals(3400, copy.toJson().getJSONObject("video").getJSONObject("send").getLong("videoSendBytesSent"));
    }

    @Test
    public void aCallEndedBeforeItIsAnsweredIsMissedByTheCallee() {
        Phone alice = login("alice", "alice123");
        Phone bob = login("bob", "bob123");
        alice.callVoip("bob@example.org");
        await(bob, "onIncomingCall[alice@example.org]");
        await(bob, "onCallStateChanged[RINGING]");
        // The caller hangs up while the callee is still RINGING, so the callee sees TERMINATED
        // followed by a missed call from the caller.
        alice.hangup();
        await(bob, "onCallStateChanged[TERMINATED]");
        assertEquals("onMissedCall[alice@example.org]", await(bob, "onMissedCall"));
    }

    @Test
    public void aPassiveIncomingCallRejectedEndsTheCallersCallAndOneEndedByTheCallerIsMissed() {
        Phone alice = login("alice", "alice123");
        Phone bob = login("bob", "bob123");
        bob.push("bob-push-token");
        assertEquals("pushSucceeded[]", await(bob, "pushSucceeded", "pushFailed"));
        try {
            alice.callVoip("bob@example.org");
            await(alice, "onCallStateChanged[RINGING]");
            // Exactly one push is expected for this call, and handing it to the callee's phone is
            // what raises onIncomingCall.
            List<Map<String, String>> pushes = SdkSupport.kandy.chats.takePushes("bob-push-token");
            assertEquals(1, pushes.size());
            bob.handlePush(pushes.get(0));
            assertEquals("onIncomingCall[alice@example.org]", await(bob, "onIncomingCall"));
            bob.respond("reject");
            assertEquals("rejectSucceeded[]", await(bob, "rejectSucceeded", "rejectFailed"));
            await(alice, "onCallStateChanged[TERMINATED]");

            alice.callVoip("bob@example.org");
            await(alice, "onCallStateChanged[RINGING]");
            assertEquals(1, SdkSupport.kandy.chats.takePushes("bob-push-token").size());
            alice.hangup();
            await(alice, "onCallStateChanged[TERMINATED]");
            // The push for the cancelled call comes after the caller's TERMINATED, so this polls
            // up to 100 times, 100 ms apart (about ten seconds). The last result, possibly empty,
            // is left in pushes for the assert below.
            for (int i = 0; i < 100 && (pushes = SdkSupport.kandy.chats.takePushes("bob-push-token")).isEmpty(); i++) {
                pause(100);
            }
            assertEquals(1, pushes.size());
            bob.handlePush(pushes.get(0));
            assertEquals("onMissedCall[alice@example.org]", await(bob, "onMissedCall"));
        } finally {
            // Runs even when an assert above fails, so the token is cleared and the user gets no
            // pushes in later tests.
            bob.push(null);
            await(bob, "pushSucceeded", "pushFailed");
        }
    }

    @Test
    public void aPassiveIncomingCallAcceptedIsAnsweredWhenItsCallArrives() {
        Phone alice = login("alice", "alice123");
        Phone bob = login("bob", "bob123");
        bob.push("bob-push-token");
        assertEquals("pushSucceeded[]", await(bob, "pushSucceeded", "pushFailed"));
        try {
            alice.callVoip("bob@example.org");
            await(alice, "onCallStateChanged[RINGING]");
            // Accepting answers the call once it reaches the callee's phone, and the caller then
            // goes to TALKING.
            bob.handlePush(SdkSupport.kandy.chats.takePushes("bob-push-token").get(0));
            assertEquals("onIncomingCall[alice@example.org]", await(bob, "onIncomingCall"));
            bob.respond("accept");
            assertEquals("acceptSucceeded[]", await(bob, "acceptSucceeded", "acceptFailed"));
            await(alice, "onCallStateChanged[TALKING]");
            alice.hangup();
            await(bob, "onCallStateChanged[TERMINATED]");
        } finally {
            bob.push(null);
            await(bob, "pushSucceeded", "pushFailed");
        }
    }

    @Test
    public void aPstnCallDialsTheNumberBehindThePstnPrefix() {
        Phone alice = login("alice", "alice123");
        alice.callPstn("5551234");
        await(alice, "onCallStateChanged[TERMINATED]");
        // SdkSupport.mobile records what was dialled for the user; the digits given to callPstn
        // must appear there after the prefix.
        assertEquals("<sip:715551234@example.org>", SdkSupport.mobile.dialled("alice"));
    }

    @Test
    public void aDidIsAssociatedWithOneUserAtATimeAndNotWithoutAToken() {
        Phone alice = login("alice", "alice123");
        Phone bob = login("bob", "bob123");
        alice.associateDID("15550100");
        assertEquals("associateDIDSucceeded[]", await(alice, "associateDIDSucceeded", "associateDIDFailed"));
        bob.associateDID("15550100");
        // While one user holds the DID, the other's attempt fails with a first argument starting
        // 2002. The same code answers that user's attempt to release it below.
        assertTrue(await(bob, "associateDIDSucceeded", "associateDIDFailed").startsWith("associateDIDFailed[2002"));
        bob.disassociateDID("15550100");
        assertTrue(await(bob, "disassociateDIDSucceeded", "disassociateDIDFailed").startsWith("disassociateDIDFailed[2002"));
        alice.disassociateDID("15550100");
        assertEquals("disassociateDIDSucceeded[]", await(alice, "disassociateDIDSucceeded", "disassociateDIDFailed"));

        // Initialized but never logged in, so it has no token.
        Phone notLoggedIn = Phone.of();
        notLoggedIn.initialize(host(), SdkSupport.API_KEY, SdkSupport.API_SECRET);
        notLoggedIn.associateDID("15550100");
        String refused = await(notLoggedIn, "associateDIDSucceeded", "associateDIDFailed");
        assertTrue(refused, refused.startsWith("associateDIDFailed[60001"));
    }

    private static void pause(long millis) {
        // The wait is by wall clock. Idling the main looper every 20 ms lets answers posted during
        // the pause run.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The next unseen event of one of the names (or with the name's arguments), skipping others, running the main looper while
     * waiting; fails after twenty seconds.
     */
    static String await(Phone phone, String... names) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Idling first runs any posted listener calls, so their events are in the list before
            // it is scanned.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (phone.events()) {
                // The outer loop runs over events, so the earliest event matching any of the names
                // wins, whatever the order of the names.
                for (int i = 0; i < phone.events().size(); i++) {
                    for (String name : names) {
                        // A name without "[" is matched up to its bracket, so "holdSucceeded"
                        // takes "holdSucceeded[]" but not a longer name that only begins with it.
                        // A name with "[" must match as written, arguments included.
                        if (phone.events().get(i).startsWith(name.contains("[") ? name : name + "[")) {
                            // Removing the event means no later await returns it again, while
                            // skipped events stay for later calls.
                            return phone.events().remove(i);
                        }
                    }
                }
            }
            // The deadline is checked after a full scan, so an event already present is still
            // returned on the last try.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + Arrays.toString(names) + "; seen " + phone.events());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
