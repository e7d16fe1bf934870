/*
 * A base class whose setup gives each test a fresh server with the test user stored as logged in,
 * and stops that server afterwards. Subclasses reach the server through the server field.
 */
package com.calroria.rbe;

import org.junit.After;
import org.junit.Before;

import standin.rbe.RbeServer;

/** App tests that run against the app's stand-in server, logged in as zhangsan. */
public abstract class LoggedInTest {
    protected RbeServer server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.loggedIn(server, "zhangsan");
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
