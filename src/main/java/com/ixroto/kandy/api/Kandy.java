package com.ixroto.kandy.api;

import android.content.Context;

import com.ixroto.kandy.network.pinning.PinningConfig;
import com.ixroto.kandy.api.access.IKandyAccess;
import com.ixroto.kandy.api.provisioning.IKandyProvisioning;
import com.ixroto.kandy.api.services.IKandyServices;
import com.ixroto.kandy.api.services.common.IKandySession;
import com.ixroto.kandy.api.services.common.KandyDomain;
import com.ixroto.kandy.api.utils.IKandyReport;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.analytics.report.AnalyticsReport;
import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.analytics.report.ReportType;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;
import com.ixroto.kandy.core2.EventsHandler;
import com.ixroto.kandy.config2.AccessSettings;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.device.DeviceInfo2;
import com.ixroto.kandy.e.c.a.calls.CallCoreService;
import com.ixroto.kandy.http.websocket.WebSocketConnectionManager;

/**
 * Static entry point of the SDK. Call initialize before using the other accessors. Those accessors
 * are static and delegate to the KandyCore singleton, so they never need getInstance().
 */
public class Kandy {

    // ********************************************************************************************
    // Constants

    private static final String TAG = "Kandy";

    // ********************************************************************************************
    // Static members

    private static Kandy sInstance = null;
    /**
     * Set only by initialize. It stays null until initialize has been called.
     */
    private static Context sContext;

    // ********************************************************************************************
    // Constructor

    private Kandy() {
        KandyLog.d(TAG, "initialize Kandy");
    }

    // ********************************************************************************************
    // Getters

    /**
     * Returns the Kandy SDK version.
     */
    public static String getVersion() {
        // The same version text is also written into the banner that initialize logs, so the two
        // must be changed together.
        return "1.8.124";
    }

    /**
     * Returns the singleton instance of the Kandy class.
     *
     * @return Kandy instance
     */
    public static synchronized Kandy getInstance() {
        // Created lazily on the first call. The synchronized method keeps concurrent first calls
        // from creating two instances.
        if (sInstance == null) {
            sInstance = new Kandy();
        }
        return sInstance;
    }

    /**
     * Get Application Context used for initialization.
     *
     * @return Context
     */
    public static Context getApplicationContext() {
        return sContext;
    }

    /**
     * Get reference to the access object
     *
     * @return The Kandy access instance
     */
    public static IKandyAccess getAccess() {
        return KandyCore.getInstance().getAccess();
    }

    /**
     * Accesses the Kandy session.
     *
     * @return The IKandySession instance.
     * @see IKandySession
     */
    public static IKandySession getSession() {
        // This is the same store module that initialize writes the KandyDomain into.
        return KandyCore.getInstance().getStoreModule();
    }

    /**
     * Get reference to the provisioning object
     *
     * @return The Provisioning instance
     */
    public static IKandyProvisioning getProvisioning() {
        return KandyCore.getInstance().getProvisioning();
    }

    /**
     * Get reference to the Kandy logger
     *
     * @return The Kandy logger instance
     */
    public static KandyLog getKandyLog() {
        return KandyCore.getInstance().getKandyLog();
    }

    /**
     * Returns the Kandy Services module (The Kandy Public API).
     *
     * @return The IKandyServices instance
     * @see IKandyServices
     */
    public static IKandyServices getServices() {
        return KandyCore.getInstance().getServicesModule();
    }

    /**
     * Returns the global settings used by the SDK
     *
     * @return IKandyGlobalSettings object
     * @see IKandyGlobalSettings
     */
    public static IKandyGlobalSettings getGlobalSettings() {
        return KandyCore.getInstance().getGlobalSettings();
    }

    /**
     * Sets the reporting mechanism.
     *
     * @param report - implementation of {@link IKandyReport}.
     */
    public static void setKandyReportHandler(IKandyReport report) {
        KandyCore.getInstance().setReports(report);
    }

    /**
     * Returns the reporting mechanism.
     *
     * @return the implementation of {@link IKandyReport}.
     */
    public static IKandyReport getKandyReportHandler() {
        return KandyCore.getInstance().getReports();
    }

    // ********************************************************************************************
    //Init

    /**
     * Initialize the Kandy SDK
     *
     * @params context
     *            THe application context
     * @params apiKey
     *            The Kandy api key that was given to your domain for
     *            authentication
     * @params apiSecret
     *            The Kandy api secret that was given to your domain for
     *            authentication
     */
    public static void initialize(final Context context, final String apiKey, final String apiSecret) {

        // The context is stored before anything else, so getApplicationContext() returns it during
        // the steps that follow.
        sContext = context;

        // The init provider is started before the domain is stored and before init() wires the
        // handlers.
        KandyCore.getInstance().getProviderModule().getInitProvider().start();

        String handshakeSdkVer = AccessSettings.getSdkVersion();

        KandyLog.d(TAG, "Kandy: ####################################");
        KandyLog.d(TAG, "Kandy: #### SDK version: 1.8.124(647)    ##");
        KandyLog.d(TAG, "Kandy: #### SDK environment: "
                + KandyConfig.environment.toString() + "  ##");
        KandyLog.d(TAG, "Kandy: #### Mobile SDK version: " + handshakeSdkVer
                + " ##");
        KandyLog.d(TAG, "Kandy: ####################################");
        KandyLog.d(TAG, "initialize: ApiKey: " + apiKey);

        final KandyDomain domain = new KandyDomain();
        domain.setApiKey(apiKey);
        domain.setApiSecret(apiSecret);
        // The api key and secret must be stored in the session before init() runs, because init()
        // sends the first report.
        KandyCore.getInstance().getStoreModule().setDomain(domain);
        init();
    }

    // ********************************************************************************************
    // Private

    private static void init() {

        // This one engine module handles events from the event provider, the notification provider
        // and, optionally, the web socket.
        final EventsHandler handler = KandyCore.getInstance().getEngineModule();

        KandyCore.getInstance().getProviderModule().getEventsService().registerSession(handler);
        KandyCore.getInstance().getProviderModule().getPushService().setConfig(handler);

        // With the power saver on, the web socket does not deliver messages to the handler
        if (!KandyGlobalSettings.getInstance().isPowerSaverEnable()) {
            WebSocketConnectionManager.getInstance().setMessageHandler(handler);
        }
        KandyLog.d(TAG, "init:  nativeDeviceId: "
                + DeviceInfo2.getInstance().getDeviceIdentity().getNativeDeviceId());

        // The pinning configuration is loaded before the SDK_INIT report below is sent.
        PinningConfig.getInstance().load();
        
        KandyLog.d(TAG, "init:  trying send report SDK_INIT");
        AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION, ClientAction.KANDY_INITIALIZE);
        KandyCore.getInstance();
		KandyServices.getRuntimeServices().addReport(report);
        // The returned value is discarded. The call only makes sure the call core singleton exists
        // once initialization finishes.
        CallCoreService.getInstance();
    }
}
