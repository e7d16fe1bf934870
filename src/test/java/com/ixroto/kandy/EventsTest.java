/*
 * Builds a chat history and then drives the events service over it. One account sends three chats
 * to a second account, and the second account sends one to a third. From the second account's view
 * the test lists conversations, pages the history and pulls all conversations with messages. It
 * then deletes one history event and one conversation, and finally deletes everything. Request
 * outcomes go to calls, while pulled messages and deletion notices go to events through the
 * registered listeners. Order is therefore checked within each record but not between them.
 */
package com.ixroto.kandy;

import static org.junit.Assert.assertEquals;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.IKandyMessage;
import com.ixroto.kandy.api.services.chats.KandyChatMessage;
import com.ixroto.kandy.api.services.chats.KandyChatServiceNotificationListener;
import com.ixroto.kandy.api.services.events.IKandyConversation;
import com.ixroto.kandy.api.services.events.IKandySumOfConversation;
import com.ixroto.kandy.api.services.events.KandyAllConversationsListener;
import com.ixroto.kandy.api.services.events.KandyAllConverstionWithMessagesListener;
import com.ixroto.kandy.api.services.events.KandyConversationsDeletedEvent;
import com.ixroto.kandy.api.services.events.KandyEventsServiceNotificationListener;
import com.ixroto.kandy.api.services.events.KandyHistoryEventsDeletedEvent;
import com.ixroto.kandy.api.services.events.KandyPullHistoryEventsListner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's events jobs (conversations, history, their deletion) against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends SdkInitialized {

    @Test
    public void conversationsAndHistoryAreListedPagedAndDeleted() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        ChatTest.signUpAs(calls, "alice");
        // Each send is awaited before the next, so the three messages reach the server in the
        // order one, two, three, which the paging below depends on.
        for (String text : Arrays.asList("one", "two", "three")) {
            Kandy.getServices().getChatService().sendChat(new KandyChatMessage(ChatTest.record("bob"), text), ChatTest.response(calls));
            assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        }
        // Signing up as the receiver makes every later call act for this account.
        ChatTest.signUpAs(calls, "bob");
        // A chat to a third account gives the receiver a second conversation, so two conversations
        // are expected.
        Kandy.getServices().getChatService().sendChat(new KandyChatMessage(ChatTest.record("carol"), "hi carol"), ChatTest.response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        SdkSupport.Calls events = new SdkSupport.Calls();
        List<IKandyMessage> received = new ArrayList<IKandyMessage>();
        // The chat listener adds each delivered message to received and records onChatReceived in
        // events; history pulls deliver their messages this way.
        KandyChatServiceNotificationListener chats = ChatTest.chats(events, received);
        Kandy.getServices().getChatService().registerNotificationListener(chats);
        KandyEventsServiceNotificationListener deletions = deletions(events);
        Kandy.getServices().getEventsService().registerNotificationListener(deletions);

        Kandy.getServices().getEventsService().getAllConversations(new KandyAllConversationsListener() {
            @Override
            public void onResponseSucceded(IKandySumOfConversation sum, ArrayList<IKandyConversation> conversations) {
                calls.add("onResponseSucceded", sum.getTotalNumOfConversations(), uris(conversations));
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        // The total is 2, and the uris are compared in the order uris collects them.
        assertEquals("onResponseSucceded[2, [alice@example.org, carol@example.org]]", calls.await("onResponseSucceded", "onRequestFailed"));

        KandyRecord alice = ChatTest.record("alice");
        // Pulling 2 from 0 is expected to return the two newest messages with hasMore true, since
        // 3 exist.
        Kandy.getServices().getEventsService().pullHistoryEvents(alice, 2, 0, false, history(calls));
        assertEquals("onResponseSucceded[true]", calls.await("onResponseSucceded", "onRequestFailed"));
        assertEquals("onChatReceived[alice@example.org, CONTACT, two]", events.await("onChatReceived"));
        // Within a page, messages are expected oldest first: two, then three.
        assertEquals("onChatReceived[alice@example.org, CONTACT, three]", events.await("onChatReceived"));
        // received.get(0) is the "two" message. With its timestamp as the start and a limit of 5,
        // only "one" remains, so hasMore is false.
        Kandy.getServices().getEventsService().pullHistoryEvents(alice, 5, received.get(0).getTimestamp(), false, history(calls));
        assertEquals("onResponseSucceded[false]", calls.await("onResponseSucceded", "onRequestFailed"));
        assertEquals("onChatReceived[alice@example.org, CONTACT, one]", events.await("onChatReceived"));

        Kandy.getServices().getEventsService().pullAllConversationsWithMessages(3, 0, true, new KandyAllConverstionWithMessagesListener() {
            @Override
            public void onResponseSucceded(boolean hasMoreEvents, IKandySumOfConversation sum, ArrayList<IKandyConversation> conversations) {
                calls.add("onResponseSucceded", hasMoreEvents, sum.getTotalNumOfConversations());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        // Up to 3 per conversation over 2 conversations is still expected to report more events,
        // and only one chat notification is awaited.
        assertEquals("onResponseSucceded[true, 2]", calls.await("onResponseSucceded", "onRequestFailed"));
        assertEquals("onChatReceived[alice@example.org, CONTACT, one]", events.await("onChatReceived"));

        // received.get(0) is still the "two" message, so its UUID is the one history event deleted
        // here.
        Kandy.getServices().getEventsService().deleteHistoryEvents(
                Arrays.asList(received.get(0).getUUID().toString()), alice, ChatTest.response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        Kandy.getServices().getEventsService().deleteConversations(Arrays.asList(ChatTest.record("carol")), ChatTest.response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        // The deletion notices are expected only after pending events are pulled, so they are
        // awaited after this call.
        Kandy.getServices().getEventsService().pullPendingEvents(ChatTest.response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        // The notice names the sender's conversation and lists exactly the one deleted UUID.
        assertEquals("onHistoryEventsDeleted[alice@example.org, [" + received.get(0).getUUID() + "]]", events.await("onHistoryEventsDeleted"));
        // Only the conversation with the third account is reported deleted.
        assertEquals("onConversationsDeleted[[carol@example.org]]", events.await("onConversationsDeleted"));

        Kandy.getServices().getEventsService().deleteAllConversations(ChatTest.response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
        // After deleteAllConversations, history for the sender is expected to be empty, with
        // hasMore false.
        Kandy.getServices().getEventsService().pullHistoryEvents(alice, 5, 0, false, history(calls));
        assertEquals("onResponseSucceded[false]", calls.await("onResponseSucceded", "onRequestFailed"));
        Kandy.getServices().getEventsService().pullPendingEvents(ChatTest.response(calls));
        // Only the sender's conversation is reported now, because the other one was deleted
        // earlier.
        assertEquals("onConversationsDeleted[[alice@example.org]]", events.await("onConversationsDeleted"));
        // The services are reached through Kandy.getServices(), so both listeners stay registered
        // after this test unless they are removed here.
        Kandy.getServices().getEventsService().unregisterNotificationListener(deletions);
        Kandy.getServices().getChatService().unregisterNotificationListener(chats);
    }

    /**
     * The uris keep the order of the conversation list, so the assertion also checks that order.
     */
    private static List<String> uris(List<IKandyConversation> conversations) {
        List<String> uris = new ArrayList<String>();
        for (IKandyConversation conversation : conversations) {
            uris.add(conversation.getConversationKandyRecord().getUri());
        }
        return uris;
    }

    /**
     * This listener records only hasMore; the pulled messages arrive through the chat notification
     * listener.
     */
    private static KandyPullHistoryEventsListner history(SdkSupport.Calls calls) {
        return new KandyPullHistoryEventsListner() {
            @Override
            public void onResponseSucceded(boolean hasMoreEvents) {
                calls.add("onResponseSucceded", hasMoreEvents);
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }

    private static KandyEventsServiceNotificationListener deletions(SdkSupport.Calls calls) {
        return new KandyEventsServiceNotificationListener() {
            @Override
            public void onHistoryEventsDeleted(KandyHistoryEventsDeletedEvent deleted) {
                calls.add("onHistoryEventsDeleted", deleted.getConversationId().getUri(), deleted.getDeletedEvents());
            }

            @Override
            public void onConversationsDeleted(KandyConversationsDeletedEvent deleted) {
                List<String> uris = new ArrayList<String>();
                // Each deleted conversation is cast to KandyRecord, and the uris are recorded in
                // the order they are delivered.
                for (Object record : deleted.getDeletedConversations()) {
                    uris.add(((KandyRecord) record).getUri());
                }
                calls.add("onConversationsDeleted", uris);
            }
        };
    }
}
