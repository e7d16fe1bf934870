/*
 * Checks the SDK's initialization, provisioning and access calls against the local servers,
 * driving the shared static SDK through the Kandy facades. Each test uses a fresh SdkSupport.Calls
 * whose await returns the recorded callback as name[args]. The assertions compare those strings,
 * so a failed request shows up as a mismatch carrying its code and error. Tests that log in
 * through the shared SDK log out again before they end, because login state is static and carries
 * over into the next test. The three helpers at the bottom build the listeners that several tests
 * share.
 */
package com.ixroto.kandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.access.KandyConnectServiceNotificationListener;
import com.ixroto.kandy.api.access.KandyConnectionState;
import com.ixroto.kandy.api.access.KandyRegistrationState;
import com.ixroto.kandy.api.provisioning.IKandyValidationResponse;
import com.ixroto.kandy.api.provisioning.KandyProvsionResponseListener;
import com.ixroto.kandy.api.provisioning.KandyUserExistenceResponseListener;
import com.ixroto.kandy.api.provisioning.KandyValidationMethoud;
import com.ixroto.kandy.api.provisioning.KandyValidationResponseListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.IKandyUser;
import com.ixroto.kandy.api.services.common.KandyOTPRequestResponseListener;
import com.ixroto.kandy.api.services.common.KandyProvisionDataResponseListener;
import com.ixroto.kandy.api.services.common.KandyProvisionInfoResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyUserProvisionData;
import com.ixroto.kandy.api.services.common.KandyUserProvisionInfo;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.provisioning.validation.BooleanHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's initialize, provisioning and access jobs against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class KandyTest extends SdkInitialized {

    @Test
    public void initializeGoesOnBehindTheNativeCheckAndKeepsTheDomain() {
        // nativeCheck holds the exception from the refused first initialize attempt, and its
        // message must mention the so file mismatch. The two checks below show that initialization
        // still took effect after it.
        assertTrue(SdkSupport.nativeCheck.getMessage(), SdkSupport.nativeCheck.getMessage().contains("so file is not matched"));
        assertEquals(SdkSupport.API_KEY, Kandy.getSession().getKandyDomain().getApiKey());
        // The SDK must report exactly the local server's address as its host.
        assertEquals("http://127.0.0.1:" + SdkSupport.kandy.getPort(), Kandy.getGlobalSettings().getKandyHostURL());
    }

    @Test
    public void aCodeSentToANewNumberSignsUpAUserThatLogsInAndAWrongCodeIsRefused() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        // This number is used by no other test here, so validating it signs up a fresh user.
        Kandy.getProvisioning().requestCode(KandyValidationMethoud.SMS, "5550999", "US", otp(calls));
        // The success event carries the code length, and the server reports four digits.
        assertEquals("onRequestSucceded[4]", calls.await("onRequestSucceded", "onRequestFailed"));
        String code = SdkSupport.kandy.sentCode("US", "5550999");
        // Picks a code that always differs from the one sent: when the SMS carried 0000 the test
        // sends 1111, and otherwise it sends 0000. Only the start of the failure,
        // onRequestFailed[3002, is checked, leaving the error text free.
        Kandy.getProvisioning().validateAndProvision("5550999", code.equals("0000") ? "1111" : "0000", "US", validation(calls));
        assertTrue(calls.await("onRequestSuccess", "onRequestFailed").startsWith("onRequestFailed[3002"));

        Kandy.getProvisioning().validateAndProvision("5550999", code, "US", validation(calls));
        assertEquals("onRequestSuccess[u5550999@example.org]", calls.await("onRequestSuccess", "onRequestFailed"));
        assertEquals("u5550999@example.org", Kandy.getSession().getKandyUser().getUserId());
        Kandy.getAccess().login(new KandyRecord("u5550999@example.org"), Kandy.getSession().getKandyUser().getPassword(), calls.login());
        assertEquals("onLoginSucceeded[]", calls.await("onLoginSucceeded", "onRequestFailed"));
        Kandy.getAccess().logout(calls.logout());
        calls.await("onLogoutSucceeded");
    }

    @Test
    public void headerEnhancementIdentifiesALoggedInDevice() {
        // through a phone's own copy of the SDK, which keeps the device's telephony manager for good
        Phone alice = Phone.of();
        // Logs alice in through her own SDK copy with the same server and credentials that the
        // shared SDK uses.
        alice.login("http://127.0.0.1:" + SdkSupport.kandy.getPort(), SdkSupport.API_KEY, SdkSupport.API_SECRET, "alice@example.org", "alice123");
        CallTest.await(alice, "onLoginSucceeded");
        alice.headerEnhancement();
        // The recorded answer lists the user URI, whether an OTP is required, and the MSISDN the
        // server holds for alice.
        assertEquals("headerEnhancement[alice@example.org, false, 5550101]", CallTest.await(alice, "headerEnhancement"));
        alice.logout();
        CallTest.await(alice, "onLogoutSucceeded");
    }

    @Test
    public void userDetailsAndExistence() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        // The details of a known user come back with the phone number the server holds, 5550202
        // for bob.
        Kandy.getProvisioning().getUserDetails("bob@example.org", new KandyProvsionResponseListener() {
            @Override
            public void onRequestSuccess(IKandyUser user) {
                calls.add("onRequestSuccess", user.getUserId(), user.getPhoneNumber());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertEquals("onRequestSuccess[bob@example.org, 5550202]", calls.await("onRequestSuccess", "onRequestFailed"));

        // The name and domain are passed separately. An unknown user still takes the success path,
        // with false as the value, rather than failing.
        Kandy.getProvisioning().checkUserExists("bob", "example.org", exists(calls));
        assertEquals("onRequestSuccess[true]", calls.await("onRequestSuccess", "onRequestFailed"));
        Kandy.getProvisioning().checkUserExists("nobody", "example.org", exists(calls));
        assertEquals("onRequestSuccess[false]", calls.await("onRequestSuccess", "onRequestFailed"));
    }

    @Test
    public void logInWithPasswordTellsTheStateListenersAndLogsOut() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        // Kept in a local so the same object can be unregistered at the end; otherwise it would
        // keep recording into this test's Calls during later tests.
        KandyConnectServiceNotificationListener states = calls.states();
        Kandy.getAccess().registerNotificationListener(states);
        KandyRecord alice = new KandyRecord("alice@example.org");
        // A wrong password has to end in onRequestFailed; the code and text are not checked.
        Kandy.getAccess().login(alice, "wrong", calls.login());
        assertTrue(calls.await("onLoginSucceeded", "onRequestFailed").startsWith("onRequestFailed"));

        Kandy.getAccess().login(alice, "alice123", calls.login());
        assertEquals("onLoginSucceeded[]", calls.await("onLoginSucceeded", "onRequestFailed"));
        // A good login is expected to report REGISTERED and then CONNECTED, and the state getters
        // must agree afterwards.
        assertEquals("onRegistrationStateChanged[REGISTERED]", calls.await("onRegistrationStateChanged"));
        assertEquals("onConnectionStateChanged[CONNECTED]", calls.await("onConnectionStateChanged"));
        assertEquals(KandyConnectionState.CONNECTED, Kandy.getAccess().getConnectionState());
        assertEquals(KandyRegistrationState.REGISTERED, Kandy.getAccess().getRegistrationState());

        Kandy.getAccess().logout(calls.logout());
        assertEquals("onLogoutSucceeded[]", calls.await("onLogoutSucceeded", "onRequestFailed"));
        // Logout is expected to report UNREGISTERED; no connection change is awaited.
        assertEquals("onRegistrationStateChanged[UNREGISTERED]", calls.await("onRegistrationStateChanged"));
        Kandy.getAccess().unregisterNotificationListener(states);
    }

    @Test
    public void goingToSleepUnregistersUntilTheNextLogIn() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        KandyConnectServiceNotificationListener states = calls.states();
        Kandy.getAccess().registerNotificationListener(states);
        Kandy.getAccess().login(new KandyRecord("bob@example.org"), "bob123", calls.login());
        assertEquals("onLoginSucceeded[]", calls.await("onLoginSucceeded", "onRequestFailed"));
        assertEquals("onRegistrationStateChanged[REGISTERED]", calls.await("onRegistrationStateChanged"));

        // goToSleep takes no listener, so its effect is seen only as the registration change it
        // triggers.
        Kandy.getAccess().goToSleep();
        assertEquals("onRegistrationStateChanged[UNREGISTERED]", calls.await("onRegistrationStateChanged"));
        Kandy.getAccess().unregisterNotificationListener(states);
    }

    @Test
    public void aSignedUpDeviceLogsInWithItsTokenAndAWrongTokenIsRefused() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        Kandy.getProvisioning().requestCode(KandyValidationMethoud.CALL, "5550303", "US", otp(calls));
        calls.await("onRequestSucceded");
        Kandy.getProvisioning().validateAndProvision("5550303", SdkSupport.kandy.sentCode("US", "5550303"), "US", validation(calls));
        assertEquals("onRequestSuccess[carol@example.org]", calls.await("onRequestSuccess", "onRequestFailed"));
        // The access token of the user just provisioned, read from the core store, is used below
        // to log in without a password.
        String token = KandyCore.getInstance().getStoreModule().getUser().getAccessToken();

        // A token the server never issued must fail with a code starting 403, and the saved token
        // must then succeed.
        Kandy.getAccess().login("U0000", calls.login());
        assertTrue(calls.await("onLoginSucceeded", "onRequestFailed").startsWith("onRequestFailed[403"));
        Kandy.getAccess().login(token, calls.login());
        assertEquals("onLoginSucceeded[]", calls.await("onLoginSucceeded", "onRequestFailed"));
        assertEquals(KandyRegistrationState.REGISTERED, Kandy.getAccess().getRegistrationState());
        Kandy.getAccess().logout(calls.logout());
        calls.await("onLogoutSucceeded");
    }

    @Test
    public void provisionInfoAndDataOfASignedUpUserThenDeactivateDropsTheDevice() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        // The server ties 5550202 to bob, so this provisioning signs the device up as bob, as the
        // provision info shows.
        Kandy.getProvisioning().requestCode(KandyValidationMethoud.SMS, "5550202", "US", otp(calls));
        calls.await("onRequestSucceded");
        Kandy.getProvisioning().validateAndProvision("5550202", SdkSupport.kandy.sentCode("US", "5550202"), "US", validation(calls));
        calls.await("onRequestSuccess");
        // The token is saved before deactivate so the test can later show that the server no
        // longer accepts it.
        String token = KandyCore.getInstance().getStoreModule().getUser().getAccessToken();

        Kandy.getProvisioning().getUserProvisionInfo("5550202", "US", new KandyProvisionInfoResponseListener() {
            @Override
            public void onRequestSucceded(KandyUserProvisionInfo info) {
                calls.add("info", info.getUserId(), info.isUserProvisioned(), info.isUserRegistered());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertEquals("info[bob@example.org, true, true]", calls.await("info", "onRequestFailed"));
        Kandy.getProvisioning().getUserProvisionData(new KandyRecord("bob@example.org"), new KandyProvisionDataResponseListener() {
            @Override
            public void onRequestSucceded(KandyUserProvisionData data) {
                // The phone number is read from the raw JSON. optString returns an empty string
                // when the field is absent, so a missing field gives data[] rather than an
                // exception.
                calls.add("data", data.getJson().optString("user_phone_number"));
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertEquals("data[5550202]", calls.await("data", "onRequestFailed"));

        Kandy.getProvisioning().deactivate(new KandyResponseListener() {
            @Override
            public void onRequestSucceded() {
                calls.add("deactivated");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        });
        assertEquals("deactivated[]", calls.await("deactivated", "onRequestFailed"));
        // After deactivate the saved token must be refused. No logout follows because this login
        // fails.
        Kandy.getAccess().login(token, calls.login());
        assertTrue(calls.await("onLoginSucceeded", "onRequestFailed").startsWith("onRequestFailed[403"));
    }

    /**
     * Records each callback under its own method name, so await can be given those names directly.
     */
    private static KandyOTPRequestResponseListener otp(SdkSupport.Calls calls) {
        return new KandyOTPRequestResponseListener() {
            @Override
            public void onRequestSucceded(int codeLength) {
                calls.add("onRequestSucceded", codeLength);
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }

    /**
     * Records only the user id of a successful validation, which is enough to check which user the
     * number provisioned.
     */
    private static KandyValidationResponseListener validation(SdkSupport.Calls calls) {
        return new KandyValidationResponseListener() {
            @Override
            public void onRequestSuccess(IKandyValidationResponse response) {
                calls.add("onRequestSuccess", response.getUserId());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }

    private static KandyUserExistenceResponseListener exists(SdkSupport.Calls calls) {
        return new KandyUserExistenceResponseListener() {
            @Override
            public void onRequestSuccess(BooleanHolder exists) {
                // The BooleanHolder's value is recorded, so the expected events read
                // onRequestSuccess[true] or onRequestSuccess[false].
                calls.add("onRequestSuccess", exists.getValue());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                calls.add("onRequestFailed", code, error);
            }
        };
    }
}
