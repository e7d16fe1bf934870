/*
 * Holds process-wide SDK settings in one lazily created instance and builds a diagnostic JSON
 * report of SDK, domain, user and connection state. Some flags live only in fields of that
 * instance. FPS, WebRTC log level and the credentials-in-header flag are forwarded to the shared
 * Configuration instance, so FPS and log level are read back from Configuration rather than from
 * this class. The power-saver setter also pushes its change to the WebSocket connection manager.
 * getReport drives buildReport, which calls buildUserInfo, buildDomainData, buildApiInfo and
 * buildConfiguration and nests their objects; each put has its own try, so a failing key is logged
 * and skipped while the rest of the report is still built.
 */
package com.ixroto.kandy.settings;

import android.hardware.Camera;

import com.ixroto.kandy.api.IKandyGlobalSettings;
import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.config2.AccessSettings;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;
import com.ixroto.kandy.http.websocket.WebSocketConnectionManager;
import com.ixroto.mobile.api.utilities.CodecSet;
import com.ixroto.mobile.api.utilities.Configuration;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.ICEServers;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Kandy settings to define and control: IP Addresses, Certificate Pinning, PowerSaver, Fps, HttpHeader and other
 */
public final class KandyGlobalSettings implements IKandyGlobalSettings {

    /**
     * Log tag for the KandyLog calls in this class; buildConfiguration declares a local tag with
     * the same text, which shadows this one there.
     */
    private static final String TAG = "KandyGlobalSettings";

    /**
     * Created on the first getInstance call and then reused, so every caller of getInstance reads
     * and writes the same flag values.
     */
    private static KandyGlobalSettings instance;
    /**
     * Has no initializer, so pinning starts disabled (false) until setCertificatePinningEnabled is
     * called; the value is only stored here and does not appear in the report.
     */
    private boolean certificatePinningEnabled;
    /**
     * Local copy of the credentials-in-header flag. setEnableUseCredentialsInHeader writes both
     * this field and Configuration, but isEnableUseCredentialsInHeader reads only this field, so a
     * change made directly on Configuration is not seen here.
     */
    private boolean useCredentialsInHeader;
    /**
     * Starts true, so a first setPowerSaverEnable(true) counts as no change and only logs; only a
     * call that flips the value reaches the WebSocket manager.
     */
    private boolean powerSaverEnabled = true;
    /** This flag enables login to the Kandy cloud service without password */
    private boolean enableLoginWithoutPassword = false;
    /** This flag auto send wakeup before making call */
    private boolean wakeupDestinationBeforeCallEnabled = false;

    /** Flag to enable the automatic acknowledgment for incoming events */
    private boolean enableEventsAutomaticAck;

    /**
     * Picks the default host URL from the build environment: development and production each map
     * to their own endpoint, and any other environment value falls back to the development
     * endpoint. It also turns automatic event acknowledgment on, replacing the field's implicit
     * false default.
     */
    private KandyGlobalSettings(){
            String hostUrl;
            switch (KandyConfig.environment) {
                case DEVELOPMENT:
                    hostUrl = "https://dev-api.kandy.io";
                    break;
                case PRODUCTION:
                    hostUrl = "https://api.kandy.io";
                    break;
                default:
                    hostUrl = "https://dev-api.kandy.io";
            }
            kandyHostUrl = hostUrl;
        enableEventsAutomaticAck = true;
    }
    
    /**
     * Gets the instance of {@link KandyGlobalSettings}.
     *
     * @return the instance
     */
    public static KandyGlobalSettings getInstance() {
        // Creates the instance on the first call; each later call returns that same object, so
        // settings changed through one caller are visible to all.
        if (instance == null) instance = new KandyGlobalSettings();
        return instance;
    }

    @Override
    public boolean isWakeupDestinationBeforeCallEnabled() {
        // False unless the setter has been called; buildReport writes this value under the
        // kandy_configuration key, outside the report section.
        return wakeupDestinationBeforeCallEnabled;
    }

