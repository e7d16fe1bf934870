/*
 * Holds the settings used to connect and subscribe, and copies server-supplied values into the
 * Configuration object obtained from Configuration.getInstance(). The constructor sets the
 * orientation mode and a SpidrLogger on that Configuration. It also creates SubscriptionParameters
 * with a 3600 expire time and only the Call service. applyConfiguration takes a SpidrConfiguration
 * and pushes its addresses, ports, flags, codecs and audio codec options into the Configuration,
 * together with the access token and device ids read from the core store and the current session.
 * clearConfiguration blanks most of those values again, while the primary, secondary and WebSocket
 * configurations are only held for callers through plain getters and setters.
 */
package com.ixroto.kandy.config2;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.spidr.log.SpidrLogger;
import com.ixroto.mobile.ServiceProvider;
import com.ixroto.mobile.api.utilities.AudioCodecConfiguration;
import com.ixroto.mobile.api.utilities.CodecSet;
import com.ixroto.mobile.api.utilities.Configuration;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.ICEServers;
import com.ixroto.mobile.api.utilities.LoggingInterface;
import com.ixroto.mobile.api.utilities.OrientationMode;
import com.ixroto.mobile.impl.utilities.SubscriptionParameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessSettings {

    /**
     * The configuration of this module.
     */
    private Configuration configuration;

    /**
     * The logger.
     */
    private LoggingInterface logger;

    /**
     * Parameter of device subscription.
     */
    private SubscriptionParameters subscriptionParameters;

    /**
     * Primary SPiDR configuration.
     */
    private SpidrConfiguration primaryConfig;

    /**
     * Secondary SPiDR configuration.
     */
    private SpidrConfiguration secondaryConfig;

    /**
     * WebSocket configuration.
     */
    private MediaOptions webSocketConfig;

    /**
     * Get the SDK version
     *
     * @return the currently running SDK version
     */
    public static String getSdkVersion() {
        // The version comes from the ServiceProvider instance for the Kandy application context,
        // looked up on each call, not from a value stored in this class.
        ServiceProvider serviceProvider = ServiceProvider.getInstance(
                Kandy.getApplicationContext());
        return serviceProvider.getVersion();
    }

    /**
     * The array of services to subscribe to.
     */
    private static final Constants.SubscribeServices[] subscribeServices =
                                        new Constants.SubscribeServices[]{Constants.SubscribeServices.Call };

    /**
     * Constructor of {@link AccessSettings}.
     */
    public AccessSettings() {
        // The Configuration is kept in the field and changed in place by this constructor and by
        // every method below, so their settings accumulate on that one object.
        configuration = Configuration.getInstance();
        configuration.setOrientationMode(OrientationMode.CAMERA_ORIENTATION_USES_STATUS_BAR);
        logger = new SpidrLogger();
        configuration.setLogger(logger);
        subscriptionParameters = new SubscriptionParameters();
        // 3600 stays the expire time until applyConfiguration supplies a positive value. The
        // services array holds only Call.
        subscriptionParameters.setExpireTime(3600);
        subscriptionParameters.setServices(subscribeServices);
    }

    /**
     * Get the secondary Spidr configuration.
     *
     * @return the secondaryConfig
     */
    public SpidrConfiguration getSecondaryConfig() {
        return secondaryConfig;
    }

    /**
     * Set the WebSocket configuration.
     *
     * @param webSocketConfig the webSocketConfig to set
     */
    public void setWebSocketConfig(MediaOptions webSocketConfig) {
        this.webSocketConfig = webSocketConfig;
    }

    /**
     * Set the primary Spidr configuration.
     *
     * @param primaryConfig the primaryConfig to set
     */
    public void setPrimaryConfig(SpidrConfiguration primaryConfig) {
        this.primaryConfig = primaryConfig;
    }

    /**
     * Get the primary Spidr configuration.
     *
     * @return the primaryConfig
     */
    public SpidrConfiguration getPrimaryConfig() {
        return primaryConfig;
    }

    /**
     * Set the secondary Spidr configuration.
     *
     * @param secondaryConfig the secondaryConfig to set
     */
    public void setSecondaryConfig(SpidrConfiguration secondaryConfig) {
        this.secondaryConfig = secondaryConfig;
    }

    /**
     * Get the subscription parameters.
     *
     * @return the subscriptionParameters
     */
    public SubscriptionParameters getSubscriptionParameters() {
        return subscriptionParameters;
    }

    /**
     * Update the values of the underline {@link #configuration} with the resources of a given
     * {@link SpidrConfiguration}.
     *
     * @param data to set.
     */
    public void applyConfiguration(SpidrConfiguration data) {
        // data must be non-null, since it is dereferenced right after this log line without a
        // check.
        KandyLog.d("KandyAccessSettings", "setConfiguration: data: "+data);

        int subscriptionExpireTime = data.getSubscriptionExpireTime();
        // Zero or a negative value keeps the current expire time, for example the 3600 set in the
        // constructor.
        if(subscriptionExpireTime > 0){
            subscriptionParameters.setExpireTime(subscriptionExpireTime);
        }

        configuration.setKandyVersion(data.getRestApiVersion());

        // The token comes from the store module's user and the device ids from the session's user.
        // Both chains are dereferenced without checks, so a stored user and a session with a Kandy
        // user must exist before this runs.
        String token = KandyCore.getInstance().getStoreModule().getUser().getAccessToken();
        String kandyDeviceId = Kandy.getSession().getKandyUser().getKandyDeviceId();
        String nativeDeviceId = Kandy.getSession().getKandyUser().getNativeDeviceId();
        
        configuration.setDeviceId(kandyDeviceId);
        configuration.setDeviceNativeId(nativeDeviceId);
        configuration.setKandyToken(token);

        String restServerIp = data.getRestServerAddress();
        configuration.setRestServerIp(restServerIp);

        int restServerPort = data.getRestServerPort();
        configuration.setRestServerPort(restServerPort);

        String webSocketServerIp = data.getWebSocketServerAddress();
        configuration.setWebSocketServerIp(webSocketServerIp);

        int webSocketServerPort = data.getWebSocketServerPort();
        configuration.setWebSocketServerPort(webSocketServerPort);

        // Only a positive idle timeout replaces the current one. Zero or less leaves it unchanged.
        if (data.getWebSocketIdleTimeout() > 0) {
            configuration.setWebSocketIdleTimeout(data.getWebSocketIdleTimeout());
        }
        
        boolean secureWebSocket = data.isWebSocketSecure();
        configuration.setSecuredWSProtocol(secureWebSocket);

        // The value from getMediaPort is what is handed to setDtmfToneDuration.
        int toneDuration = data.getMediaPort();
        configuration.setDtmfToneDuration(toneDuration);
        // A fresh ICEServers replaces any previous set on each call. Every string from getCodecs
        // is added as one ICE server, and a null or empty list leaves the new set empty.
        ICEServers iceServers = new ICEServers();
        List<String> codecs = data.getCodecs();
        if (codecs != null && !codecs.isEmpty()) {
            for (String codec : codecs) {
                iceServers.addICEServer(codec);
            }
        }
        configuration.setICEServers(iceServers);

        configuration.setIceOption(data.getIceOption());

        String protocol = data.getRestProtocol();
        // Only a protocol equal to https, ignoring case, counts as HTTPS. setRequestHttpProtocol
        // receives the inverse, so "HTTPS" gives false while null, "http" or any other text gives
        // true.
        boolean httpsProtocol = protocol != null ? protocol.equalsIgnoreCase("https") : false;
        configuration.setRequestHttpProtocol(!httpsProtocol);

        boolean auditEnabled = data.isDebugEnabled();
        configuration.setAuditEnabled(auditEnabled);
        // The audit frequency is taken from getMaxRetries, and only when debug is enabled.
        // Otherwise the previous frequency stays.
        if (auditEnabled) {
            int auditFreq = data.getMaxRetries();
            configuration.setAuditFrequence(auditFreq);
        }
        boolean DTLSEnabled = data.isMediaSecure();
        configuration.setDTLS(DTLSEnabled);
        // A null codec set keeps the previous preferred set.
        if (data.getCodecSet()!=null) {
            configuration.setPreferredCodecSet(data.getCodecSet() );
        }
        List<String> fallbackCodecSet = data.getFallbackCodecs();
        // Only EARLY_MEDIA and RINGING_FEEDBACK are kept, matched case-sensitively, and other
        // names are dropped. For ["EARLY_MEDIA", "VIDEO"] the result is one feature. A null or
        // empty list leaves the supported features unchanged, while a list with no known name sets
        // an empty array.
        if ((fallbackCodecSet != null) && !(fallbackCodecSet.isEmpty())) {
            List<String> callFeaturesSet = new ArrayList<>();
            for (String feature : fallbackCodecSet) {
                if (feature.equals("EARLY_MEDIA")) {
                    callFeaturesSet.add(Constants.SupportedCallFeatures.EARLY_MEDIA.toString());
                } else if (feature.equals("RINGING_FEEDBACK")) {
                    callFeaturesSet.add(Constants.SupportedCallFeatures.RINGING_FEEDBACK.toString());
                }
            }
            String[] callFeatures = callFeaturesSet.toArray(new String[callFeaturesSet.size()]);

            configuration.setSupportedCallFeatures(callFeatures);
        }

        int reconnectDelay = data.getReconnectDelay();
        // A positive reconnect delay is stored as the ICE collection timeout. Zero or less keeps
        // the current timeout.
        if(reconnectDelay > 0)
            configuration.setICECollectionTimeout(reconnectDelay);

        //Audio codecs
        JSONObject settings = data.getServerJson();
        // The audio block is all or nothing. getString throws if codecSet is missing, and any
        // later getBoolean or getInt that fails throws too. In that case the partly built
        // AudioCodecConfiguration is dropped, the error is logged, and no audio settings are
        // applied.
        try {
            if (settings != null) {
                AudioCodecConfiguration audioCodecConfiguration;
                String codecSet = settings.getString("codecSet");
                // Only the exact, case-sensitive text MOBILESDK selects the MOBILESDK preferred
                // set. Any other value falls back to the WebRTC default set.
                if (codecSet.equals("MOBILESDK")) {
                    audioCodecConfiguration =
                            new AudioCodecConfiguration(AudioCodecConfiguration.DefaultConfigurationType.MOBILESDK_PREFERRED_SET);
                } else {
                    audioCodecConfiguration =
                            new AudioCodecConfiguration(AudioCodecConfiguration.DefaultConfigurationType.WEBRTC_DEFAULT_SET);
                }
                // Each Opus and ptime option is optional and is set only when its key is present.
                // Absent keys leave that option as the AudioCodecConfiguration constructor made
                // it.
                if ((settings.has("opusFec"))) {
                    audioCodecConfiguration.setOpusFec(settings.getBoolean("opusFec"));
                }

                if ((settings.has("opusDtx"))) {
                    audioCodecConfiguration.setOpusDtx(settings.getBoolean("opusDtx"));
                }

                if ((settings.has("ptime"))) {
                    audioCodecConfiguration.setPtime(settings.getInt("ptime"));
                }

                if ((settings.has("opusMaxAverageBitRate"))) {
                    audioCodecConfiguration.setOpusMaxAverageBitRate(settings.getInt("opusMaxAverageBitRate"));
                }

                if ((settings.has("opusMaxPlaybackRate"))) {
                    audioCodecConfiguration.setOpusMaxPlaybackRate(settings.getInt("opusMaxPlaybackRate"));
                }

                // This step goes through Configuration.getInstance() instead of the configuration
                // field.
                Configuration.getInstance().setAudioCodecConfigurations(audioCodecConfiguration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            KandyLog.w("KandyAccessSettings", "setConfiguration: "
                    +e.getLocalizedMessage(),e);
        }
    }

    public MediaOptions getWebSocketConfig() {
        return webSocketConfig;
    }

    /**
     * Get internal configuration.
     *
     * @return the currently configuration that in use.
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Clear data from the underline internal {@link Configuration}
     */
    public void clearConfiguration(){
        // Resets the connection values to null, -1, false or an empty ICE set. Device ids, DTMF
        // duration, ICE option, idle timeout, ICE collection timeout, supported call features,
        // audio codecs and the subscription parameters are not touched here. The primary,
        // secondary and WebSocket configurations are not touched either.
        configuration.setUsername(null);
        configuration.setPassword(null);
        configuration.setKandyVersion(null);
        configuration.setKandyToken(null);
        configuration.setRestServerIp(null);
        configuration.setRestServerPort(-1);
        configuration.setWebSocketServerIp(null);
        configuration.setWebSocketServerPort(-1);
        configuration.setSecuredWSProtocol(false);
        ICEServers iceServers = new ICEServers();
        configuration.setICEServers(iceServers);
        configuration.setRequestHttpProtocol(false);
        configuration.setAuditEnabled(false);
        configuration.setAuditFrequence(-1);
        configuration.setDTLS(false);
        // The preferred codec set is replaced with a CodecSet built from two nulls rather than
        // being set to null.
        configuration.setPreferredCodecSet(new CodecSet(null,null));
    }

}
