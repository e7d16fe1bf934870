/*
 * Sends the sign-up and provisioning REST requests for the SDK through one lazily created
 * singleton. Every public method follows the same path: it checks its arguments and a token, and
 * on failure calls the listener's onRequestFailed with a numeric code and returns without any
 * request. Otherwise it builds a RequestConfig from a domain token, a user token or an API key,
 * adds query parameters and hands it to HttpClient with a response handler that later calls the
 * listener. State is shared through the store module: requestDomainAccessToken saves the received
 * token on the stored domain, and signoff resets the store and shuts down HttpClient's
 * asynchronous executors.
 */
package com.ixroto.kandy.services.core;

import android.text.TextUtils;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.provisioning.IKandyValidationResponse;
import com.ixroto.kandy.api.provisioning.KandyHeaderEnhancementProvisionInfoResponceListener;
import com.ixroto.kandy.api.provisioning.KandyProvsionResponseListener;
import com.ixroto.kandy.api.provisioning.KandyUserExistenceResponseListener;
import com.ixroto.kandy.api.provisioning.KandyValidationMethoud;
import com.ixroto.kandy.api.provisioning.KandyValidationResponseListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.ConnectionType;
import com.ixroto.kandy.api.services.common.KandyOTPRequestResponseListener;
import com.ixroto.kandy.api.services.common.KandyProvisionDataResponseListener;
import com.ixroto.kandy.api.services.common.KandyProvisionInfoResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.provisioning.BaseProvisioningApi;
import com.ixroto.kandy.provisioning.response.DomainAccessTokenListener;
import com.ixroto.kandy.provisioning.response.DomainAccessTokenResponseHandler;
import com.ixroto.kandy.provisioning.response.HeaderEnhancementProvisionInfoResponseHandler;
import com.ixroto.kandy.provisioning.response.ProvisionDataResponseHandler;
import com.ixroto.kandy.provisioning.response.ProvisionInfoResponseHandler;
import com.ixroto.kandy.provisioning.response.ProvisionResponseHandler;
import com.ixroto.kandy.provisioning.response.UserExistenceResponseHandler;
import com.ixroto.kandy.provisioning.response.ValidationResponseHandler;
import com.ixroto.kandy.provisioning.validation.ValidationCodeWrapperParams;
import com.ixroto.kandy.provisioning.validation.ValidationToken;
import com.ixroto.kandy.response.ResponseHandler;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.AccessTokenProvider.AccessTokenType;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.device.DeviceInfo;
import com.ixroto.kandy.device.DeviceInfo2;
import com.ixroto.kandy.network.Reachability;
import com.ixroto.kandy.telephony.TelephonyHelper;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SignupCoreService is a business logic class for all attaching Core services functionality.
 */
public final class SignupCoreService extends BaseProvisioningApi {

    /**
     * Log tag used by every KandyLog call in this class, so all output from this service can be
     * filtered together.
     */
    private static final String TAG = "KandySignupCoreService";

    /**
     * Signleton instance for this class.
     */
    private static SignupCoreService instance = null;

    /**
     * A URL of REST end-point of domain Access Token key
     */
    private static final String domainAccessTokensUrl = KandyConfig.version + "/domains/accesstokens";

    /**
     * A URL of REST end-point of Domains Users Access Token
     */
    private static final String domainUserAccessTokensUrl =  KandyConfig.version + "/domains/users/accesstokens";

    /**
     * A URL of REST end-point of Users Access Token
     */
    private static final String userAccessTokensUrl =  KandyConfig.version + "/users/accesstokens";

    /**
     * A URL of REST end-point of Request OTP via SMS
     */
    private static final String domainSmsVerificationUrl =  KandyConfig.version + "/domains/verifications/smss";

    /**
     * A URL of REST end-point of Request OTP via IVR
     */
    private static final String domainIvrVerificationUrl =  KandyConfig.version + "/domains/verifications/ivr";

    /**
     * A URL of REST end-point of users devices
     */
    private static final String userDevicesUrl =  KandyConfig.version + "/users/devices";

    /**
     * A URL of a REST end-point of the user sign-up REST API.
     */
    private static final String registrationsUrl = KandyConfig.version + "/api_wrappers/registrations";

    /**
     * A URL of a REST end-point of the validation code wrapper REST API.
     */
    private static final String verificationCodesUrl = KandyConfig.version + "/domains/verifications/codes";

