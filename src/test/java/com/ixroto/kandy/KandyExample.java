/*
 * Runs one scripted pass through the SDK as a JUnit test and prints the outcome of each step
 * rather than asserting it. Every asynchronous request gets a listener that records its callback
 * into one SdkSupport.Calls. The next line then blocks in calls.await until one of the named
 * success or failure events is recorded, so each step starts only after the previous one has
 * answered. The second half leaves the shared static SDK for two Phone objects, each with its own
 * SDK copy, whose events are read through CallTest.await. The servers started at the top are
 * stopped in the finally block even when a step throws.
 */
package com.ixroto.kandy;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.provisioning.IKandyValidationResponse;
import com.ixroto.kandy.api.provisioning.KandyValidationMethoud;
import com.ixroto.kandy.api.provisioning.KandyValidationResponseListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyOTPRequestResponseListener;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's start: does the host's part under Robolectric. It starts the stand-ins on 127.0.0.1,
 * initializes the SDK, provisions the user of a phone number with the code the stand-in "sent"
 * by SMS, logs in, shows the connection state, and logs out; then alice calls bob, who answers
 * and hangs up.
 * Run with: mvn -q test-compile exec:java@kandy-example [-Dphone=5550101]
 */
@RunWith(RobolectricTestRunner.class)
public class KandyExample {

    @Test
    public void run() throws Exception {
        // This has to come first, because the ports printed next and the host URL built further
        // down come from the servers it starts.
        SdkSupport.start();
        try {
            System.out.println("Stand-ins: SDK REST on 127.0.0.1:" + SdkSupport.kandy.getPort()
                    + ", communications server on 127.0.0.1:" + SdkSupport.mobile.getPort());
            SdkSupport.initialize();
            // nativeCheck holds what the refused first initialize attempt threw, and its message
            // is printed so a run shows why initialization needed a second try.
            System.out.println("Initialized (the first start was refused: " + SdkSupport.nativeCheck.getMessage() + ")");

            SdkSupport.Calls calls = new SdkSupport.Calls();
            // The number can be overridden with -Dphone, and 5550101 is used when the property is
            // absent.
            String phone = System.getProperty("phone", "5550101");
            Kandy.getProvisioning().requestCode(KandyValidationMethoud.SMS, phone, "US", new KandyOTPRequestResponseListener() {
                @Override
                public void onRequestSucceded(int codeLength) {
                    calls.add("codeSent", codeLength);
                }

                @Override
                public void onRequestFailed(int code, String error) {
                    calls.add("failed", code, error);
                }
            });
            // await returns whichever of codeSent or failed is recorded first, so a failed request
            // is printed instead of leaving the run waiting.
            System.out.println("Request a code for +1 " + phone + ": " + calls.await("codeSent", "failed"));
            // Reads the code the local server recorded for this country and number in place of a
            // real SMS, so it only works after the code request above has been answered.
            String code = SdkSupport.kandy.sentCode("US", phone);
            System.out.println("The SMS says: " + code);

            // A one-element array is used because the anonymous listener can only capture
            // effectively final locals. The callback fills slot 0, and the slot is read only after
            // "provisioned" was awaited. If validation failed, the slot stays null and the login
            // below throws NullPointerException, which still reaches the finally block.
            IKandyValidationResponse[] user = new IKandyValidationResponse[1];
            Kandy.getProvisioning().validateAndProvision(phone, code, "US", new KandyValidationResponseListener() {
                @Override
                public void onRequestSuccess(IKandyValidationResponse response) {
                    user[0] = response;
                    calls.add("provisioned", response.getUserId());
                }

                @Override
                public void onRequestFailed(int code, String error) {
                    calls.add("failed", code, error);
                }
            });
            System.out.println("Validate and provision: " + calls.await("provisioned", "failed"));

            // The listener is registered before login so the registration and connection changes
            // that login causes are recorded and can be awaited once the login has answered.
            Kandy.getAccess().registerNotificationListener(calls.states());
            Kandy.getAccess().login(new KandyRecord(user[0].getUserId()), user[0].getUserPassword(), calls.login());
            System.out.println("Log in: " + calls.await("onLoginSucceeded", "onRequestFailed"));
            System.out.println("Listener: " + calls.await("onRegistrationStateChanged") + " " + calls.await("onConnectionStateChanged"));
            System.out.println("Connection state: " + Kandy.getAccess().getConnectionState()
                    + ", registration state: " + Kandy.getAccess().getRegistrationState());

            Kandy.getAccess().logout(calls.logout());
            System.out.println("Log out: " + calls.await("onLogoutSucceeded", "onRequestFailed"));
            // After logout only a registration change is awaited, not a connection change.
            System.out.println("Listener: " + calls.await("onRegistrationStateChanged"));

            // a call between two users, each with its own copy of the SDK (it keeps its state in statics)
            String host = "http://127.0.0.1:" + SdkSupport.kandy.getPort();
            // Each Phone.of call gives that user separate copies of the SDK classes, so alice and
            // bob can be logged in at the same time without touching the statics used above.
            Phone alice = Phone.of();
            Phone bob = Phone.of();
            alice.login(host, SdkSupport.API_KEY, SdkSupport.API_SECRET, "alice@example.org", "alice123");
            bob.login(host, SdkSupport.API_KEY, SdkSupport.API_SECRET, "bob@example.org", "bob123");
            System.out.println("alice and bob log in: " + CallTest.await(alice, "onLoginSucceeded", "loginFailed")
                    + " " + CallTest.await(bob, "onLoginSucceeded", "loginFailed"));
            // Both logins were awaited first, so bob is ready to ring. The incoming call also
            // becomes bob's current call, which respond and hangup act on.
            alice.callVoip("bob@example.org");
            System.out.println("alice calls bob; bob: " + CallTest.await(bob, "onIncomingCall"));
            bob.respond("accept");
            System.out.println("bob answers: " + CallTest.await(bob, "acceptSucceeded", "acceptFailed")
                    + "; alice: " + CallTest.await(alice, "onCallStateChanged[TALKING]"));
            bob.hangup();
            System.out.println("bob hangs up: " + CallTest.await(bob, "hangupSucceeded", "hangupFailed")
                    + "; alice: " + CallTest.await(alice, "onCallStateChanged[TERMINATED]"));
            alice.logout();
            bob.logout();
            System.out.println("Log out: " + CallTest.await(alice, "onLogoutSucceeded", "logoutFailed")
                    + " " + CallTest.await(bob, "onLogoutSucceeded", "logoutFailed"));
        } finally {
            SdkSupport.stop();
        }
    }

    /**
     * Runs the example outside a test runner: JUnitCore runs the class, every failure's stack
     * trace is printed, and the exit status is 0 only when all tests passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(KandyExample.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
