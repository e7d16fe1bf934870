/*
 * Provides user signup and provisioning through a lazily created singleton: checking existence,
 * requesting a one-time code, validating it, fetching provisioning info and data, and
 * deactivating. getUserDetails and requestCode first check their inputs locally and report
 * failures with code 2002 through the listener. requestCode then reuses a stored domain access
 * token when one is present. Otherwise requestCode, and getUserDetails in every case, requests a
 * token with the session's API key and secret before calling the signup service. Deactivation
 * chains a logout, a cleared server configuration and a sign-off, and all results go to listeners.
 */
package com.ixroto.kandy.provisioning2;

import android.text.TextUtils;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.access.KandyLogoutResponseListener;
import com.ixroto.kandy.api.provisioning.IKandyProvisioning;
import com.ixroto.kandy.api.provisioning.KandyHeaderEnhancementProvisionInfoResponceListener;
import com.ixroto.kandy.api.provisioning.KandyProvsionResponseListener;
import com.ixroto.kandy.api.provisioning.KandyUserExistenceResponseListener;
import com.ixroto.kandy.api.provisioning.KandyValidationMethoud;
import com.ixroto.kandy.api.provisioning.KandyValidationResponseListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyOTPRequestResponseListener;
import com.ixroto.kandy.api.services.common.KandyProvisionDataResponseListener;
import com.ixroto.kandy.api.services.common.KandyProvisionInfoResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.provisioning.response.DomainAccessTokenListener;
import com.ixroto.kandy.provisioning.validation.ValidationToken;

public final class KandyProvisioningImpl implements IKandyProvisioning {

    private static KandyProvisioningImpl instance = null;

    private KandyProvisioningImpl() {
        KandyLog.d("KandyProvisioning", "initialize KandyProvisioning");
    }

    /**
     * Get KandyProvisioningImpl instance
     *
     * @return singleton of KandyProvisioningImpl
     */
    public static synchronized KandyProvisioningImpl getInstance() {
        if (instance == null) {
            instance = new KandyProvisioningImpl();
        }
        return instance;
    }

    /**
     * Email and password go straight to the signup service; only the listener is logged, so the
     * credentials stay out of the log.
     */
    @Override
    public void checkUserExists(final String email, final String password, final KandyUserExistenceResponseListener kandyUserExistenceResponseListener) {
        KandyLog.d("KandyProvisioning" ,"checkUserExists: listener: " + kandyUserExistenceResponseListener);
        KandyCore.getInstance().getProviderModule().getSignupService().checkUserExistence(email, password, kandyUserExistenceResponseListener);
    }

    /**
     * Logout runs first, and whichever logout callback fires, the stored server configuration is
     * set to null and signoff is then called. The caller therefore hears only the sign-off outcome
     * and never the logout's response code.
     */
    @Override
    public void deactivate(final KandyResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getRegistrationService().logout(new KandyLogoutResponseListener() {
            // deactivation goes on whether the logout succeeded or not
            private void notifyListener(KandyResponseListener kandyResponseListener) {
                // Clearing happens before signoff starts, so the configuration is already gone
                // even if signoff later fails.
                KandyCore.getInstance().getStoreModule().setServerConfiguration(null);
                KandyCore.getInstance().getProviderModule().getSignupService().signoff(kandyResponseListener);
            }

            @Override
            public void onLogoutSucceeded() {
                KandyLog.d("KandyProvisioning" ,"onLogoutSucceeded: ");
                notifyListener(listener);
            }

            @Override
            public void onRequestFailed(int responseCode, String err) {
                KandyLog.d("KandyProvisioning" ,"onRequestFailed: responseCode: " + responseCode + " err: " + err);
                notifyListener(listener);
            }
        });
    }

    /**
     * Needs nothing beyond the listener and does no local token handling before calling the signup
     * service.
     */
    @Override
    public void getHeaderEnhancementProvisionInfo(final KandyHeaderEnhancementProvisionInfoResponceListener listener) {
        KandyLog.d("KandyProvisioning" ,"getHeaderEnhancementProvisionInfo: listener: " + listener);

        KandyCore.getInstance().getProviderModule().getSignupService().getHeaderEnhancementProvisionInfo(listener);
    }