    /**
     * A URL of a REST end-point of the get user details wrapper REST API.
     */
    private static final String provisionUserUrl =  KandyConfig.version + "/domains/provision/users/user";

    /**
     * A URL of a REST end-point of the get user id wrapper REST API.
     */
    private static final String userIdUrl =  KandyConfig.version + "/domains/users/user_id";

    /**
     * A URL of a REST end-point of the get user provision info wrapper REST API.
     */
    private static final String registrationUserDetailsUrl =  KandyConfig.version + "/api_wrappers/registrations/users/details";

    /**
     * A URL of a REST end-point of the get user registration info
     */
    private static final String userRegistrationsUrl =  KandyConfig.version + "/domains/users/registrations";

    /**
     * A URL of a REST end-point of the get user provision data wrapper REST API.
     */
    private static final String userProvisionUserUrl =  KandyConfig.version + "/users/provision/users/user";

    /**
     * A URL of a REST end-point of the check user exists REST API.
     */
    private static final String usersExistsUrl =  KandyConfig.version + "/users/exists";

    /** Do not allow anyone to instantiate */
    private SignupCoreService() {
        // The constructor only logs and holds no state, so every field used by the methods is
        // static or read from other singletons at call time.
        KandyLog.d(TAG, "initialize KandySignupCoreService");
    }

    /**
     * Returns the single instance of this service, creating it on first use.
     *
     * @return KandySignupCoreService
     */
    public static synchronized SignupCoreService getInstance() {
        // The method is synchronized, so the null check and the creation happen atomically and two
        // threads calling it first still share a single instance.
        if (instance == null) {
            instance = new SignupCoreService();
        }
        return instance;
    }

    /**
     * Parse HE services host URL from global settings.
     * @return extracted services host URL
     */
    private static String getHeaderEnhancementServicesUrl() {
        KandyLog.d(TAG, "getHeaderEnhancementServicesUrl: " + " ");

        String headerEnhancementServicesHost;

        try {
            headerEnhancementServicesHost =  "http://" + (new URL(KandyGlobalSettings.getInstance().getKandyHostURL())).getHost();
        } catch (MalformedURLException malformedUrlException) {
            KandyLog.e(TAG, "getHeaderEnhancementProvisionInfo: " + malformedUrlException.getLocalizedMessage());
            // A malformed host URL yields null, which getHeaderEnhancementProvisionInfo detects
            // with TextUtils.isEmpty and reports as error 10011.
            headerEnhancementServicesHost = null;
        }

        return headerEnhancementServicesHost;

    }

