/*
 * Checks instant messages, presence and the address book for alice and bob, who are both
 * registered for IM and Presence on a new MobileServer for each test. Each test sets the listener
 * it needs on one service, sends requests and reads the answers from awaited events, whose
 * arguments are what the listener received. Errors raised by a request itself come back out of
 * MobileUser.call as a RuntimeException whose cause carries the error code.
 */
package com.ixroto.mobile;

import static com.ixroto.mobile.MobileUser.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.mobile.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private MobileServer server;
    private MobileUser alice;
    private MobileUser bob;

    @Before
    public void registerBoth() throws Exception {
        server = new MobileServer(0, 1);
        server.start();
        alice = new MobileUser("alice", "alice123", server.getPort(), 30);
        bob = new MobileUser("bob", "bob123", server.getPort(), 30);
        assertEquals("onSuccess", alice.register("IM", "Presence").name);
        assertEquals("onSuccess", bob.register("IM", "Presence").name);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void instantMessageSentAndReceived() {
        String listener = "com.ixroto.mobile.api.services.im.ImApplicationListener";
        call(alice.service("getIMService"), "setIMApplication", alice.listener(listener));
        call(bob.service("getIMService"), "setIMApplication", bob.listener(listener));

        // The message is created on alice's IM service and goes out only when send is called.
        Object message = call(alice.service("getIMService"), "createOutGoingIM", "Hello Bob", "bob");
        call(message, "send");

        Object received = bob.await("incomingIM").args[0];
        assertEquals("Hello Bob", call(received, "getMessage"));
        assertEquals("alice", call(received, "getFromAddress"));
        // Either event ends the wait. The object that comes back must equal the message alice
        // created.
        Object sent = alice.await("sendSucceeded", "sendFailure").args[0];
        assertEquals(message, sent);
    }

    @Test
    public void presenceChangedAndSeen() {
        String listener = "com.ixroto.mobile.api.services.presence.PresenceApplicationListener";
        call(alice.service("getPresenceService"), "setPresenceApplicationListener", alice.listener(listener));
        call(bob.service("getPresenceService"), "setPresenceApplicationListener", bob.listener(listener));

        // Alice gets retrieveSucceeded and then an onPresenceStateChanged for bob's current state.
        // That first state event is awaited here, before bob changes status, so the later await
        // gets the event for the change.
        call(alice.service("getPresenceService"), "retrievePresence", "bob");
        alice.await("retrieveSucceeded");
        Object before = alice.await("onPresenceStateChanged").args[0];
        assertEquals("bob", call(before, "getContactName"));

        // The state constant is looked up by enum and name through bob.constant, and alice's event
        // reports it under the same name.
        call(bob.service("getPresenceService"), "changePresenceStatus",
                bob.constant("com.ixroto.mobile.api.utilities.Constants$PresenceStates", "ON_THE_PHONE"), "in a meeting call");
        Object after = alice.await("onPresenceStateChanged").args[0];
        assertEquals("bob", call(after, "getContactName"));
        assertEquals("ON_THE_PHONE", call(after, "getState").toString());
    }

    @Test
    public void addressBookRetrievedAndDirectorySearched() {
        Object addressBook = alice.service("getAddressBookServiceService");
        call(addressBook, "setAddressBookApplicationListener", alice.listener("com.ixroto.mobile.api.services.addressbook.AddressBookApplicationListener"));

        call(addressBook, "retrieve");
        // Either event ends the wait, but the first argument is cast to a list. For alice the
        // server holds two contacts, with bob first.
        List<?> contacts = (List<?>) alice.await("retrieveSucceed", "retrieveFailure").args[0];
        assertEquals(2, contacts.size());
        assertEquals("bob", call(contacts.get(0), "getPrimaryContact"));
        assertEquals("Bob", call(contacts.get(0), "getFirstName"));

        call(addressBook, "searchDirectory", "Dan",
                alice.constant("com.ixroto.mobile.api.utilities.Constants$AddressBookSearchType", "SEARCHTYPE_LASTNAME"));
        MobileUser.Event found = alice.await("searchDirectorySucceed", "searchDirectoryFailure");
        assertEquals("searchDirectorySucceed", found.name);
        // searchDirectorySucceed carries a count and then the list. A last-name search for "Dan"
        // finds one contact, carol.
        assertEquals(1, found.args[0]);
        assertEquals("carol", call(((List<?>) found.args[1]).get(0), "getPrimaryContact"));

        // A search with a null type throws from the call itself. Reaching fail means the request
        // went out, and the caught exception's cause must have error code 4006.
        try {
            call(addressBook, "searchDirectory", "Dan", null);
            fail("a search with no type was sent");
        } catch (RuntimeException e) {
            assertEquals(4006, call(e.getCause(), "getErrorCode"));
        }
    }
}
