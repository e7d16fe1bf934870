/*
 * Acts as a single shared front for connecting and registering, and splits each request between
 * two provider halves that KandyCore.createProvider returns for the CONNECT and REGISTRATION ids.
 * A login first runs on the connect half. Its session data is cached into the store module and the
 * connection configuration, a secure web socket is opened unless power saving is on, and a network
 * listener is attached. Only then is the user logged in through the provider module's registration
 * service. registerWithRecord can replay a stored server configuration instead of waiting on the
 * network, and it refreshes that configuration at the same time. goToSleep and logout detach the
 * network listener that the login paths attach.
 */
package com.ixroto.kandy.route.callcore;

import android.net.NetworkInfo;

import com.ixroto.kandy.analytics.report.AnalyticsReport;
import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.analytics.report.ReportType;
import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.access.KandyConnectServiceNotificationListener;
import com.ixroto.kandy.api.access.KandyConnectionState;
import com.ixroto.kandy.api.access.KandyLoginResponseListener;
import com.ixroto.kandy.api.access.KandyLogoutResponseListener;
import com.ixroto.kandy.api.access.KandyRegistrationState;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyDomain;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyUser;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;
import com.ixroto.kandy.c.c.m.connect.ConnectService;
import com.ixroto.kandy.c.c.m.response.ConnectResponseHandler;
import com.ixroto.kandy.c.c.m.response.LoginResponseHandler;
import com.ixroto.kandy.config2.AccessSettings;
import com.ixroto.kandy.config2.MediaOptions;
import com.ixroto.kandy.config2.Session;
import com.ixroto.kandy.config2.SessionStatus;
import com.ixroto.kandy.config2.SpidrConfiguration;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.http.websocket.WebSocketConnectionManager;
import com.ixroto.kandy.route.KandyServiceIds;
import com.ixroto.kandy.network.NetworkStateListener;
import com.ixroto.kandy.network.Reachability;

import org.json.JSONObject;

/**
 * Serves as both the connect service callers use and a listener for connection events, and passes
 * each event on to the provider half that tracks it.
 */
