package com.ixroto.kandy.e.c.a.registration;

import android.text.TextUtils;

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
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.config2.AccessSettings;
import com.ixroto.kandy.connect.base.ConnectServiceNotifier;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;
import com.ixroto.mobile.NotificationStates;
import com.ixroto.mobile.OnCompletionListener;
import com.ixroto.mobile.RegistrationApplicationListener;
import com.ixroto.mobile.RegistrationService;
import com.ixroto.mobile.RegistrationStates;
import com.ixroto.mobile.ServiceProvider;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.impl.utilities.SubscriptionParameters;

/**
 * Spidr registration core service: registers the user with the Spidr server and reports
 * registration and connection state changes to the registered listeners.
 */
public final class RegistrationManager extends ConnectServiceNotifier implements RegistrationApplicationListener {
    private static final String CONFIG_PATH = KandyConfig.version + "/domains/configurations/communications/spidr";
    /**
     * Created on the first getInstance call under the class lock. The constructor also wires this
     * object into the registration service.
     */
    private static RegistrationManager instance;
    private RegistrationService registrationService;
    private AccessSettings configuration;

    // Private constructor prevents instantiation from other classes
    private RegistrationManager() {
        KandyLog.d("SpidrRegistrationCoreService", "initialize SpidrRegistrationCoreService");
        // Needs the Kandy application context to be available, because the service is looked up
        // through ServiceProvider.
        registrationService = ServiceProvider.getInstance(Kandy.getApplicationContext()).getRegistrationService();
        // Set once here, before any register call, so every registration and notification state
        // change from the service reaches this object.
        registrationService.setRegistrationApplicationListener(this);
        configuration = new AccessSettings();
    }

    /**
     * Returns the singleton instance of this classes.
     *
     * @return singleton instance.
     */
    public static synchronized RegistrationManager getInstance(){
        if(instance == null){
            instance = new RegistrationManager();
        }
        return instance;
    }