    /** Enables or disables sending a wakeup to the destination before making a call. */
    public void setWakeupDestinationBeforeCallEnabled(boolean wakeupDestinationBeforeCallEnabled) {
        this.wakeupDestinationBeforeCallEnabled = wakeupDestinationBeforeCallEnabled;
    }

    /**
     * Checks if is the Kandy certificate pinning is enabled.
     * See {@link IKandyGlobalSettings#setCertificatePinningEnabled(boolean certificatePinningEnabled)}
     *
     * @return is certificate pinning enabled
     */
    @Override
    public boolean isCertificatePinningEnabled() {
        return certificatePinningEnabled;
    }

    /**
     * Enable or disable Local events Sync with server's report (Ack).
     * An automatically sync with server's report is enabled by default.
     * In any case it can be disabled if need:
     * <p>
     * <b>WARNING: Only for Kandy advanced users, upstreams and debugging need!</b>
     * </p>
     *
     * @param enableEventsAutomaticAck
     */
    @Override
    public void setEnableEventsAutomaticAck(boolean enableEventsAutomaticAck) {
        // Replaces the default of true that the constructor sets; there is no other write to this
        // field in this class.
        this.enableEventsAutomaticAck = enableEventsAutomaticAck;
    }

    /**
     * This flag enables login to the Kandy cloud service without password.
     *
     * @return true if login without password is enabled
     */
    @Override
    public boolean getEnableLoginWithoutPassword() {
        return enableLoginWithoutPassword;
    }

    /**
     * @see IKandyGlobalSettings#setEnableLoginWithoutPassword(boolean enableLoginWithoutPassword)
     */
    @Override
    public void setEnableLoginWithoutPassword(boolean enableLoginWithoutPassword) {
        this.enableLoginWithoutPassword = enableLoginWithoutPassword;
    }

    /**
     * See {@link IKandyGlobalSettings#setEnableUseCredentialsInHeader(boolean useCredentialsInHeader)}
     *
     * @return is credentials in header enable
     */
    @Override
    public boolean isEnableUseCredentialsInHeader() {
        return this.useCredentialsInHeader;
    }

    /**
     * Gets capture FPS.
     *
     * @return the fps captures
     */
    @Override
    public int getFps() {
        // Not cached here: the value comes straight from the shared Configuration instance, so an
        // FPS set on Configuration by other code is returned too.
        return Configuration.getInstance().getFps();
    }

    /**
     * Gets the Kandy host URL.
     *
     * @return the Kandy host URL
     */
    @Override
    public String getKandyHostURL() {
        // Returns the environment default chosen in the constructor until setKandyHostURL, or a
        // direct write to the public field, replaces it; buildApiInfo reports this same value as
        // api_host.
        return kandyHostUrl;
    }