    /**
     * Collects device and network details and posts them as query parameters, with a null body, to
     * userRegistrationsUrl on the header-enhancement host. It authorises with the user access
     * token when one exists and with a fixed key string otherwise. The
     * HeaderEnhancementProvisionInfoResponseHandler delivers the result to the listener.
     */
    @Override
    public void getHeaderEnhancementProvisionInfo(KandyHeaderEnhancementProvisionInfoResponceListener listener) {
        String token = AccessTokenProvider.getAccessToken(AccessTokenType.USER);

        // A null user token does not stop the request; the key string assigned next is used to
        // build the RequestConfig instead.
        if(token == null) {
            KandyLog.i(TAG,"getHeaderEnhancementProvisionInfo: " + " no accessToken, using API key");
            token = "YOUR_HE_API_KEY";
            // Check if API key is null or empty and notify them
            if (TextUtils.isEmpty(token)){
                KandyLog.e(TAG,"getHeaderEnhancementProvisionInfo: " + " invalid HE Key");
                if (listener != null)
                    listener.onRequestFailed(10510, "invalid apiKey: " + token);
            return;
            }
        }
        // native device id
        String nativeDeviceId = Kandy.getSession().getKandyUser().getNativeDeviceId();
        // wifi
        Reachability.getInstance();
        // Sends "yes" only when the current connection type equals ConnectionType.WIFI; every
        // other type, including cellular, is sent as "no".
        boolean wifi = Reachability.getConnectionType().equals(ConnectionType.WIFI);
        // cellId
        int cellId = -1;
        // -1 marks an unknown cell id. A SecurityException, for example when a telephony
        // permission is not granted, is logged and leaves -1, so the cellId parameter is left out
        // below. LAC and imsi are handled the same way.
        try {
            cellId = TelephonyHelper.getInstance().getCellId();
        } catch (SecurityException e) {
            KandyLog.e(TAG, e.getLocalizedMessage());
        }
        // MCC
        String mcc = TelephonyHelper.getInstance().getMcc();
        // MNC
        String mnc = TelephonyHelper.getInstance().getMnc();
        // LAC
        int lac = -1;
        try {
            lac = TelephonyHelper.getInstance().getLac();
        } catch (SecurityException e) {
            KandyLog.e(TAG, e.getLocalizedMessage());
        }
        // imsi
        String imsi = null;
        try {
            imsi = TelephonyHelper.getInstance().getSubscriberId();
        } catch (SecurityException e) {
            KandyLog.e(TAG, e.getLocalizedMessage());
        }
        // Create request configuration
        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(token);
        requestConfig.addParameter("device_native_id", nativeDeviceId);
        requestConfig.addParameter("wifi",  (wifi ? "yes" : "no"));
        // Optional parameters are added only when known: integers are skipped at -1 and strings
        // when null or empty. Without telephony permissions, only device_native_id, wifi and any
        // available MCC and MNC values are sent.
        if (cellId != -1) {
            requestConfig.addParameter("cellId", cellId);
        }
        if (!TextUtils.isEmpty(mcc)) {
            requestConfig.addParameter("MCC", mcc);
        }
        if (!TextUtils.isEmpty(mnc)) {
            requestConfig.addParameter("MNC", mnc);
        }
        if (lac != -1) {
            requestConfig.addParameter("LAC", lac);
        }
        if (!TextUtils.isEmpty(imsi)) {
            requestConfig.addParameter("imsi", imsi);
        }
        // Build URL and validate it does not have malformed format
        String headerEnhancementServicesUrl = getHeaderEnhancementServicesUrl();
        // The host is resolved only after all telephony queries have run. A bad host still fails
        // with 10011 before any request is sent.
        if(TextUtils.isEmpty(headerEnhancementServicesUrl)) {
            if (listener != null) {
                listener.onRequestFailed(10011, "Please check you host URL format.");
            }
            return;
        }
        // Send the request
        HttpClient.post(
                headerEnhancementServicesUrl,
                userRegistrationsUrl,
                requestConfig,
                null,
                new HeaderEnhancementProvisionInfoResponseHandler(listener));

    }