public final class RouteRegistrationCoreService implements KandyConnectServiceNotificationListener,
                                                                            ConnectService{

    private static final String TAG = "RouteRegistrationCoreService";

    /**
     * Created lazily by getInstance; the private constructor leaves that method as the only way to
     * obtain the object.
     */
    private static RouteRegistrationCoreService instance = null;
    /**
     * Non-null only after a session-data callback has attached it, and until goToSleep or logout
     * detaches it. The null checks around it keep at most one registration with Reachability at a
     * time.
     */
    ConnectivityListener connectivityListener;

    /**
     * Each notification callback casts the REGISTRATION half's service to a listener and passes
     * the event through unchanged.
     */
    @Override
    public void onConnectionStateChanged(KandyConnectionState state) {
        KandyCore.getInstance();
        ((KandyConnectServiceNotificationListener) KandyCore
                .createProvider(KandyServiceIds.REGISTRATION).getRegistrationService())
                .onConnectionStateChanged(state);
    }

    @Override
    public void onRegistrationStateChanged(KandyRegistrationState state) {
        KandyCore.getInstance();
        ((KandyConnectServiceNotificationListener) KandyCore
                .createProvider(KandyServiceIds.REGISTRATION).getRegistrationService())
                .onRegistrationStateChanged(state);
    }

    @Override
    public void onSessionExpired(String err) {
        KandyCore.getInstance();
        ((KandyConnectServiceNotificationListener) KandyCore
                .createProvider(KandyServiceIds.REGISTRATION).getRegistrationService())
                .onSessionExpired(err);
    }

    @Override
    public void onInvalidUser(String err) {
        KandyCore.getInstance();
        ((KandyConnectServiceNotificationListener) KandyCore
                .createProvider(KandyServiceIds.REGISTRATION).getRegistrationService())
                .onInvalidUser(err);
    }

    @Override
    public void onCertificateError(String err) {
        KandyCore.getInstance();
        ((KandyConnectServiceNotificationListener) KandyCore
                .createProvider(KandyServiceIds.REGISTRATION).getRegistrationService())
                .onCertificateError(err);
    }

    @Override
    public void onSDKNotSupported(String err) {
        KandyCore.getInstance();
        ((KandyConnectServiceNotificationListener) KandyCore
                .createProvider(KandyServiceIds.REGISTRATION).getRegistrationService())
                .onSDKNotSupported(err);
    }

    /**
     * Unlike the other callbacks, this goes to the CONNECT half. The login paths also call it
     * directly with the extra data of each session they cache.
     */
    @Override
    public void onServerConfigurationReceived(JSONObject serverConfig) {
        KandyLog.d(TAG, "onServerConfigurationReceived:  ");
        KandyCore.getInstance();
        ((KandyConnectServiceNotificationListener) KandyCore
                .createProvider(KandyServiceIds.CONNECT).getRegistrationService())
                .onServerConfigurationReceived(serverConfig);
    }

    private RouteRegistrationCoreService() {
        KandyLog.d(TAG, "initialize " + TAG);
    }

    /**
     * Returns the single shared instance, creating it on first use.
     */
    public static synchronized RouteRegistrationCoreService getInstance() {
        // Because the method is synchronized, two threads calling it for the first time cannot
        // each construct an instance.
        if (instance == null) {
            instance = new RouteRegistrationCoreService();
        }

        return instance;
    }

    /**
     * State getters read only the REGISTRATION half.
     */
    @Override
    public KandyConnectionState getConnectionState() {
        KandyCore.getInstance();
        return KandyCore.createProvider(KandyServiceIds.REGISTRATION).getRegistrationService()
                .getConnectionState();
    }

    /**
     * The returned settings object is the one cacheConnectResponse writes SPiDR and media options
     * into, and the one initHandlePowerMode reads the web socket config from.
     */
    @Override
    public AccessSettings getConnectionConfiguration() {
        KandyCore.getInstance();
        return KandyCore.createProvider(KandyServiceIds.REGISTRATION).getRegistrationService()
                .getConnectionConfiguration();
    }

    @Override
    public KandyRegistrationState getRegistrationState() {
        KandyCore.getInstance();
        return KandyCore.createProvider(KandyServiceIds.REGISTRATION).getRegistrationService()
                .getRegistrationState();
    }

    /**
     * The listener is added to both halves, so events raised by either half reach it.
     */
    @Override
    public void addConnectServiceListener(KandyConnectServiceNotificationListener connectServiceNotificationListener) {
        KandyCore.getInstance();
        KandyCore.createProvider(KandyServiceIds.CONNECT).getRegistrationService()
                .addConnectServiceListener(connectServiceNotificationListener);
        KandyCore.getInstance();
        KandyCore.createProvider(KandyServiceIds.REGISTRATION).getRegistrationService()
                .addConnectServiceListener(connectServiceNotificationListener);
    }

    /**
     * Removal mirrors addConnectServiceListener, so neither half keeps the listener.
     */
    @Override
    public void removeConnectServiceListener(KandyConnectServiceNotificationListener connectServiceNotificationListener) {
        KandyCore.getInstance();
        KandyCore.createProvider(KandyServiceIds.CONNECT).getRegistrationService()
                .removeConnectServiceListener(connectServiceNotificationListener);
        KandyCore.getInstance();
        KandyCore.createProvider(KandyServiceIds.REGISTRATION).getRegistrationService()
                .removeConnectServiceListener(connectServiceNotificationListener);
    }

    /**
     * Resets both halves, as listeners are added to both.
     */
    @Override
    public void reset() {
        KandyCore.getInstance();
        KandyCore.createProvider(KandyServiceIds.CONNECT).getRegistrationService().reset();
        KandyCore.createProvider(KandyServiceIds.REGISTRATION).getRegistrationService().reset();
    }

    @Override
    public void goToSleep() {
        KandyLog.d(TAG, "goToSleep:  ");
        KandyCore.getInstance();
        KandyCore.createProvider(KandyServiceIds.REGISTRATION).getRegistrationService()
                .goToSleep();
        // This flag is set by cacheConnectResponse from the session status. When it is true,
        // sleeping turns on power saving, and initHandlePowerMode then skips opening the web
        // socket on the next session data.
        if (KandyGlobalSettings.getInstance().isWakeupDestinationBeforeCallEnabled()) {
            KandyGlobalSettings.getInstance().setPowerSaverEnable(true);
        }

        // Detaching here means network changes during sleep trigger no unregister calls. The next
        // session-data callback attaches a fresh listener.
        if(connectivityListener != null){
            Reachability.getInstance().unregisterListener(connectivityListener);
            connectivityListener = null;
        }
    }

    @Override
    public void logout(KandyLogoutResponseListener responseListener) {
        // The network listener is dropped before the registration half logs out, so a network
        // change during logout cannot start an unregister.
        if(connectivityListener != null){
            Reachability.getInstance().unregisterListener(connectivityListener);
            connectivityListener = null;
        }

        WebSocketConnectionManager.getInstance().onPowerModeSettingsChange(true);

        KandyCore.getInstance();
        KandyCore.createProvider(KandyServiceIds.REGISTRATION).getRegistrationService()
                .logout(responseListener);
    }

    @Override
    public void login(final String password, final KandyLoginResponseListener responseListener) {
        KandyCore.getInstance();
        // Only the connect step runs here. Registration happens later, inside onSessionData, once
        // the session has been cached.
        KandyCore.createProvider(KandyServiceIds.CONNECT).getRegistrationService().login(
                password,
                new LoginResponseHandler() {

                    @Override
                    public void onSessionData(Session configuration) {
                        KandyLog.d(TAG, "onConnectSucceeded: init configuratoin recived ");
                        // Caching has to come first: initHandlePowerMode reads the web socket
                        // config that cacheConnectResponse takes from the session's media options.
                        cacheConnectResponse(configuration);

                        onServerConfigurationReceived(configuration.getExtraData());

                        initHandlePowerMode();

                        // The null check stops repeated logins from stacking listeners on
                        // Reachability.
                        if(connectivityListener == null){
                            connectivityListener = new ConnectivityListener();
                            Reachability.getInstance().registerListener(connectivityListener);
                        }

                        // Clears any earlier registration on the connect half before logging in
                        // again. A null listener means the outcome is not reported.
                        unregister(null);

                        KandyRecord record = null;
                        // If the user id is rejected, the listener gets 2002 "invalid user or
                        // password". Execution then stops without registering.
                        try {
                            String uri = Kandy.getSession().getKandyUser().getUserId();
                            record = new KandyRecord(uri);
                        } catch (KandyIllegalArgumentException e) {
                            KandyLog.e(TAG, "onLoginSucceeded:  " + e.getLocalizedMessage(), e);
                            if( responseListener != null){
                                responseListener.onRequestFailed(2002,
                                                                "invalid user or password");
                            }
                            return;
                        }

                        // This local shadows the login argument, so registration uses the password
                        // held by the session user, not the one passed to login.
                        final String password = Kandy.getSession().getKandyUser().getPassword();

                        AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION,
                                ClientAction.KANDY_CONNECTED, null);
                        KandyCore.getInstance();
                        KandyServices.getRuntimeServices().addReport(report);

                        // The caller's responseListener receives the outcome of this final step.
                        // The connect half's own onLoginSucceeded is ignored.
                        KandyCore.getInstance().getProviderModule().getRegistrationService().loginWithRecord(record,
                                                                                password,
                                                                                responseListener);
                    }

                    @Override
                    public void onLoginSucceeded() {
                        // ignore
                    }

                    @Override
                    public void onRequestFailed(int responseCode, String err) {
                        // Connect-half failures reach the caller unchanged. With a null listener
                        // they are dropped silently.
                        if( responseListener != null){
                            responseListener.onRequestFailed(responseCode, err);
                        }
                    }
                });
    }

    @Override
    public void registerWithRecord(final KandyRecord record, final String password, final KandyLoginResponseListener loginListener) {

        // Handles the network path, used either directly when nothing is stored or as the fallback
        // when replaying the stored data fails.
        final LoginResponseHandler callServerLoginResponseHandler = new LoginResponseHandler() {

            @Override
            public void onSessionData(Session configuration) {
                KandyLog.d(TAG, "onConnectSucceeded: init configuratoin recived ");
                // cacheConfiguration, not cacheConnectResponse, so the record's name, password and
                // URI override whatever the session returned.
                cacheConfiguration(record, password, configuration);
                onServerConfigurationReceived(configuration.getExtraData());

                initHandlePowerMode();

                if(connectivityListener == null){
                    connectivityListener = new ConnectivityListener();
                    Reachability.getInstance().registerListener(connectivityListener);
                }

                unregister(null);

                AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION,
                        ClientAction.KANDY_CONNECTED);
                KandyCore.getInstance();
                KandyServices.getRuntimeServices().addReport(report);

                KandyCore.getInstance().getProviderModule().getRegistrationService().loginWithRecord(record,
                                                                        password,
                                                                        loginListener);
            }

            @Override
            public void onLoginSucceeded() {
                // ignore
            }

            @Override
            public void onRequestFailed(int responseCode, String err) {
                KandyLog.e(TAG, "onRequestFailed: responseCode: " + responseCode + " err: " + err);
                if (loginListener != null) {
                    loginListener.onRequestFailed(responseCode, err);
                }
            }
        };

        // cacheConnectResponse stores this value. For example, the first call after a fresh
        // install finds null and goes to the network. After a successful connect, the session's
        // extra data has been stored, so later calls take the replay branch.
        JSONObject userAccessData = KandyCore.getInstance().getStoreModule().getServerConfiguration();

        if(userAccessData == null){
            KandyCore.getInstance();
            KandyCore.createProvider(KandyServiceIds.CONNECT).getRegistrationService()
            .registerWithRecord(record, password,
            callServerLoginResponseHandler);
        } else {
            KandyLog.d(TAG, "connect: userAccessData is Null");
            // Replays the stored configuration through a ConnectResponseHandler, and its callbacks
            // drive registration as if the server had just answered.
            final ConnectResponseHandler refreshConfiguration =
                    new ConnectResponseHandler(new LoginResponseHandler() {

                        @Override
                        public void onSessionData(Session configuration) {
                            KandyLog.d(TAG, "onRequestSuccess: response: " + configuration);
                            KandyLog.d(TAG, "refreshConfiguration: requested");
                            KandyCore.getInstance();
                            // Issues a fresh connect request alongside the replay. Its result only
                            // re-caches the configuration and forwards the new extra data; it
                            // never logs in, and its failures are only logged.
                            KandyCore.createProvider(KandyServiceIds.CONNECT).getRegistrationService()
                                    .registerWithRecord(record, password, new LoginResponseHandler() {

                                        @Override
                                        public void onSessionData(Session refreshedConfiguration) {
                                            KandyLog.d(TAG, "refreshConfiguration: onLoginSucceeded: response: "
                                                    + refreshedConfiguration);
                                            KandyLog.d(TAG, "refreshConfiguration: let's cache response");
                                            cacheConfiguration(record, password, refreshedConfiguration);
                                            onServerConfigurationReceived(refreshedConfiguration.getExtraData());
                                        }

                                        @Override
                                        public void onLoginSucceeded() {
                                            KandyLog.d(TAG, "refreshConfiguration: onLoginSucceeded: ");
                                        }

                                        @Override
                                        public void onRequestFailed(int responseCode, String err) {
                                            KandyLog.e(TAG, "refreshConfiguration: onRequestFailed: responseCode: "
                                                    + responseCode + " err: " + err);
                                        }
                                    });
                            // Registration continues with the stored configuration, without
                            // waiting for the refresh above.
                            cacheConfiguration(record, password, configuration);
                            onServerConfigurationReceived(configuration.getExtraData());

                            initHandlePowerMode();

                            if(connectivityListener == null){
                                connectivityListener = new ConnectivityListener();
                                Reachability.getInstance().registerListener(connectivityListener);
                            }

                            unregister(null);

                            KandyCore.getInstance().getProviderModule().getRegistrationService().loginWithRecord(record,
                                                                                    password,
                                                                                    loginListener);
                        }

                        @Override
                        public void onLoginSucceeded() {
                            // ignore
                        }

                        // If the stored data cannot be replayed, it falls back to a network
                        // connect with the same handler as the no-cache path, so the caller still
                        // gets a login attempt.
                        @Override
                        public void onRequestFailed(int responseCode, String err) {
                            KandyLog.e(TAG,
                                    "onRequestFailed: responseCode: " + responseCode + " err: " + err);
                            KandyCore.getInstance();
                            KandyCore.createProvider(KandyServiceIds.CONNECT).getRegistrationService()
                                    .registerWithRecord(record, password, callServerLoginResponseHandler);
                        }
                    });
            // Feeds the stored JSON to the handler built above, which delivers it to the
            // session-data or failure callback.
            refreshConfiguration.parseResponse2(userAccessData);
        }
    }

    /**
     * Skips the connect step and all caching, and logs in directly on the REGISTRATION half.
     */
    @Override
    public void loginWithRecord(final KandyRecord kandyRecord, final String password,
                                final KandyLoginResponseListener responseListener) {
        KandyCore.getInstance();
        KandyCore.createProvider(KandyServiceIds.REGISTRATION).getRegistrationService().loginWithRecord(kandyRecord, password, responseListener);
    }

    /**
     * Always acts on the CONNECT half. Both the login paths and the network listener call it.
     */
    @Override
    public void unregister(final KandyResponseListener responseListener) {
        KandyCore.getInstance();
        KandyCore.createProvider(KandyServiceIds.CONNECT).getRegistrationService()
                .unregister(responseListener);
    }

    /**
     * Caches the connect response and then the given record's credentials.
     */
    private void cacheConfiguration(final KandyRecord record, final String password, final Session configuration) {
        // The order matters: the record's values are written after the session's user fields, so
        // they win. For example, a session user name is replaced by record.getUserName().
        cacheConnectResponse(configuration);
        KandyCore.getInstance().getStoreModule().getUser().setUser(record.getUserName());
        KandyCore.getInstance().getStoreModule().getUser().setPassword(password);
        KandyCore.getInstance().getStoreModule().getUser().setUserId(record.getUri());
        KandyLog.d(TAG, "cacheConfiguration: " + KandyCore.getInstance().getStoreModule().getUser().toString());
    }

    /**
     * @param userAccessData connect response to cache.
     */
    private void cacheConnectResponse(final Session userAccessData) {
        // A null session is only logged, so nothing in the store or settings changes.
        if (userAccessData == null) {
            KandyLog.e(TAG, "cacheConnectResponse: " + "response: " + userAccessData
                    + " is NULL");
            return;
        }

        KandyDomain kandyDomain = userAccessData.getDomain();
        if (kandyDomain != null) {
            KandyCore.getInstance().getStoreModule().getDomain().setAccessToken(kandyDomain.getAccessToken());
            KandyCore.getInstance().getStoreModule().getDomain().setName(kandyDomain.getName());
        }

        KandyUser kandyUser = userAccessData.getUser();
        if (kandyUser != null) {
            // Each user field is written only when present. A null field keeps the value cached
            // earlier and logs a warning.
            if (kandyUser.getAccessToken() != null) {
                KandyCore.getInstance().getStoreModule().getUser().setAccessToken(
                        kandyUser.getAccessToken());
            } else {
                KandyLog.w(TAG, "cacheConnectResponse: setAccessToken: "
                        + kandyUser.getAccessToken());
            }
            if (kandyUser.getKandyDeviceId() != null) {
                KandyCore.getInstance().getStoreModule().getUser().setKandyDeviceId(
                        kandyUser.getKandyDeviceId());
            } else {
                KandyLog.w(TAG, "cacheConnectResponse: setKandyDeviceId: "
                        + kandyUser.getKandyDeviceId());
            }
            if (kandyUser.getUser() != null) {
                KandyCore.getInstance().getStoreModule().getUser().setUser(kandyUser.getUser());
            } else {
                KandyLog.w(TAG, "cacheConnectResponse: setUser: " + kandyUser.getUser());
            }
            if (kandyUser.getPassword() != null) {
                KandyCore.getInstance().getStoreModule().getUser().setPassword(kandyUser.getPassword());
            } else {
                KandyLog.w(TAG, "cacheConnectResponse: setPassword: " + kandyUser.getPassword());
            }
            if (kandyUser.getUserId() != null) {
                KandyCore.getInstance().getStoreModule().getUser().setUserId(kandyUser.getUserId());
            } else {
                KandyLog.w(TAG, "cacheConnectResponse: setUserId: " 
                        + kandyUser.getUserId());
            }

        }

        // This stored extra data is what registerWithRecord checks to pick the replay branch on
        // later calls.
        KandyCore.getInstance().getStoreModule().setServerConfiguration(userAccessData.getExtraData());

        SpidrConfiguration connectionConfig = userAccessData.getSpidrConfig();
        if (connectionConfig != null) {
            // The settings object is fetched from the REGISTRATION half each time, so changes land
            // where the getters read them.
            getConnectionConfiguration().applyConfiguration(connectionConfig);
        }

        MediaOptions mediaOptions = userAccessData.getMediaOptions();
        if (mediaOptions != null) {
            // The media options become the web socket config that initHandlePowerMode checks for
            // isSecure.
            getConnectionConfiguration().setWebSocketConfig(mediaOptions);
        }

        SessionStatus sessionStatus = userAccessData.getStatus();
        // Four session status flags each switch a separate setting: isActive sets the wakeup flag
        // read by goToSleep, isEnabled sets call-termination push, and isPaused sets SMS invites.
        // The profile supplies the queue's category severities.
        if (sessionStatus != null) {
            KandyGlobalSettings.getInstance().setWakeupDestinationBeforeCallEnabled(sessionStatus.isActive());
            KandyCore.getInstance();
            KandyServices.getRuntimeServices()
                    .getQueue()
                    .setCategorySeverities(sessionStatus.getProfile().getCategorySeverities());
            KandyCore.getInstance().getProviderModule().getCallService().getCallSettings()
                    .setCallTerminationPushEnabled(sessionStatus.isEnabled());
            KandyCore.getInstance().getProviderModule().getChatService().getSettings()
                    .setSmsInviteEnabled(sessionStatus.isPaused());
        }
    }

    /**
     * Opens the web socket when power saving is off and the web socket is enabled.
     */
    private static void initHandlePowerMode() {
        // For example, with power saving off and a secure web socket config, a socket that is not
        // connected gets a reconnect strategy and is opened. With power saving on, or with no web
        // socket config, nothing happens.
        boolean isPowerSaverEnable = KandyGlobalSettings.getInstance().isPowerSaverEnable();
        // The null check guards the isSecure call, because no media options may have been cached
        // yet.
        boolean isEnabled = RouteRegistrationCoreService.getInstance().getConnectionConfiguration().getWebSocketConfig() != null && RouteRegistrationCoreService.getInstance().getConnectionConfiguration().getWebSocketConfig().isSecure();
        KandyLog.d(TAG, "handleWebSocket:  isPowerSaverEnable:" + isPowerSaverEnable + " isEnabled:" + isEnabled);
        if (!isPowerSaverEnable && isEnabled) {
            try {
                // An already-connected socket is left alone, so repeated session-data callbacks do
                // not reopen it.
                if (!WebSocketConnectionManager.getInstance().isWebSocketConnected()) {
                    WebSocketConnectionManager.getInstance().initReconnectStrategy();
                    WebSocketConnectionManager.getInstance().openConnection();
                }
            } catch (KandyIllegalArgumentException e) {
                // The failure is only logged, and the caller's login carries on without a web
                // socket.
                KandyLog.e(TAG, "onLoginSucceeded:  " + e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Reachability calls this while the listener is attached. Each reported network change
     * triggers an unregister on the connect half.
     */
    final class ConnectivityListener implements NetworkStateListener {

        @Override
        public void onNetworkStateChanged(final NetworkInfo networkInfo) {
            KandyLog.d(TAG, "onConnectivityChange: networkInfo: " + networkInfo);
            // A null NetworkInfo is ignored. Any non-null state triggers the unregister, and its
            // result is only logged.
            if (networkInfo != null) {
                RouteRegistrationCoreService.this.unregister(new KandyResponseListener() {
                    @Override
                    public void onRequestSucceded() {
                        KandyLog.d(TAG, "onRequestSucceded: ");
                    }

                    @Override
                    public void onRequestFailed(int responseCode, String err) {
                        KandyLog.e(TAG, "onRequestFailed: responseCode: " + responseCode + " err: " + err);
                    }
                });
            }
        }
    }
}
