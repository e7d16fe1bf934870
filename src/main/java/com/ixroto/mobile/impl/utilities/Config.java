package com.ixroto.mobile.impl.utilities;

import android.hardware.Camera;

import com.ixroto.mobile.api.utilities.AudioCodecConfiguration;
import com.ixroto.mobile.api.utilities.CodecSet;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.ICEOptions;
import com.ixroto.mobile.api.utilities.ICEServers;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.LoggingInterface;
import com.ixroto.mobile.api.utilities.OrientationMode;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class maintains the config parameters that has been set by the user.
 * 
 */
public class Config {

    private static final String TAG = "Config";

    /**
     * Mobile SDK version.
     */
    public static final String MOBILE_SDK_VERSION = "4.5.3";

    public static String userName;

    public static String password;

    /**
     * The type of login, normal or anonymous.
     */
    public static Constants.LoginType loginType = Constants.LoginType.NORMAL;

    public static String restServerIp;

    /**
     * 0 means not set; getNotificationUrl then derives the WebSocket port as this value plus one.
     */
    public static int restServerPort = 0;

    /**
     * null means not set; getNotificationUrl then falls back to restServerIp.
     */
    public static String webSocketServerIp;

    /**
     * 0 means not set, in which case restServerPort + 1 is used for the WebSocket URL.
     */
    public static int webSocketServerPort = 0;

    public static String deviceId;

    public static String deviceNativeId;

    public static String subscriptionID;

    public static String notificationChannelID;

    public static String kandyToken;

    /**
     * Sent as pollingTimer in subscribe requests, and only when notificationType is LongPolling.
     */
    public static final int longPollingTime = 30;

    public static int webSocketIdleTimeout = 30;

    public static Constants.NotificationType notificationType = Constants.NotificationType.WebSocket;

    public static SubscriptionParameters subscriptionParameters = new SubscriptionParameters();

    public static boolean sendKandyTokenInRestHeader = false;

    public static boolean securedWSProtocol = false;

    public static boolean requestHttpProtocol = false;

    public static LoggingInterface log;

    public static Constants.LogLevel logLevel = Constants.LogLevel.TRACE_WEBRTC;

    public static ICEServers ICEServers = new ICEServers();

    public static String defaultICEUsername = "";

    public static String defaultICEPassword = "";

    public static int fps = 30;

    public static Camera.Size videoResolution;

    public static CodecSet preferredCodecSet = new CodecSet();

    public static int dtmfToneDuration = 600;

    public static int ICECollectionTimeout = 0;

    public static ICEOptions iceOption = ICEOptions.ICE_VANILLA;

    public static Constants.CertificateValues certificateValues;

    public static int defaultCameraMode = 1;

    public static Certificate serverCertificate;

    public static OrientationMode orientationMode;

    /**
     * Audio codec configuration.
     */
    public static AudioCodecConfiguration audioCodecConfiguration;

    public static ArrayList<String> nativeLibraryHashes = new ArrayList<String>(Arrays.asList("326e1fdf7a3e2970c0d0041be7effe75",
            "3f52bbee6dadd47c13e7d1c04c4890e6", "5bdee85cfff470136d612d9aa92ceec6"));

    /**
     * Specifies whether the SDK runs in audit mode. The default value is false.
     */
    public static boolean isAudit = false;

    /**
     * Audit frequency. The default value is 60.
     */
    public static int auditFrequence = 60;

    /**
     * Specifies whether DTLS is used. The default value is false.
     */
    public static boolean DTLS = false;

    public static String kandyVersion = "none";

    public static SupportedFeatures supportedFeatures = new SupportedFeatures();

    /**
     * Returns the base URL (combination of server IP and server port).
     * 
     * @return String - Server base URL.
     */
    public static String getBaseUrl() {
        // Has no scheme; callers add one. A port left at 0 is still written, as in "host:0".
        return restServerIp + ":" + restServerPort;
    }

    public static String getNotificationUrl() {
        String url = null;
        // Example: userName "user1" and channel "abc" give
        // "/rest/version/1/user/user1/websocket/abc". A null part is written as the text "null".
        String connectorPath = ImplementationConstants.REST_SERVICE_BASE + userName + "/websocket/" + notificationChannelID;
        if (notificationType.equals(Constants.NotificationType.WebSocket)) {
            String protocol = securedWSProtocol ? "wss://" : "ws://";
            if ((webSocketServerIp == null) && (webSocketServerPort == 0)) {
                url = protocol + restServerIp + ":" + (restServerPort + 1) + connectorPath;
            } else if ((webSocketServerIp == null) && (webSocketServerPort != 0)) {
                url = protocol + restServerIp + ":" + webSocketServerPort + connectorPath;
            } else if ((webSocketServerIp != null) && (webSocketServerPort == 0)) {
                url = protocol + webSocketServerIp + ":" + (restServerPort + 1) + connectorPath;
            } else {
                url = protocol + webSocketServerIp + ":" + webSocketServerPort + connectorPath;
            }
        } else if (notificationType.equals(Constants.NotificationType.LongPolling)) {
            // Long polling always uses plain http, whatever requestHttpProtocol or
            // securedWSProtocol say.
            url = "http://" + Config.getBaseUrl() + connectorPath;
        } else {
            // Any other notification type returns null, so callers must handle a null URL.
            LogManager.log(Constants.LogLevel.ERROR, TAG, "Unkonown notification type");
        }
        return url;
    }

    /**
     * Returns the Server URL prefix. If request protocol is set to HTTP, then the
     * prefix will be "http://", else the prefix will be "https://".
     * 
     * @return String - Url Prefix.
     */
    public static String getUrlPrefix() {
        return requestHttpProtocol ? "http://" : "https://";
    }

    /**
     * This method returns whether turn credential has to be fetched or not. The user is required to
     * use turn server url without username and password to fetch the credential.
     * 
     * @return true if need to fetch username & password for TURN server, false otherwise
     */
    public static boolean requestTurnCredential() {
        boolean requestTurnCredential = false;

        for (ICEServers.ICEServer iceServer : ICEServers.getIceServers()) {

            // Only TURN entries (turn: or turns:) count, so STUN entries never trigger a request.
            // An empty server list returns false.
            if (iceServer.getUrl().startsWith("turn:") || iceServer.getUrl().startsWith("turns:")) {
                // Both the username and the password must be empty. The first match is enough, so
                // the loop stops there.
                if (iceServer.getUsername().equals("") && iceServer.getPassword().equals("")) {
                    requestTurnCredential = true;
                    break;
                }

            }
        }
        return requestTurnCredential;
    }

}
