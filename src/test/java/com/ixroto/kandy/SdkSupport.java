/*
 * Shared test support kept in static state. start and stop create and end the two local servers
 * for a test class. initialize points the SDK's host URL at the current KandyServer port and then
 * initializes the SDK. Calls collects listener callbacks as text, so tests can wait for them in
 * order. start must run before initialize, because initialize reads kandy's port.
 */
package com.ixroto.kandy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.access.KandyConnectServiceNotificationListener;
import com.ixroto.kandy.api.access.KandyConnectionState;
import com.ixroto.kandy.api.access.KandyLoginResponseListener;
import com.ixroto.kandy.api.access.KandyLogoutResponseListener;
import com.ixroto.kandy.api.access.KandyRegistrationState;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.kandy.KandyServer;
import standin.mobile.MobileServer;

/**
 * The host's part for the SDK's tests and example: starts the stand-ins (the SDK's REST server and
 * the lower layer's server) on 127.0.0.1, initializes the SDK against them, and records what the
 * SDK's listeners are told.
 */
final class SdkSupport {
    /** The stand-in domain's API key and secret (stubs/standin/kandy/kandy-data.json). */
    static final String API_KEY = "DAKa1b2c3d4e5f6";
    static final String API_SECRET = "DASf6e5d4c3b2a1";

    /**
     * Set by start and replaced on each start. Both servers are given port 0, so their ports are
     * read back through getPort after they start.
     */
    static MobileServer mobile;
    static KandyServer kandy;
    /** What the first initialize of this process was refused with: the native library check. */
    static RuntimeException nativeCheck;

    private SdkSupport() {
    }

    static void start() throws Exception {
        // The mobile server starts first because its port is passed to the KandyServer
        // constructor.
        mobile = new MobileServer(0, 30);
        mobile.start();
        kandy = new KandyServer(0, mobile.getPort());
        kandy.start();
        kandy.join(mobile);
    }

    static void stop() throws Exception {
        // Stops the servers in the reverse order of start.
        kandy.stop();
        mobile.stop();
    }

    /**
     * Points the SDK at the stand-in and initializes it. On this machine the lower layer refuses
     * its first start (the native library check); the SDK keeps its instance, so the next goes on.
     */
    static void initialize() {
        // The host URL is set on every initialize because each test class starts a new KandyServer
        // on a newly chosen port.
        Kandy.getGlobalSettings().setKandyHostURL("http://127.0.0.1:" + kandy.getPort());
        try {
            Kandy.initialize(RuntimeEnvironment.getApplication(), API_KEY, API_SECRET);
        } catch (RuntimeException e) {
            nativeCheck = e;
            Kandy.initialize(RuntimeEnvironment.getApplication(), API_KEY, API_SECRET);
        }
    }

    /** Callbacks in the order they came, each as its name and arguments. */
    static final class Calls {
        /**
         * Each entry is the name followed by Arrays.toString of the arguments. For example,
         * add("onRequestFailed", 2002, "x") stores onRequestFailed[2002, x], and add("done")
         * stores done[]. The list is guarded by this object's lock because listeners may add
         * entries while await scans.
         */
        private final List<String> seen = new ArrayList<String>();

        synchronized void add(String name, Object... args) {
            seen.add(name + Arrays.toString(args));
        }

        /** Waits for the first callback not awaited yet of one of the names. */
        String await(String... names) throws InterruptedException {
            // Polls for up to 20 seconds. Each round first runs the main looper's pending work, so
            // listeners posted there fire. It then scans entries from oldest to newest and removes
            // the first one that starts with one of the names plus an opening bracket. The bracket
            // keeps names apart: awaiting group never takes groups[1, Crew]. Entries that match no
            // name stay for a later await.
            long end = System.currentTimeMillis() + 20_000;
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (this) {
                    for (int i = 0; i < seen.size(); i++) {
                        for (String name : names) {
                            if (seen.get(i).startsWith(name + "[")) {
                                return seen.remove(i);
                            }
                        }
                    }
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + Arrays.toString(names) + "; seen " + seen);
                }
                // Sleeps 20 ms between rounds so callbacks from other threads can arrive.
                Thread.sleep(20);
            }
        }

        /**
         * The login, done and logout listeners all record failures under the same onRequestFailed
         * name, so awaiting it takes the oldest failure from any listener feeding this Calls.
         */
        KandyLoginResponseListener login() {
            return new KandyLoginResponseListener() {
                @Override
                public void onLoginSucceeded() {
                    add("onLoginSucceeded");
                }

                @Override
                public void onRequestFailed(int code, String error) {
                    add("onRequestFailed", code, error);
                }
            };
        }

        /** A plain request's answer: "done", or its failure. */
        KandyResponseListener done() {
            return new KandyResponseListener() {
                @Override
                public void onRequestSucceded() {
                    add("done");
                }

                @Override
                public void onRequestFailed(int code, String error) {
                    add("onRequestFailed", code, error);
                }
            };
        }

        KandyLogoutResponseListener logout() {
            return new KandyLogoutResponseListener() {
                @Override
                public void onLogoutSucceeded() {
                    add("onLogoutSucceeded");
                }

                @Override
                public void onRequestFailed(int code, String error) {
                    add("onRequestFailed", code, error);
                }
            };
        }

        /**
         * Records every connection notification with its argument, except the server
         * configuration: only its arrival is recorded, as onServerConfigurationReceived[].
         */
        KandyConnectServiceNotificationListener states() {
            return new KandyConnectServiceNotificationListener() {
                @Override
                public void onConnectionStateChanged(KandyConnectionState state) {
                    add("onConnectionStateChanged", state);
                }

                @Override
                public void onRegistrationStateChanged(KandyRegistrationState state) {
                    add("onRegistrationStateChanged", state);
                }

                @Override
                public void onInvalidUser(String error) {
                    add("onInvalidUser", error);
                }

                @Override
                public void onSDKNotSupported(String minVersion) {
                    add("onSDKNotSupported", minVersion);
                }

                @Override
                public void onServerConfigurationReceived(JSONObject configuration) {
                    add("onServerConfigurationReceived");
                }

                @Override
                public void onCertificateError(String error) {
                    add("onCertificateError", error);
                }

                @Override
                public void onSessionExpired(String error) {
                    add("onSessionExpired", error);
                }
            };
        }
    }
}
