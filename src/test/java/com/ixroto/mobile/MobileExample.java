/*
 * Uses the SDK's public interfaces directly, not calls by method name, in one run against
 * MobileServer. It points the shared Configuration at the server, gets the ServiceProvider, then
 * makes each request in turn. Every request answers through a listener that prints the result and
 * sets a shared AtomicBoolean. The run waits on that flag with await before the next request and
 * resets the flag to false first. The server is stopped in finally, so it stops even when a step
 * throws.
 */
package com.ixroto.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixroto.mobile.api.services.addressbook.AddressBookApplicationListener;
import com.ixroto.mobile.api.services.addressbook.ContactInterface;
import com.ixroto.mobile.api.services.im.ImApplicationListener;
import com.ixroto.mobile.api.services.im.IncomingImInterface;
import com.ixroto.mobile.api.services.im.OutgoingImInterface;
import com.ixroto.mobile.api.utilities.Configuration;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.MobileError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.mobile.MobileServer;

/**
 * The SDK lower layer's example, run under Robolectric against its stand-in server: alice
 * registers, reads her address book, searches the directory, sends herself a message and
 * unregisters, printing each answer.
 * Run with: mvn -q test -Dtest=MobileExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class MobileExample {

    @Test
    public void run() throws Exception {
        // A fixed port is used here where the tests pass 0. getPort is still read below for the
        // configuration.
        MobileServer server = new MobileServer(8095, 20);
        server.start();
        try {
            // Configuration.getInstance returns a shared object, and the provider is created only
            // after all of these settings are made.
            Configuration configuration = Configuration.getInstance();
            configuration.setRestServerIp("127.0.0.1");
            configuration.setRestServerPort(server.getPort());
            configuration.setRequestHttpProtocol(true);
            configuration.setUsername("alice");
            configuration.setPassword("alice123");

            ServiceProvider provider;
            // If the first getInstance throws, its message is printed and the call is made once
            // more. A second throw is not caught and fails the test.
            try {
                provider = ServiceProvider.getInstance(RuntimeEnvironment.getApplication());
            } catch (RuntimeException nativeCheck) {
                System.out.println("Native library check: " + nativeCheck.getMessage());
                provider = ServiceProvider.getInstance(RuntimeEnvironment.getApplication());
            }
            System.out.println("SDK version " + provider.getVersion());

            // One flag serves every request. It is set by whichever callback answers, on success
            // or on failure, so a failure also ends the wait.
            AtomicBoolean done = new AtomicBoolean();
            provider.getRegistrationService().registerToServer(
                    new Constants.SubscribeServices[]{Constants.SubscribeServices.Call, Constants.SubscribeServices.IM}, 3600,
                    new OnCompletionListener() {
                        @Override
                        public void onSuccess() {
                            System.out.println("Registered as alice");
                            done.set(true);
                        }

                        @Override
                        public void onFail(MobileError error) {
                            System.out.println("Registration failed: " + error.getErrorMessage());
                            done.set(true);
                        }
                    });
            await(done);

            // Reset because the registration callback left the flag true, and await would
            // otherwise return at once.
            done.set(false);
            provider.getAddressBookServiceService().setAddressBookApplicationListener(new AddressBookApplicationListener() {
                @Override
                public void retrieveSucceed(List<ContactInterface> contacts) {
                    for (ContactInterface contact : contacts) {
                        System.out.println("Address book: " + contact.getPrimaryContact() + " (" + contact.getFirstName() + " " + contact.getLastName() + ")");
                    }
                    done.set(true);
                }

                @Override
                public void retrieveFailure(MobileError error) {
                    System.out.println("Address book failed: " + error.getErrorMessage());
                    done.set(true);
                }

                @Override
                public void searchDirectorySucceed(int count, List<ContactInterface> contacts) {
                    // Only the first match is printed, along with the count.
                    System.out.println("Directory, first name starting with \"Ca\": " + count + " found, " + contacts.get(0).getPrimaryContact());
                    done.set(true);
                }

                @Override
                public void searchDirectoryFailure(MobileError error) {
                    System.out.println("Directory search failed: " + error.getErrorMessage());
                    done.set(true);
                }
            });
            // The same listener answers both retrieve and searchDirectory, so each is awaited
            // before the next is sent.
            provider.getAddressBookServiceService().retrieve();
            await(done);
            done.set(false);
            provider.getAddressBookServiceService().searchDirectory("Ca", Constants.AddressBookSearchType.SEARCHTYPE_FIRSTNAME);
            await(done);

            // A second flag is needed because alice sends the message to herself. The
            // sendSucceeded callback sets done, and the incoming message sets received, so both
            // are awaited.
            AtomicBoolean received = new AtomicBoolean();
            done.set(false);
            provider.getIMService().setIMApplication(new ImApplicationListener() {
                @Override
                public void incomingIM(IncomingImInterface message) {
                    System.out.println("Message from " + message.getFromAddress() + ": " + message.getMessage());
                    received.set(true);
                }

                @Override
                public void sendSucceeded(OutgoingImInterface message) {
                    System.out.println("Message " + message.getId() + " delivered");
                    done.set(true);
                }

                @Override
                public void sendFailure(OutgoingImInterface message, MobileError error) {
                    System.out.println("Message failed: " + error.getErrorMessage());
                    done.set(true);
                }
            });
            // The message is created and sent in one step, and its id is printed only when
            // delivery succeeds.
            provider.getIMService().createOutGoingIM("Note to self", "alice").send();
            await(done);
            await(received);

            done.set(false);
            provider.getRegistrationService().unregisterFromServer(new OnCompletionListener() {
                @Override
                public void onSuccess() {
                    System.out.println("Unregistered");
                    done.set(true);
                }

                @Override
                public void onFail(MobileError error) {
                    System.out.println("Unregistration failed: " + error.getErrorMessage());
                    done.set(true);
                }
            });
            await(done);
        } finally {
            server.stop();
        }
    }

    /** Runs the application's main looper until the flag is set. */
    private static void await(AtomicBoolean flag) throws InterruptedException {
        // Gives up after 15 seconds without failing, so a request that never answers lets the run
        // go on to its next step. Each pass idles Robolectric's main looper, which runs the work
        // posted to it, and then sleeps 20 ms before checking again. For example, a flag set
        // during the third pass ends the wait after about 60 ms.
        long end = System.currentTimeMillis() + 15_000;
        while (!flag.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
