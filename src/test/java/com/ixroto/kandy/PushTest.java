/*
 * Checks the SDK's push path from end to end. Chats sent to a user who enabled push are queued by
 * the local chat server under that user's device token. The test takes the queued payloads and
 * hands them to the push service as an app's receiver would, and the SDK turns each one into a
 * chat event. The second test feeds payloads that are not SDK events and checks that each is
 * refused with a failure code. Both tests rely on SdkInitialized to initialize the SDK first.
 */
package com.ixroto.kandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.chats.IKandyMessage;
import com.ixroto.kandy.api.services.chats.KandyChatMessage;
import com.ixroto.kandy.api.services.chats.KandyChatServiceNotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's push jobs against the stand-ins: the stand-in queues the pushes that its push service
 * would carry to a registered device, and the test hands them to the SDK as the app would.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends SdkInitialized {

    /**
     * Bob enables push before Alice sends, so both chats are queued under bob-push-token. Bob then
     * signs up again and registers the chat listener before any push is handled, so no chat event
     * is lost. Chat events go to a second Calls object, so they and the request answers are
     * awaited separately.
     */
    @Test
    public void aPushOfAMessageBecomesAChatEventUntilPushIsDisabled() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        ChatTest.signUpAs(calls, "bob");
        Kandy.getServices().getPushService().enablePushNotification("bob-push-token", "FCM", ChatTest.response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        send(calls, "first");
        send(calls, "second");

        ChatTest.signUpAs(calls, "bob");
        SdkSupport.Calls events = new SdkSupport.Calls();
        KandyChatServiceNotificationListener chats = ChatTest.chats(events, new ArrayList<IKandyMessage>());
        Kandy.getServices().getChatService().registerNotificationListener(chats);
        // The check after disabling push expects an empty queue, so this call takes the queued
        // pushes away rather than only reading them.
        List<Map<String, String>> pushes = SdkSupport.kandy.chats.takePushes("bob-push-token");
        assertEquals(2, pushes.size());
        Kandy.getServices().getPushService().handlePushNotification(RuntimeEnvironment.getApplication(), pushes.get(0), ChatTest.response(calls));
        assertEquals("onChatReceived[alice@example.org, CONTACT, first]", events.await("onChatReceived"));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        // The second push goes through the Intent overload: each data entry becomes a string
        // extra, so both ways of handing over a push are covered.
        Intent intent = new Intent();
        for (Map.Entry<String, String> data : pushes.get(1).entrySet()) {
            intent.putExtra(data.getKey(), data.getValue());
        }
        Kandy.getServices().getPushService().handlePushNotification(RuntimeEnvironment.getApplication(), intent, ChatTest.response(calls));
        assertEquals("onChatReceived[alice@example.org, CONTACT, second]", events.await("onChatReceived"));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));

        Kandy.getServices().getPushService().disablePushNotification("FCM", ChatTest.response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        send(calls, "third");
        assertTrue(SdkSupport.kandy.chats.takePushes("bob-push-token").isEmpty());
        // Unregistering stops this listener from recording chat events in later tests, since the
        // services are reached through the static Kandy entry point.
        Kandy.getServices().getChatService().unregisterNotificationListener(chats);
    }

    /**
     * Only the prefix of each failure entry is checked. A message JSON without event fields and
     * one whose messageType is ping both expect 1005. A payload with no message key, one with
     * pushType normal, and an Intent carrying only a title all expect 2002.
     */
    @Test
    public void aPushThatIsNotAnEventIsRefused() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        Kandy.getServices().getPushService().handlePushNotification(RuntimeEnvironment.getApplication(),
                Map.of("message", "{\"title\":\"news\"}"), ChatTest.response(calls));
        assertTrue(calls.await("onRequestSucceded", "onRequestFailed").startsWith("onRequestFailed[1005"));
        Kandy.getServices().getPushService().handlePushNotification(RuntimeEnvironment.getApplication(),
                Map.of("title", "news"), ChatTest.response(calls));
        assertTrue(calls.await("onRequestSucceded", "onRequestFailed").startsWith("onRequestFailed[2002"));
        Kandy.getServices().getPushService().handlePushNotification(RuntimeEnvironment.getApplication(),
                Map.of("message", "{\"UUID\":\"6f1c1d6e-0000-4000-8000-000000000001\",\"messageType\":\"chat\"}", "pushType", "normal"),
                ChatTest.response(calls));
        assertTrue(calls.await("onRequestSucceded", "onRequestFailed").startsWith("onRequestFailed[2002"));
        Kandy.getServices().getPushService().handlePushNotification(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("title", "news"), ChatTest.response(calls));
        assertTrue(calls.await("onRequestSucceded", "onRequestFailed").startsWith("onRequestFailed[2002"));
        Kandy.getServices().getPushService().handlePushNotification(RuntimeEnvironment.getApplication(),
                Map.of("message", "{\"UUID\":\"6f1c1d6e-0000-4000-8000-000000000002\",\"messageType\":\"ping\"}"),
                ChatTest.response(calls));
        assertTrue(calls.await("onRequestSucceded", "onRequestFailed").startsWith("onRequestFailed[1005"));
    }

    /** Alice sends Bob the text. */
    private static void send(SdkSupport.Calls calls, String text) throws Exception {
        ChatTest.signUpAs(calls, "alice");
        Kandy.getServices().getChatService().sendChat(new KandyChatMessage(ChatTest.record("bob"), text), ChatTest.response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
    }
}
