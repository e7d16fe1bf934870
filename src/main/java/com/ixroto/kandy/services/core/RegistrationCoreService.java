/*
 * Implements the REST side of the access service as a lazily made singleton. Logging in sends a
 * GET request to the host named in the global settings. A user access token goes to the user
 * tokens path; an API key with a user id and password goes to the domain user tokens path. In both
 * cases a ConnectResponseHandler wrapped around the caller's listener handles the reply. The
 * remaining lifecycle calls do no network work: both states depend only on whether a user access
 * token is held.
 */
package com.ixroto.kandy.services.core;

import com.ixroto.kandy.api.access.KandyConnectionState;
import com.ixroto.kandy.api.access.KandyLoginResponseListener;
import com.ixroto.kandy.api.access.KandyLogoutResponseListener;
import com.ixroto.kandy.api.access.KandyRegistrationState;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.c.c.m.response.ConnectResponseHandler;
import com.ixroto.kandy.c.c.m.response.LoginResponseHandler;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.config2.AccessSettings;
import com.ixroto.kandy.connect.base.ConnectServiceNotifier;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.settings.KandyGlobalSettings;

/**
 * The Kandy REST connect: logs a user in with the domain's API key and the user's id and password,
 * or with a user access token, and hands the connect answer (tokens, device, SPiDR and push
 * configuration) to the router's handler. It also relays connect notifications to the app's
 * listeners.
 */
public final class RegistrationCoreService extends ConnectServiceNotifier {

    private static final String TAG = "KandyRegistrationCoreService";

    /**
     * Both paths start with the configured API version, so changing the version moves both
     * endpoints together.
     */
    private static final String domainUserAccessTokensUrl = KandyConfig.version + "/domains/users/accesstokens";

    private static final String userAccessTokensUrl = KandyConfig.version + "/users/accesstokens";

    private static RegistrationCoreService instance = null;

    private RegistrationCoreService() {
        KandyLog.d(TAG, "initialize " + TAG);
    }

    public static synchronized RegistrationCoreService getInstance() {
        if (instance == null) {
            instance = new RegistrationCoreService();
        }
        return instance;
    }

    /**
     * Connects with a user access token.
     */
    @Override
    public void login(String token, KandyLoginResponseListener listener) {
        // A null or empty token fails at once with code 10510, before any request is made; the
        // message shows the token as given, so a null token shows as "null".
        if (token == null || token.isEmpty()) {
            listener.onRequestFailed(10510, "invalid access token: " + token);
            return;
        }
        // The listener must be a LoginResponseHandler, because the cast throws ClassCastException
        // for any other KandyLoginResponseListener.
        HttpClient.get(KandyGlobalSettings.getInstance().getKandyHostURL(), userAccessTokensUrl,
                AccessTokenProvider.createRequestConfig(token),
                new ConnectResponseHandler((LoginResponseHandler) listener));
    }

    /**
     * Connects with the domain's API key and the user's id and password.
     */
    @Override
    public void registerWithRecord(KandyRecord record, String password, KandyLoginResponseListener listener) {
        // The API key comes from the stored domain, so the domain must be set before this call.
        String apiKey = KandyCore.getInstance().getStoreModule().getDomain().getApiKey();
        if (apiKey == null || apiKey.isEmpty()) {
            listener.onRequestFailed(2002, "invalid domain api key");
            return;
        }
        // Both checks fail with code 2002 and differ only in their message; an empty password is
        // not rejected here.
        if (record == null || password == null) {
            listener.onRequestFailed(2002, "invalid user or password");
            return;
        }
        // The API key authorises the request, and the user id (the record's URI) and the password
        // are sent as request parameters.
        RequestConfig config = AccessTokenProvider.createRequestConfig(apiKey);
        config.addParameter("user_id", record.getUri());
        config.addParameter("user_password", password);
        HttpClient.get(KandyGlobalSettings.getInstance().getKandyHostURL(), domainUserAccessTokensUrl, config,
                new ConnectResponseHandler((LoginResponseHandler) listener));
    }

    /**
     * The SPiDR registration logs in with a record; the REST connect does not.
     */
    @Override
    public void loginWithRecord(KandyRecord record, String password, KandyLoginResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * The REST connect holds nothing on the server that a logout would end.
     */
    @Override
    public void logout(KandyLogoutResponseListener listener) {
        // A null listener is allowed; otherwise success is reported at once and no request is
        // made.
        if (listener != null) {
            listener.onLogoutSucceeded();
        }
    }

    /**
     * The REST connect holds nothing on the server that would be unregistered.
     */
    @Override
    public void unregister(KandyResponseListener listener) {
        if (listener != null) {
            listener.onRequestSucceded();
        }
    }

    /**
     * Drops the cached connect answer, so the next login asks the server.
     */
    @Override
    public void reset() {
        // Clearing the stored server configuration is all that reset does; access tokens are not
        // touched here.
        KandyCore.getInstance().getStoreModule().setServerConfiguration(null);
    }

    @Override
    public void goToSleep() {
    }

    /**
     * Connected while the session holds a user access token.
     */
    @Override
    public KandyConnectionState getConnectionState() {
        // Only the USER access token is checked; no other token type is consulted.
        return AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER) == null
                ? KandyConnectionState.DISCONNECTED : KandyConnectionState.CONNECTED;
    }

    @Override
    public KandyRegistrationState getRegistrationState() {
        return AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER) == null
                ? KandyRegistrationState.UNREGISTERED : KandyRegistrationState.REGISTERED;
    }

    /**
     * The connection configuration is the SPiDR registration's, which the connect answer fills.
     */
    @Override
    public AccessSettings getConnectionConfiguration() {
        // Read through the provider module on every call, so no copy is kept here.
        return KandyCore.getInstance().getProviderModule().getRegistrationService().getConnectionConfiguration();
    }
}