    /**
     * Checks run in the order apiKey, apiSecret, email, and each failure reports 2002 and returns
     * before any network call. apiKey and email must be non-empty, while apiSecret is checked only
     * for null.
     */
    @Override
    public void getUserDetails(final String email, final KandyProvsionResponseListener listener) {

        String apiKey = Kandy.getSession().getKandyDomain().getApiKey();
        if (apiKey == null || TextUtils.isEmpty(apiKey)) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid apiKey: " + apiKey);
            }
            return;
        }
        final String apiSecret = Kandy.getSession().getKandyDomain().getApiSecret();
        if (apiSecret == null) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid apiSecret: " + apiSecret);
            }
            return;
        }

        if (email == null || TextUtils.isEmpty(email)) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid email Address: " + email);
            }
            return;
        }

        // A fresh domain access token is requested here whether or not one is stored. On success
        // the email is provisioned with the caller's listener; on failure the server's
        // responseCode passes through and the error text is prefixed with "Signup failed: ".
        KandyCore.getInstance().getProviderModule().getSignupService().requestDomainAccessToken(apiKey, apiSecret, new DomainAccessTokenListener() {
            @Override
            public void onDomainAccessTokenReceived(ValidationToken token) {
                KandyCore.getInstance().getProviderModule().getSignupService().provision(email, listener);
            }

            @Override
            public void onRequestFailed(int responseCode, String err) {
                if (listener != null) {
                    listener.onRequestFailed(responseCode, "Signup failed: " + err);
                }
            }
        });
    }

    /**
     * Provision data is looked up by KandyRecord with no local checks, so arguments reach the
     * signup service as given.
     */
    @Override
    public void getUserProvisionData(final KandyRecord kandyRecord, final KandyProvisionDataResponseListener listener) {
        KandyLog.d("KandyProvisioning", "getUserProvisionInfo()");
        KandyCore.getInstance().getProviderModule().getSignupService().getProvisionData(kandyRecord, listener);
    }

    /**
     * The signup service takes the country code before the phone number, so the two are swapped
     * relative to this method's parameters.
     */
    @Override
    public void getUserProvisionInfo(final String phoneNumber, final String twoLetterISOCountryCode, final KandyProvisionInfoResponseListener listener) {
        KandyLog.d("KandyProvisioning", "getUserProvisionInfo()");
        KandyCore.getInstance().getProviderModule().getSignupService().getProvisionInfo(twoLetterISOCountryCode, phoneNumber, listener);

    }

    /**
     * This short overload passes a null prefix; the full overload treats null as empty, so the
     * prefix stays null and unpadded all the way to requestOtp.
     */
    @Override
    public void requestCode(final KandyValidationMethoud validationMethod, final String phoneNumber,
                            final String twoLetterISOCountryCode, final KandyOTPRequestResponseListener listener) {
        KandyLog.d("KandyProvisioning", "signup: phoneNumber: " + phoneNumber +
                        " twoLetterISOCountryCode: " + twoLetterISOCountryCode
        );

        requestCode(validationMethod, phoneNumber, twoLetterISOCountryCode,
                null, listener);
    }

    @Override
    public void requestCode(final KandyValidationMethoud validationMethod, final String phoneNumber,
                            final String twoLetterISOCountryCode, String clientPhonePrefix, final KandyOTPRequestResponseListener listener) {
        KandyLog.d("KandyProvisioning", "signup: phoneNumber: " + phoneNumber +
                        " twoLetterISOCountryCode: " + twoLetterISOCountryCode +
                        " callerPhonePRefix: " + clientPhonePrefix
        );

        // Validation order is phone number, country code, validation method, then prefix; the
        // first failure ends the call with 2002, and with a null listener that failure is silent.
        if (TextUtils.isEmpty(phoneNumber)) {
            if (listener != null) {
                listener.onRequestFailed(2002,
                        "invalid phone number: " + phoneNumber);
            }
            return;
        }

        if (TextUtils.isEmpty(twoLetterISOCountryCode)) {
            if (listener != null) {
                listener.onRequestFailed(2002,
                        "invalid two letter ISO country code: " + twoLetterISOCountryCode);
            }
            return;
        }

        if (validationMethod == null) {
            if (listener != null) {
                listener.onRequestFailed(2002,
                        "invalid validation methoud: " + validationMethod);
            }
            return;
        }

        // The prefix must be one to six ASCII digits. For example, "44" becomes "440000" and
        // "123456" stays as is, while "44a" fails the digit check and "1234567" fails the length
        // check, each reporting 2002.
        if (!TextUtils.isEmpty(clientPhonePrefix)) {
            int prefixLen = clientPhonePrefix.length();
            if (!clientPhonePrefix.matches("[0-9]+")) {
                // is not a number string
                KandyLog.w("KandyProvisioning", "requestCode: invalid paramater callerPhonePrefix: " + clientPhonePrefix);
                if (listener != null) {
                    listener.onRequestFailed(2002, "Invalid caller phone prefix: " + clientPhonePrefix);
                }
                return;
            }

            if (prefixLen > 6) {
                // too long prefix
                KandyLog.w("KandyProvisioning", "requestCode: invalid paramater callerPhonePrefix: " + clientPhonePrefix);
                if (listener != null) {
                    listener.onRequestFailed(2002, "Invalid caller phone prefix: " + clientPhonePrefix);
                }
                return;
            }

            // pad shorter prefixes with zeros up to six digits
            if (prefixLen < 6 ) {
                int diff = 6 - prefixLen;
                for (int i = 0; i < diff; i++) {
                    clientPhonePrefix += "0";
                }
            }
        }

        // The padded prefix is copied into a final local because clientPhonePrefix is reassigned
        // above, and the anonymous listener below can only capture an effectively final variable.
        final String finalClientPhonePrefix = clientPhonePrefix;

        // check validation token existence
        String accessToken = KandyCore.getInstance().getStoreModule().getDomain().getAccessToken();
        // A non-empty stored domain token lets the OTP request go out at once; only when it is
        // missing are the session's key and secret needed.
        if (!TextUtils.isEmpty(accessToken)) {
            // ok validation token exists
            KandyCore.getInstance().getProviderModule().getSignupService().requestOtp(validationMethod, phoneNumber, twoLetterISOCountryCode, finalClientPhonePrefix, listener);
            return;
        }

        // On this path both apiKey and apiSecret must be non-empty, since they are used to fetch
        // the missing token.
        final String apiKey = Kandy.getSession().getKandyDomain().getApiKey();
        if (TextUtils.isEmpty(apiKey)) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid apiKey: " + apiKey);
            }
            return;
        }
        final String apiSecret = Kandy.getSession().getKandyDomain().getApiSecret();
        if (TextUtils.isEmpty(apiSecret)) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid apiSecret: " + apiSecret);
            }
            return;
        }

        // Once the token request succeeds, the same requestOtp call as on the stored-token path
        // runs. Failures pass the server's code through with a "Signup failed: " prefix.
        KandyCore.getInstance().getProviderModule().getSignupService().requestDomainAccessToken(apiKey, apiSecret, new DomainAccessTokenListener() {
            @Override
            public void onDomainAccessTokenReceived(ValidationToken token) {
                // ok validation token exists
                KandyCore.getInstance().getProviderModule().getSignupService().requestOtp(validationMethod, phoneNumber, twoLetterISOCountryCode, finalClientPhonePrefix, listener);
            }

            @Override
            public void onRequestFailed(int responseCode, String err) {
                if (listener != null) {
                    listener.onRequestFailed(responseCode, "Signup failed: " + err);
                }
            }
        });
    }

    /**
     * Phone number, code and country code go to validateUser in that order, and the code itself is
     * replaced by <hidden> in the log.
     */
    @Override
    public void validateAndProvision(final String phoneNumber,
                                     final String validationCode,
                                     final String twoLetterISOCountryCode,
                                     final KandyValidationResponseListener kandyValidationResponseListener) {
        KandyLog.d("KandyProvisioning", "validation: phoneNumber: " + phoneNumber +
                        " validationCode: <hidden>" +
                        " twoLetterISOCountryCode: " + twoLetterISOCountryCode);

        KandyCore.getInstance().getProviderModule().getSignupService().validateUser(phoneNumber, validationCode, twoLetterISOCountryCode, kandyValidationResponseListener);
    }
}
