/*
 * Shared helpers for the Robolectric tests. startServer runs an RbeServer and stores its address
 * in SpUtils under ip and port. loggedIn writes that server's user and login request into
 * AssessPrefs, as a login does. await drives the main looper while background work finishes. Call
 * startServer before loggedIn, because loggedIn looks the user up in that same server.
 */
package com.calroria.rbe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calroria.rbe.config.MainApplication;
import com.calroria.rbe.utils.SpUtils;

import java.util.function.BooleanSupplier;

import standin.rbe.RbeServer;

/** Starts the app's stand-in server and points the app at it; waits for answers from it. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * The caller owns the returned server and must stop it, as the tests do in their teardown.
     */
    public static RbeServer startServer() throws Exception {
        RbeServer server = new RbeServer();
        // start is given 0 and returns the port actually used, which is what gets stored as a
        // string below.
        int port = server.start(0);
        SpUtils.put(MainApplication.getInstance(), "ip", "127.0.0.1");
        SpUtils.put(MainApplication.getInstance(), "port", String.valueOf(port));
        return server;
    }

    /** Stores the stand-in's user as the logged-in one, as a login does. */
    public static void loggedIn(RbeServer server, String loginName) {
        com.google.gson.JsonObject user = server.findUser(loginName);
        // Both values come from the server's own record: the user through publicUser, and the
        // request carrying the password the server holds for that login name.
        com.calroria.rbe.utils.AssessPrefs.setUser(RbeServer.publicUser(user).toString());
        com.calroria.rbe.utils.AssessPrefs.setUserRequest("{\"loginName\":\"" + loginName + "\",\"password\":\""
                + user.get("password").getAsString() + "\"}");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs whatever background work posted to the main thread, and only then
            // is the condition tested. The deadline is checked only after a failed test, so a
            // condition met on the last pass still counts.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep lets other threads make progress between passes.
            Thread.sleep(20);
        }
    }
}
