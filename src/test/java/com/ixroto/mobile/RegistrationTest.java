package com.ixroto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.mobile.MobileServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private MobileServer server;

    @Before
    public void startServer() throws Exception {
        server = new MobileServer(20000 + (int) (Math.random() * 20000), 1);
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void twoUsersRegisterBehindTheNativeCheckAndUnregister() {
        MobileUser alice = new MobileUser("alice", "alice123", server.getPort(), 30);
        MobileUser bob = new MobileUser("bob", "bob123", server.getPort(), 30);
        assertNotNull(alice.nativeCheck);
        assertTrue(alice.nativeCheck.getMessage().contains("so file is not matched"));

        assertEquals("onSuccess", alice.register("Call", "IM").name);
        assertEquals("onSuccess", bob.register("Call").name);
        assertEquals("REGISTERED", alice.await("registrationStateChanged").args[0].toString());
        assertEquals("CONNECTED", alice.await("notificationStateChanged").args[0].toString());

        assertEquals("onSuccess", alice.unregister().name);
        assertEquals("onSuccess", bob.unregister().name);
        assertEquals("UNREGISTERED", alice.await("registrationStateChanged").args[0].toString());
    }

    @Test
    public void wrongPasswordFailsAndTheUserMayRegisterAgain() {
        MobileUser alice = new MobileUser("alice", "wrong", server.getPort(), 30);
        MobileUser.Event refused = alice.register("Call");
        assertEquals("onFail", refused.name);
        assertEquals(4001, MobileUser.call(refused.args[0], "getErrorCode"));

        MobileUser.call(MobileUser.call(alice.type("com.ixroto.mobile.api.utilities.Configuration"), "getInstance"), "setPassword", "alice123");
        assertEquals("onSuccess", alice.register("Call").name);
    }

    @Test
    public void unreadableSubscriptionFailsInsteadOfStayingRegistering() throws Exception {
        HttpServer answersWithoutParams = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answersWithoutParams.createContext("/", exchange -> {
            byte[] body = "{\"subscribeResponse\":{\"statusCode\":0,\"subscription\":\"s1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answersWithoutParams.start();
        try {
            MobileUser alice = new MobileUser("alice", "alice123", answersWithoutParams.getAddress().getPort(), 30);
            for (int attempt = 0; attempt < 2; attempt++) {
                MobileUser.Event failed = alice.register("Call");
                assertEquals("onFail", failed.name);
                assertEquals(4006, MobileUser.call(failed.args[0], "getErrorCode"));
            }
        } finally {
            answersWithoutParams.stop(0);
        }
    }
}
