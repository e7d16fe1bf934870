package com.ixroto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