    /***
     * Connects to the Kandy Server while user record and password to access it.
     * @param record KandyRecord to connect to the server with
     * @param password password to connect to the server with
     * @param loginListener connect listener
     */
    @Override
    public final void loginWithRecord(final KandyRecord record, final String password , final KandyLoginResponseListener loginListener){
        KandyLog.d("SpidrRegistrationCoreService", "register: username: " + record);

        // When already registered, the new record and password are ignored. Success is reported
        // without touching the configuration and without sending any analytics report.
        if (RegistrationStates.REGISTERED.equals(registrationService.getRegistrationState())){
            // Already connected
            KandyLog.d("SpidrRegistrationCoreService", "register:  already registed");
            if (loginListener != null) {
                loginListener.onLoginSucceeded();
            }
            return;
        }
        // The credentials are written into the shared configuration before the subscription
        // parameters are read. A null record throws here; the log line above tolerates it.
        configuration.getConfiguration().setUsername(record.getUri());
        configuration.getConfiguration().setPassword(password);

        SubscriptionParameters params = configuration.getSubscriptionParameters();

        // Registration completes asynchronously. The listener hears the outcome only through
        // onSuccess or onFail.
        registrationService.registerToServer(params.getServicesAsArray(), params.getExpireTime(), new OnCompletionListener() {
            @Override
            public final void onSuccess() {
                KandyLog.d("SpidrRegistrationCoreService", "register:onSuccess: ");
                if (loginListener != null) {
                    loginListener.onLoginSucceeded();
                }
                // Send register success analytics report
                AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION, ClientAction.SPIDR_REGISTER_SUCCESS);
                KandyCore.getInstance();
                KandyServices.getRuntimeServices().addReport(report);
            }

            @Override
            public final void onFail(MobileError error) {
                KandyLog.e("SpidrRegistrationCoreService", "register:onFail: error: " + error);
                // The error first goes through onInternalError, so a session-expired notice can
                // fire before the login listener sees the failure.
                onInternalError(error);
                if (loginListener != null) {
                    loginListener.onRequestFailed(error.getErrorCode(),error.getErrorMessage());
                }
                // Send register fail analytics report
                AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION, ClientAction.SPIDR_REGISTER_FAIL);
                KandyCore.getInstance();
                KandyServices.getRuntimeServices().addReport(report);
            }
        });
        // Send register request analytics report
        AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION, ClientAction.SPIDR_REGISTER_REQUEST);
        // The request report is sent as soon as registerToServer returns, not after registration
        // completes. The instance returned by KandyCore.getInstance() is discarded here, as at
        // every report site.
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(report);
    }

    /**
     * Unsupported
     * @param registerInfo not in use in this implementation
     * @param password not in use in this implementation
     * @param listener not in use in this implementation
     * @throws UnsupportedOperationException this method is unsupported in this implementation
     */
    @Override
    public final void registerWithRecord(KandyRecord registerInfo, String password, KandyLoginResponseListener listener) {
        KandyLog.d("SpidrRegistrationCoreService", "connect: UnsupportedOperationException");
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported
     * @param username not in use in this implementation
     * @param listener not in use in this implementation
     * @throws UnsupportedOperationException this method is unsupported in this implementation
     */
    @Override
    public final void login(final String username, final KandyLoginResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    /***
     * Disconnect from the Kandy Server.
     * @param listener disconnect listener
     */
    @Override
    public final void logout(final KandyLogoutResponseListener listener) {
        KandyLog.d("SpidrRegistrationCoreService", "unregister: ");
        // Unregistering happens only when a configuration exists and its REST server IP is
        // non-empty. Otherwise success is reported at once, without contacting the server.
        if(configuration.getConfiguration() != null && !TextUtils.isEmpty(configuration.getConfiguration().getRestServerIp())) {
            // unregister only when a REST server is configured
            registrationService.unregisterFromServer(new OnCompletionListener() {
                @Override
                public final void onSuccess() {
                    KandyLog.d("SpidrRegistrationCoreService", "unregister:onSuccess: ");
                    if (listener != null) {
                        listener.onLogoutSucceeded();
                    }
                }

                @Override
                public final void onFail(MobileError error) {
                    // As in login, the internal-error handling runs before the caller's listener
                    // is told of the failure.
                    onInternalError(error);
                    KandyLog.e("SpidrRegistrationCoreService", "unregister:onFail: error: " + error);
                    if (listener != null) {
                        listener.onRequestFailed(error.getErrorCode(),error.getErrorMessage());
                    }
                }
            });
        } else {
            // nothing to unregister from, report success
            if (listener != null) {
                listener.onLogoutSucceeded();
            }
        }
    }

    /**
     * Unsupported
     * @param listener not in use in this implementation
     * @throws UnsupportedOperationException this method is unsupported in this implementation
     */
    @Override
    public final void unregister(final KandyResponseListener listener) {
        throw new UnsupportedOperationException();
    }

    /***
     * Get current connection state to the Kandy Server.
     * @return connection state
     */
    @Override
    public final KandyConnectionState getConnectionState() {
        // Connection state comes from the notification channel, not from registration, so a client
        // can be registered while reported as disconnected.
        return RegistrationStateMapper.toConnectionState(registrationService.getNotificationState());
    }

    /***
     * Get current registration state against the Kandy Server.
     * @return connection state
     */
    @Override
    public final KandyRegistrationState getRegistrationState() {
        return RegistrationStateMapper.toRegistrationState(registrationService.getRegistrationState());
    }

    /***
     * Retrieve the connection configuration of the client.
     * @return the connection configuration object
     */
    @Override
    public final AccessSettings getConnectionConfiguration() {
        // Returns the live configuration field. Changes made through it are used by the next
        // loginWithRecord call.
        return configuration;
    }


    /**
     * Resets the service by unregistering from the server.
     */
    @Override
    public final void reset() {
        // Passes no listener, so the result of the logout is visible only in the logs and in
        // onInternalError.
        logout(null);
    }


    /**
     * Ends the registration while the app sleeps, as reset does; a login registers again.
     */
    @Override
    public final void goToSleep() {
        logout(null);
    }

    /**
     * When the notification connection state has been changed, notify the listener.
     *
     * @param notificationState the new notification state
     */
    @Override
    public final void notificationStateChanged(NotificationStates notificationState) {
        KandyLog.d("SpidrRegistrationCoreService", "notificationStateChanged: state: " + notificationState);
        super.onConnectionStateChanged(RegistrationStateMapper.toConnectionState(notificationState));
        // Send client connection state has been changed analytics report
        ClientAction clientAction = notificationState == NotificationStates.CONNECTED ? ClientAction.SPIDR_CONNECTED : ClientAction.SPIDR_DISCONNECTED;
        AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION, clientAction);
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(report);
    }


    /**
     * When the client has been registered/deregistered against the Kandy Server, notify the listener.
     *
     * @param registrationState the new registration state
     */
    @Override
    public final void registrationStateChanged(RegistrationStates registrationState) {
        KandyLog.d("SpidrRegistrationCoreService", "registrationStateChanged: state: " + registrationState);
        super.onRegistrationStateChanged(RegistrationStateMapper.toRegistrationState(registrationState));
        // Send client registration has been changed analytics report
        ClientAction clientAction = RegistrationStates.REGISTERED.equals(registrationState) ? ClientAction.SPIDR_REGISTERED : ClientAction.SPIDR_DEREGISTERED;
        AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION, clientAction);
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(report);
    }

    /**
     * When internal error occurs, indicate which error it is, with additional description.
     *
     * @param error the error object
     */
    @Override
    public final void onInternalError(com.ixroto.mobile.api.utilities.MobileError error) {
        KandyLog.e("SpidrRegistrationCoreService", "onInternalError: mobileError: " + error.getErrorMessage());

        // we need deal special with 403 and 419 error in case of spidr
        if((error.getErrorCode() == 403 || error.getErrorCode() == 419) && error.getErrorMessage().contains("is not a valid key.")){
            KandyLog.e("SpidrRegistrationCoreService", "onInternalError: the access token you used for this API call has expired");
            // report as an expired session
            KandyConnectServiceNotificationListener connectServiceNotificationListener =(KandyConnectServiceNotificationListener)
                    KandyCore.getInstance().getProviderModule().getRegistrationService();
            connectServiceNotificationListener.onSessionExpired("Key is not valid");
        }
    }

    /**
     * When an invalid user (`toUser`) tries to get and set registration , indicate which user it is
     *
     * @param toUser the invalid user
     **/
    @Override
    public final void onInvalidUser(String toUser) {
        KandyLog.e("SpidrRegistrationCoreService", "onGotInvalidUser: error: " + toUser);
        // Logs, then forwards unchanged to the base notifier; the two callbacks below follow the
        // same pattern.
        super.onInvalidUser(toUser);
    }

    /**
     * When SDK is not supported , indicate by notifying the admin URL.
     *
     * @param url the admin URL
     **/
    @Override
    public final void onSDKNotSupported(String url) {
        KandyLog.e("SpidrRegistrationCoreService", "onSDKNotSupported: error: " + url);
        super.onSDKNotSupported(url);
    }

    /**
     * When session has expired , indicate which user it is.
     *
     * @param user the user that got the indication
     **/
    @Override
    public final void onSessionExpired(String user) {
        KandyLog.e("SpidrRegistrationCoreService", "onSessionExpired: error: " + user);
        super.onSessionExpired(user);
    }
}