    /**
     * Gets the full build report.
     * Contains: lib versions, API key, API secret, user and configuration passwords, etc.
     *
     * @return the JSON string content
     */
    @Override
    public String getReport() {
        KandyLog.d(TAG, "getReport:  ");
        // buildReport catches only JSONException around each put, so any other exception thrown
        // while reading session or connection state propagates out of getReport.
        JSONObject jsonObject = buildReport();

        String result;
        try {
            // Pretty-prints with an indent of four spaces per level. If that throws JSONException,
            // the catch falls back to the compact single-line form of the same object, so the
            // method still returns a string for the caller.
            result = jsonObject.toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getReport:  " +
                    e.getLocalizedMessage() +
                    " Will be returned simple json string", e);
            result = jsonObject.toString();
        }
        return result;
    }

    /**
     * Assembles the JSON in the shape {report: {kandy_sdk, kandy_api, power_saver_enabled,
     * spidr_sdk}, analytics_report_configuration, kandy_configuration}. Each put sits in its own
     * try, so a failure only drops that one key and the method continues. notFormatedJson is
     * reused: it first holds the report section and is later replaced by a new object for
     * kandy_configuration.
     */
    private JSONObject buildReport() {

        final boolean hidePasswords = false;
        JSONObject notFormatedJson = null;
        KandyLog.d(TAG, "getJsonReport: hidePasswords: " + hidePasswords);

        // Initialize json objects as empty
        notFormatedJson = new JSONObject();
        JSONObject mainBuildReportTag = new JSONObject();
        // Collects the SDK version, user_info and domain_data, and is placed under report once all
        // three puts have run.
        JSONObject kandy_sdk = new JSONObject();
        // Collects the connection configuration from buildConfiguration plus the SDK version from
        // AccessSettings, and is placed under report as spidr_sdk.
        JSONObject spidr_sdk = new JSONObject();

        try {
            kandy_sdk.put("version", "1.8.124");
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            kandy_sdk.put("user_info", buildUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            kandy_sdk.put("domain_data", buildDomainData());
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            notFormatedJson.put("kandy_sdk", kandy_sdk);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            notFormatedJson.put("kandy_api", buildApiInfo());
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            // Reports the local powerSaverEnabled field, which is true until
            // setPowerSaverEnable(false) changes it.
            notFormatedJson.put("power_saver_enabled", isPowerSaverEnable());
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            // buildConfiguration reads through KandyCore's provider module and registration
            // service; only JSONException is caught here, so other exceptions from that chain
            // leave buildReport.
            spidr_sdk.put("configuration", buildConfiguration());
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            KandyCore.getInstance().getProviderModule().getRegistrationService().getConnectionConfiguration();
            spidr_sdk.put("version", AccessSettings.getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            notFormatedJson.put("spidr_sdk", spidr_sdk);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            // Wraps everything built so far under report. After this, notFormatedJson points to a
            // fresh object, so later puts go into the kandy_configuration section and cannot alter
            // the report section.
            mainBuildReportTag.put("report", notFormatedJson);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }


        // Init json objects
        notFormatedJson = new JSONObject();

        // Because notFormatedJson was just replaced, this flag lands under kandy_configuration
        // rather than inside report.
        try {
            notFormatedJson.put("wakeup_destination_before_call_enabled", isWakeupDestinationBeforeCallEnabled());
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            KandyCore.getInstance();
            // Stores the runtime services queue as serialized by its own toJson, at the top level
            // beside report.
            mainBuildReportTag.put("analytics_report_configuration",
                    KandyServices.getRuntimeServices().getQueue().toJson());
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            mainBuildReportTag.put("kandy_configuration", notFormatedJson);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.e(TAG, "getReport:  " +
                    e.getLocalizedMessage(), e);
        }

        // The top-level object has up to three keys: report, analytics_report_configuration and
        // kandy_configuration; any key whose put failed is absent.
        return mainBuildReportTag;
    }

    /**
     * Reads the API key, secret and name from the current session's domain. Unlike buildUserInfo,
     * nulls are not replaced with NA; org.json's put with a null value removes the key, so a
     * missing domain field simply does not appear in domain_data.
     */
    private static JSONObject buildDomainData() {
        JSONObject data = new JSONObject();

        String key = Kandy.getSession().getKandyDomain().getApiKey();
        String secret = Kandy.getSession().getKandyDomain().getApiSecret();
        String name = Kandy.getSession().getKandyDomain().getName();

        try {
            data.put("api_key", key);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getKandyDomain:  " +
                    e.getLocalizedMessage(), e);
        }
        try {
            data.put("api_secret", secret);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getKandyDomain:  " +
                    e.getLocalizedMessage(), e);
        }
        try {
            data.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getKandyDomain:  " +
                    e.getLocalizedMessage(), e);
        }
        return data;
    }

    /**
     * Reports KandyConfig.version as api_version and the current host URL from getKandyHostURL as
     * api_host, so a host set through setKandyHostURL appears here instead of the environment
     * default.
     */
    private JSONObject buildApiInfo() {
        JSONObject result = new JSONObject();

        String version = KandyConfig.version;
        String hoskUrl = getKandyHostURL();

        try {
            result.put("api_version", version);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getKandyAPIInfo:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            result.put("api_host", hoskUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getKandyAPIInfo:  " +
                    e.getLocalizedMessage(), e);
        }
        return result;
    }

    /**
     * Reads user, user id, password and device id from the current session's user. Each null
     * becomes the text NA, so all four keys are present unless a put throws; for example a session
     * with no user set yields user NA, user_id NA, password NA and kandy_device_id NA.
     */
    private static JSONObject buildUserInfo() {
        JSONObject result = new JSONObject();

        String user = Kandy.getSession().getKandyUser().getUser();
        if (user == null) user = "NA";

        String userId = Kandy.getSession().getKandyUser().getUserId();
        if (userId == null) userId = "NA";

        String password = null;
        {
            password = Kandy.getSession().getKandyUser().getPassword();
            if (password == null) password = "NA";
        }

        String deviceId = Kandy.getSession().getKandyUser().getKandyDeviceId();
        if (deviceId == null) deviceId = "NA";

        try {
            result.put("user", user);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getKandyUserInfo:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            result.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getKandyUserInfo:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            result.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getKandyUserInfo:  " +
                    e.getLocalizedMessage(), e);
        }

        try {
            result.put("kandy_device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getKandyUserInfo:  " +
                    e.getLocalizedMessage(), e);
        }

        return result;
    }

    /**
     * Reads from the Configuration held by the registration service's connection configuration,
     * not from Configuration.getInstance() used by getFps and the log-level methods. String values
     * fall back to NA when null, while ints and booleans are written as returned. All values are
     * read first and then written by separate puts, each with its own try, so one failing key does
     * not stop the rest.
     */
    private static JSONObject buildConfiguration() {
        final String TAG = "KandyGlobalSettings";
        JSONObject config = new JSONObject();
        Configuration configuration = KandyCore.getInstance().getProviderModule().getRegistrationService().getConnectionConfiguration().getConfiguration();

        String username = configuration.getUsername();
        if (username == null) username = "NA";

        String password = configuration.getPassword();
        if (password == null) password = "NA";

        String restServerIp = configuration.getRestServerIp();
        if (restServerIp == null) restServerIp = "NA";

        String webSocketServerIp = configuration.getWebSocketServerIp();
        if (webSocketServerIp == null) webSocketServerIp = "NA";


        /*** Video resolution */
        String videoResolutionSize = "NA";
        Camera.Size videoResolution = configuration.getVideoResolution();
        if (videoResolution != null) {
            // Formats width then height joined by x; a 640 by 480 size becomes 640x480, and a null
            // size keeps NA.
            videoResolutionSize = videoResolution.width +
                    "x" +
                    videoResolution.height;
        }

        int restServerPort = configuration.getRestServerPort();
        int webSocketServerPort = configuration.getWebSocketServerPort();
        boolean requestProtocolHttp = configuration.getRequestHttpProtocol();
        boolean dtls = configuration.isDTLS();
        // Stays -1 when getSubscriptionExpireTime throws NullPointerException, which is swallowed
        // so the rest of the configuration is still read.
        int subscription_expires_time = -1;

        try {
            subscription_expires_time = configuration.getSubscriptionExpireTime();
        } catch (NullPointerException e) {/*ignored*/}

        String certificate = "NA";
        // Uses the certificate object's toString, so the reported text depends on that type; a
        // null certificate reports NA.
        if (configuration.getServerCertificate() != null) {
            certificate = configuration.getServerCertificate().toString();
        }

        boolean auditManagerEnable = configuration.isAuditEnabled();
        int auditManagerFrequency = configuration.getAuditFrequence();

        String orientationMode = "NA";
        if (configuration.getOrientationMode() != null) {
            // Enum name of the orientation mode, or NA when none is set.
            orientationMode = configuration.getOrientationMode().name();
        }

        int durationTone = configuration.getDtmfToneDuration();
        int defaultCameraPostion = configuration.getDefaultCameraMode();
        String defaultCameraPositionName = "NA";

        // Maps the Camera facing constant to a name; any other value, such as an unset mode, keeps
        // NA.
        if (defaultCameraPostion == Camera.CameraInfo.CAMERA_FACING_BACK) {
            defaultCameraPositionName = "CAMERA_FACING_BACK";
        } else if (defaultCameraPostion == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            defaultCameraPositionName = "CAMERA_FACING_FRONT;";
        }

        String notificationType = "NA";
        // Enum name of the notification type, reported under the key connection_type; NA when none
        // is set.
        if (configuration.getNotificationType() != null) {
            notificationType = configuration.getNotificationType().name();
        }

        CodecSet preferedSet = configuration.getPreferredCodecSet();

        // With no preferred codec set, both lists report a fixed marker text instead of codec
        // names. Otherwise Arrays.toString gives a bracketed, comma-separated list, for example
        // two audio codecs A and B give [A, B].
        String audioCodecsList = "USE SPiDER SDK DEFAULTS";
        String videoCodecsList = "USE SPiDER SDK DEFAULTS";
        if (preferedSet != null) {
            audioCodecsList = Arrays.toString(preferedSet.audioCodecs);
            videoCodecsList = Arrays.toString(preferedSet.videoCodecs);
        }

        Collection<ICEServers.ICEServer> iceServers = null;
        // Guards the getICEServers call, so a missing ICE server holder leaves iceServers null and
        // reaches the NA branch below.
        if (configuration.getICEServers() != null) {
            iceServers = configuration.getICEServers().getIceServers();
        }

        // ice_server_uri is always a JSON array: one entry per server URL in collection order, or
        // a single NA entry when the collection is null or empty.
        JSONArray iceUrls = new JSONArray();

        if (iceServers != null && !iceServers.isEmpty()) {
            for (ICEServers.ICEServer server : iceServers) {
                iceUrls.put(server.getUrl());
            }
        } else {
            iceUrls.put("NA");
        }

        try {
            config.put("user_name", username);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("user_password", password);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("rest_server_ip", restServerIp);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("rest_server_port", restServerPort);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("web_socket_server_ip", webSocketServerIp);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("request_protocol_http", requestProtocolHttp);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("web_socket_server_port", webSocketServerPort);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("connection_type", notificationType);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("dtls", dtls);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("certificate", certificate);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("ice_server_uri", iceUrls);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("audit_enable", auditManagerEnable);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("audit_frequency", auditManagerFrequency);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("camera_position", defaultCameraPositionName);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("dtmf_tone_duration", durationTone);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("subscription_expires", subscription_expires_time);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("preferred_audio_codec_list", audioCodecsList);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }
        try {
            config.put("preferred_video_codec_list", videoCodecsList);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            // subscription_localization is always the literal NA; nothing in the configuration is
            // read for it.
            config.put("subscription_localization", "NA");
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("orientation_mode", orientationMode);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        try {
            config.put("video_resolution", videoResolutionSize);
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w(TAG, "getSPiDRSDKConfiguration: " +
                    e.getLocalizedMessage(), e);
        }

        return config;

    }

    @Override
    public boolean isPowerSaverEnable() {
        return powerSaverEnabled;
    }

    /**
     * @see IKandyGlobalSettings#setPowerSaverEnable(boolean)
     */
    @Override
    public void setPowerSaverEnable(boolean powerSaverEnabled) {
        // Acts only when the value really changes, so repeated calls with the current value only
        // log and never touch the WebSocket manager.
        if (powerSaverEnabled != this.powerSaverEnabled) {
            this.powerSaverEnabled = powerSaverEnabled;
            KandyLog.d(TAG, "setPowerSaverEnable: " + powerSaverEnabled);

            // When switching power saver off, the engine module is set as the WebSocket message
            // handler before onPowerModeSettingsChange is called. Switching it on leaves the
            // current handler in place and only notifies the manager.
            if (powerSaverEnabled == false) {
                WebSocketConnectionManager.getInstance().setMessageHandler(KandyCore.getInstance().getEngineModule());
            }
            WebSocketConnectionManager.getInstance().onPowerModeSettingsChange(powerSaverEnabled);
        } else {
            KandyLog.d(TAG, "setPowerSaverEnable:  we already in this mode:" + powerSaverEnabled + " no need to update");
        }
    }

    /**
     * Returns true if WebRTC logs is enabled or not.
     *
     * @return true if is WebRTC logs enabled
     */
    @Override
    public boolean isWebRTCLogsEnabled() {
        // True only when the shared log level is TRACE_WEBRTC; any other level, including TRACE,
        // counts as disabled.
        return Configuration.getInstance().getLogLevel() == Constants.LogLevel.TRACE_WEBRTC;
    }

    /**
     * @return true if Events Sync is enabled (default)
     * @see IKandyGlobalSettings#setEnableEventsAutomaticAck(boolean)
     */
    @Override
    public boolean isEnableEventsAutomaticAck() {
        return enableEventsAutomaticAck;
    }

    /**
     * Set Kandy certificate pinning.
     *
     * @param enable True to enable, false to disable.
     */
    @Override
    public void setCertificatePinningEnabled(boolean enable) {
        // Only stored; getReport does not include this flag.
        this.certificatePinningEnabled = enable;
    }

    /**
     * Add to http header app credentials
     *
     * @param enable
     */
    @Override
    public void setEnableUseCredentialsInHeader(boolean enable) {
        this.useCredentialsInHeader = enable;
        // Written both to the local field and to Configuration, keeping the two in step for calls
        // made through this method.
        Configuration.getInstance().setSendKandyTokenInHeader(enable);
    }

    /**
     * Sets capture FPS.
     *
     * @param fps desired FPS
     */
    @Override
    public void setFps(int fps) {
        // Passed to Configuration unchanged, with no range check here; getFps reads the value back
        // from Configuration.
        Configuration.getInstance().setFps(fps);
    }

    /**
     * Sets Kandy full domain secret to use the SDK.
     *
     * @param secret domain secret
     */
    @Override
    public void setKandyDomainSecret(String secret) {
        // Writes the secret to the domain held by KandyCore's store module, while buildDomainData
        // reads the domain through Kandy.getSession().
        KandyCore.getInstance().getStoreModule().getDomain().setApiSecret(secret);
    }

    /**
     * Sets the Kandy hostURL which is the endpoint of the service.
     *
     * @param hostUrl The new value for the Kandy web host URL
     */
    @Override
    public void setKandyHostURL(String hostUrl) {
        // Stored without validation; a null makes getKandyHostURL return null, and the put of that
        // null in buildApiInfo leaves api_host out of the report.
        kandyHostUrl = hostUrl;
    }

    /**
     * Enable or disable the WebRTC native logging.
     *
     * @param enable {@code True} if logging should be enabled or {@code false} if logging should be disabled.
     */
    @Override
    public void setWebRTCLogsEnabled(boolean enable) {
        // Enabling sets TRACE_WEBRTC; disabling always sets TRACE rather than restoring an earlier
        // level, so any previous level other than these two is lost after a toggle.
        Configuration.getInstance().setLogLevel(enable ? Constants.LogLevel.TRACE_WEBRTC : Constants.LogLevel.TRACE);
    }

    /**
     * Public and non-final, so callers can assign it directly without setKandyHostURL; the
     * constructor gives it its first value from the build environment.
     */
    public String kandyHostUrl;
}
