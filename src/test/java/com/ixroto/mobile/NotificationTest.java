package com.ixroto.mobile;

import static com.ixroto.mobile.MobileUser.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.mobile.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private MobileServer server;

    private MobileUser registeredAlice(int pingSeconds) throws Exception {
        server = new MobileServer(20000 + (int) (Math.random() * 20000), pingSeconds);
        server.start();
        // An idle timeout of 2 s closes a websocket that has no traffic for 4 s.
        MobileUser alice = new MobileUser("alice", "alice123", server.getPort(), 2);
        assertEquals("onSuccess", alice.register("Call", "IM").name);
        alice.await("registrationStateChanged");
        return alice;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        MobileUser.waitFor(() -> System.currentTimeMillis() > end, "time to pass");
    }

    @Test
    public void websocketKeptAliveByTheServersPings() throws Exception {
        MobileUser alice = registeredAlice(1);
        pass(7000);
        synchronized (alice.events) {
            assertFalse(alice.events.toString(), alice.events.toString().contains("DISCONNECTED"));
            assertFalse(alice.events.toString(), alice.events.toString().contains("UNREGISTERED"));
        }
    }

    @Test
    public void silentWebsocketIsDroppedAndTheUserRegistersAgain() throws Exception {
        MobileUser alice = registeredAlice(60);
        assertEquals("CONNECTED", alice.await("notificationStateChanged").args[0].toString());
        assertEquals("DISCONNECTED", alice.await("notificationStateChanged").args[0].toString());
        assertEquals("UNREGISTERED", alice.await("registrationStateChanged").args[0].toString());
        assertEquals("REGISTERED", alice.await("registrationStateChanged").args[0].toString());
    }

    @Test
    public void pushedNotificationDispatchedByItsEventType() throws Exception {
        MobileUser alice = registeredAlice(1);
        call(alice.service("getIMService"), "setIMApplication", alice.listener("com.ixroto.mobile.api.services.im.ImApplicationListener"));

        call(alice.service("getEventService"), "receiveNotification", "{\"notificationMessage\":{\"eventType\":\"IM\","
                + "\"imnotificationParams\":{\"fullName\":\"Carol Danvers\",\"msgText\":\"pushed hello\",\"charset\":\"UTF-8\","
                + "\"primaryContact\":\"carol\",\"type\":\"A2\",\"remoteParty\":\"carol\"}}}");

        Object received = alice.await("incomingIM").args[0];
        assertEquals("pushed hello", call(received, "getMessage"));
        assertEquals("carol", call(received, "getFromAddress"));
    }
}