    /**
     * Asks the server to send a one-time code by SMS or phone call. It checks the method, the user
     * id and the country code in that order, each failing with 2002, then requires a domain access
     * token. The country code, phone number and optional IVR prefix go in the JSON body, and the
     * method selects the endpoint. On success the listener receives the expected code length.
     */
    @Override
    public void requestOtp(KandyValidationMethoud methoud, final String userId,
            String userCountryCode, final String ivrPrefix, final KandyOTPRequestResponseListener listener) {

        KandyLog.d(TAG, "sendSignupRequest: " + 
                "methoud: " + methoud + " userID: " + userId + " countryNameShort: " + userCountryCode);

        if(methoud == null){
            KandyLog.e(TAG, "sendValidationCodeWrapper: " + " Invalid validation methoud: " + methoud);
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid validation methoud: " + methoud);
            }
            return;
        }
        // Check user id
        else if(userId == null || TextUtils.isEmpty(userId)){
            KandyLog.e(TAG, "sendValidationCodeWrapper: " + " Invalid user ID");
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid user ID: " + userId);
            }
            return;
        } 
        // Check user country code
        else if (userCountryCode == null || TextUtils.isEmpty(userCountryCode)) {
            KandyLog.e(TAG, "sendValidationCodeWrapper: " + " Invalid country code");
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid country code: " + userCountryCode);
            }
            return;
        }

        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.DOMAIN);
        
        // There is no return here; the request is built in the else branch, so a missing domain
        // token ends the call with the 10510 callback only.
        if (accessToken == null) {
            KandyLog.e(TAG, "sendSignupRequest: " + " invalid accessToken");
            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token");
            }
        }
        else {
            // Create body
            JSONObject body = new JSONObject();
            try {
                body.put("user_country_code", userCountryCode);
                body.put("user_phone_number", userId);
                // The IVR prefix is sent only when it is non-null. An empty string is still sent
                // as given.
                if (ivrPrefix != null) {
                    body.put("ivr_call_intercept_prefix", ivrPrefix);
                }
            } catch (JSONException e) {
                KandyLog.e(TAG, "sendValidationCodeViaSMS: " + " " + e.getLocalizedMessage());
                if (listener != null) {
                    listener.onRequestFailed(10501, e.getLocalizedMessage());
                    return ;
                }
            }
            // Resolve method and url
            String url;
            // SMS posts to domainSmsVerificationUrl and CALL posts to domainIvrVerificationUrl.
            // Any other enum constant fails with 10501 and sends nothing.
            switch (methoud) {
                case SMS:
                    url = domainSmsVerificationUrl;
                    break;
                case CALL:
                    url = domainIvrVerificationUrl;
                    break;
                default:
                    if (listener != null) {
                        listener.onRequestFailed(10501, "unknown validation methoud: " + methoud);
                    }
                    return;
            }
            RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(accessToken);
            // Send the request
            HttpClient.post(
                    KandyGlobalSettings.getInstance().getKandyHostURL(),
                    url,
                    requestConfig,
                    body,
                    new ResponseHandler(listener) {
                        // Runs when the verification request succeeds, receiving the parsed JSON
                        // result.
                        @Override
                        public void parseResponse2(JSONObject result) {
                            KandyLog.d(TAG, "parseResponse: " + " result: " + result);

                            // The default length of 4 is reported when the result is null, lacks
                            // otp_generation_length, or holds a value getInt cannot read. For
                            // example, {"otp_generation_length":6} reports 6 and {} reports 4.
                            int codeLength = 4;

                            try {
                                if (result != null && result.has("otp_generation_length")) {
                                    codeLength = result.getInt("otp_generation_length");
                                }
                                else {
                                    KandyLog.d(TAG, "parseResponse: " + " result=NULL");
                                }
                            } catch (JSONException e) {
                                KandyLog.e(TAG, "parseResponse: " + " " + e.getLocalizedMessage());
                            }

                            // Success is reported for every parsed response, including when the
                            // length fell back to the default; a parse error here never becomes
                            // onRequestFailed.
                            if (listener != null) {
                                ((KandyOTPRequestResponseListener) listener).onRequestSucceded(codeLength);
                            }
                        }
                    });
        }
    }

    /**
     * Fetches provisioning data for a user with a GET to userProvisionUserUrl. It needs a record
     * with a non-empty user name (2002 otherwise) and a user access token (10510 otherwise).
     * ProvisionDataResponseHandler passes the result to the listener.
     */
    @Override
    public void getProvisionData(KandyRecord record, KandyProvisionDataResponseListener listener) {
        KandyLog.d(TAG, "getUserProvisionData: " + "userId: " + record);

        // Check user id
        if (record == null || TextUtils.isEmpty(record.getUserName())) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid userId : " + record);
            }

            return;
        }

        // Get user accessToken
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);

        if (accessToken == null) {
            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + accessToken);
            }

            return;
        }

        // Create request config
        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(accessToken);
        // The record's user name is what the server receives as user_id; no other field of the
        // record is sent.
        requestConfig.addParameter("user_id", record.getUserName());

        // Send the request
        HttpClient.get(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                userProvisionUserUrl,
                requestConfig,
                new ProvisionDataResponseHandler(listener));
    }

    /**
     * Signs the device off. It needs a user token and a stored Kandy device id, then resets the
     * local session, shuts down the async executors and sends a DELETE to userDevicesUrl. The
     * listener sees success whatever the server answers.
     */
    @Override
    public void signoff(final KandyResponseListener listener) {
        KandyLog.d(TAG, "sendSignoffRequest: " + "listener: " + listener);

        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);

        if (accessToken == null) {
            KandyLog.e(TAG, "sendSignoffRequest: " + " invalid accessToken");
            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + accessToken);
            }
            return;
        }

        // The token and the device id are both read before the store module is reset below. The
        // RequestConfig built from the already captured token still authorises the DELETE after
        // the reset.
        String deviceId = KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId();

        // A null device id fails with 2002 and skips the reset and shutdown, so the local session
        // stays as it was.
        if (deviceId == null) {
            KandyLog.e(TAG, "sendSignoffRequest: " + " invalid device ID");
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid device ID: " + deviceId);
            }
        }
        else {
            RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(accessToken);
            // Reset store module and shutDown HTTPClient executorService to prevent any future requests
            KandyLog.d(TAG, "clear: " + "reset kandy session");
            KandyCore.getInstance().resetStoreModule();
            KandyLog.d(TAG, "clear: " + "shutDownAsync Executors");
            HttpClient.shutdownAsyncExecutors();
           
            // Unregister the device; the local session is already reset, so a failure is reported as success too
            HttpClient.delete(
                    KandyGlobalSettings.getInstance().getKandyHostURL(),
                    userDevicesUrl,
                    requestConfig,
                    new SuccessResponseHandler(new KandyResponseListener() {
                        @Override
                        public void onRequestSucceded() {
                            if (listener != null) {
                                listener.onRequestSucceded();
                            }
                        }
                        @Override
                        public void onRequestFailed(int errorCode, String errorMsg) {
                            if (listener != null) {
                                listener.onRequestSucceded();
                            }
                        }
                    }));
        }
    }

    /**
     * Looks up provisioning details by email with a GET to provisionUserUrl. The email is sent as
     * user_id and authorised with the domain token, not a user token. An empty email fails with
     * 2002 and a missing token with 10510.
     */
    @Override
    public void provision(String emaliAddress,  KandyProvsionResponseListener listener) {
        KandyLog.d(TAG, "getUserDetails: " + "emaliAddress: " + emaliAddress);

        // Check emaliAddress
        if (emaliAddress == null || TextUtils.isEmpty(emaliAddress)) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid email Address: " + emaliAddress);
            }

            return;
        }

        // Get domain accessToken
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.DOMAIN);

        if (accessToken == null) {
            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + accessToken);
            }

            return;
        }

        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(accessToken);
        requestConfig.addParameter("user_id", emaliAddress);

        // Send the request
        HttpClient.get(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                provisionUserUrl,
                requestConfig,
                new ProvisionResponseHandler(listener));
    }

    /**
     * Asks the server whether a user exists in a domain by sending user_id and domain_name to
     * usersExistsUrl. Unlike the other methods, it checks the user token before the arguments, and
     * every failure here uses code 2003.
     */
    @Override
    public void checkUserExistence(String userId, String domainName, KandyUserExistenceResponseListener listener) {
        KandyLog.d(TAG, "checkUserExists: " + "userId: " + userId + " listener: " + listener);
        
        // Get user accessToken
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);

        if (accessToken == null) {
            KandyLog.e(TAG, "checkUserExists: " + " invalid accessToken");
            if (listener != null) {
                listener.onRequestFailed(2003, " invalid accessToken");
            }
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            if (listener != null) {
                listener.onRequestFailed(2003, "invalid user id: " + userId);
            }

            return;
        }

        if (TextUtils.isEmpty(domainName)) {
            if (listener != null) {
                listener.onRequestFailed(2003, "invalid domain: " + domainName);
            }

            return;
        }

        // Create request config
        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(accessToken);
        requestConfig.addParameter("user_id", userId);
        requestConfig.addParameter("domain_name", domainName);

        // Send the request
        HttpClient.get(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                usersExistsUrl,
                requestConfig,
                new UserExistenceResponseHandler(listener));
    }

    /**
     * Requests registration details for a phone number from registrationUserDetailsUrl. It
     * authorises with the session domain's API key rather than an access token. It checks the key,
     * the phone number and the two-letter country code in that order, each failing with 2002.
     */
    @Override
    public void getProvisionInfo(String countryNameShort, String userId, KandyProvisionInfoResponseListener listener) {
        String apiKey = Kandy.getSession().getKandyDomain().getApiKey();

        if (TextUtils.isEmpty(apiKey)) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid apiKey: " + apiKey);
            }

            return;
        }

        if (TextUtils.isEmpty(userId)) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid user phone number: " + userId);
            }

            return;
        }


        if (TextUtils.isEmpty(countryNameShort)) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid user teo letter country code: " + countryNameShort);
            }

            return;
        }

        // The API key takes the place of the access token in the request configuration;
        // user_phone_number and user_country_code are sent as query parameters.
        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(apiKey);
        requestConfig.addParameter("user_phone_number", userId);
        requestConfig.addParameter("user_country_code", countryNameShort);

        // Send the request
        HttpClient.get(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                registrationUserDetailsUrl,
                requestConfig,
                new ProvisionInfoResponseHandler(listener));
    }

    /**
     * Exchanges the domain API key and secret for a domain access token with a GET to
     * domainAccessTokensUrl. Neither argument is validated here, so null or empty values reach the
     * server. Failures are forwarded unchanged to the caller's listener.
     */
    @Override
    public void requestDomainAccessToken(final String apiKey, String apiSecret, final DomainAccessTokenListener listener) {
        // The secret is never written to the log: a non-null secret appears as "***" and a null
        // one as null.
        KandyLog.d(TAG, "getCustomerLevelAccessToken: " + 
                    "apiKey: " + apiKey + " apiSecret: " + (apiSecret == null ? null : "***") + " listener: " + listener);

        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(apiKey);
        requestConfig.addParameter("domain_api_secret", apiSecret);

        // Send the request
        HttpClient.get(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                domainAccessTokensUrl,
                requestConfig,
                new DomainAccessTokenResponseHandler(new DomainAccessTokenListener() {

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onRequestFailed(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onDomainAccessTokenReceived(ValidationToken token) {
                        // Set session with access token
                        String accessToken = token.getToken();
                        // The token is stored on the store module's domain before the caller is
                        // notified, so code run from onDomainAccessTokenReceived already finds it
                        // in the store.
                        KandyCore.getInstance().getStoreModule().getDomain().setAccessToken(accessToken);

                        if (listener != null) {
                            listener.onDomainAccessTokenReceived(token);
                        }
                    }
                }));
    }

    /**
     * Completes sign-up by posting the received validation code with device details to
     * registrationsUrl. It checks the phone number, the country code and the code in that order,
     * each failing with 2002, then requires a domain token (10510). ValidationResponseHandler
     * parses the reply into an IKandyValidationResponse.
     */
    @Override
    public void validateUser(final String phoneNumber, String validationCode,
            String twoLetterIsoCountryCode, final KandyValidationResponseListener listener) {
        KandyLog.d(TAG, "validation: " + "phoneNumber: " + phoneNumber + " validationCode: " + validationCode
                    + " twoLetterISOCountryCode: " + twoLetterIsoCountryCode);

        // Check phoneNumber
        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber)) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid phone number: " + phoneNumber);
            }

            return;
        }
        // Check twoLetterISOCountryCode
        if (twoLetterIsoCountryCode == null || TextUtils.isEmpty(twoLetterIsoCountryCode)) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid two letter ISO country code: " + twoLetterIsoCountryCode);
            }

            return;
        }
        // Check validationCode
        if (validationCode == null || TextUtils.isEmpty(validationCode)) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid validation code: " + validationCode);
            }

            return;
        }

        // Get domain accessToken
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.DOMAIN);

        if (accessToken == null) {
            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + accessToken);
            }

            return;
        }

        // Body parameters
        DeviceInfo info = DeviceInfo2.getInstance().getDeviceInfo();
        // native device id
        String deviceId = Kandy.getSession().getKandyUser().getNativeDeviceId();
        // The device type, name and OS info come from a single DeviceInfo snapshot; the device id
        // comes from the session's Kandy user instead.
        String deviceType = info.getDeviceType();
        String deviceName = info.getDeviceName();
        String deviceOSInfo = info.getOsInfo();
        // Generate Body
        final ValidationCodeWrapperParams params = new ValidationCodeWrapperParams(
                validationCode,
                deviceId,
                deviceType,
                deviceName,
                deviceOSInfo,
                twoLetterIsoCountryCode,
                phoneNumber);
        // Create request config
        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(accessToken);
        requestConfig.addParameter("client_sw_version", 647);
        // The device type is fetched again from DeviceInfo2 and sent as a query parameter, in
        // addition to appearing in the JSON body built from params.
        requestConfig.addParameter("client_sw_type", DeviceInfo2.getInstance().getDeviceInfo().getDeviceType());

        // Send the request
        HttpClient.post(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                registrationsUrl,
                requestConfig,
                params.toJson(),
                new ValidationResponseHandler(new KandyValidationResponseListener() {

                    // Server and parse errors reach the caller with their original code and
                    // message.
                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onRequestFailed(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onRequestSuccess(IKandyValidationResponse response) {
                        // Success only logs and forwards the response. Unlike
                        // requestDomainAccessToken, nothing from the response is stored in the
                        // store module here.
                        KandyLog.d(TAG, "onRequestSuccess: " + " number: " + phoneNumber + " successfully signup");

                        if (listener != null) {
                            listener.onRequestSuccess(response);
                        }
                    }
                }));
    }
}
