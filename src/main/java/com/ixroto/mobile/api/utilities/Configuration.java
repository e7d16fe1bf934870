package com.ixroto.mobile.api.utilities;

import android.hardware.Camera;

import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.DefaultLogUtility;

import java.io.File;
import java.security.cert.Certificate;
import java.util.ArrayList;

/**
 * Every setter writes a static field of Config, so values are process-wide rather than per object.
 */
public class Configuration
{

	private static Configuration instance = null;

	private Configuration()
	{
		// The result is not kept. Only the construction of the object has an effect here.
		new DefaultLogUtility();
	}

	/**
	 * This method will create a singleton instance of Configurartion
	 * 
	 */
	public static Configuration getInstance()
	{
		// The instance is created on the first call and reused after that.
		if (instance == null)
		{
			instance = new Configuration();
		}
		return instance;
	}

	/**
	 * This method will set the interval between the audits
	 * 
	 * @param auditFrequence
	 *            interval between the audits
	 */
	public void setAuditFrequence(int auditFrequence)
	{
		Config.auditFrequence = auditFrequence;
	}

	/**
	 * This method will set the log level of the SDK
	 * 
	 * @param level
	 *            {@link Constants.LogLevel}
	 */
	public void setLogLevel(Constants.LogLevel level)
	{
		// Must not be null, because LogManager.log calls compareTo on this value.
		Config.logLevel = level;
	}

	/**
	 * This method will set the implementation of {@link LoggingInterface}
	 * 
	 * @param logger
	 *            {@link LoggingInterface}
	 */
	public void setLogger(LoggingInterface logger)
	{
		// A null logger makes LogManager drop every message.
		Config.log = logger;
	}
	
	public void setSendKandyTokenInHeader(boolean sendKandyTokenInRestHeader)
	{
		Config.sendKandyTokenInRestHeader = sendKandyTokenInRestHeader;
	}
	
	public void setKandyToken(String kandyToken)
	{
		Config.kandyToken = kandyToken;
	}
	
	public void setKandyVersion(String kandyVersion)
	{
		Config.kandyVersion = kandyVersion;
	}

	/**
	 * This method should be used to set the native device ID
	 * 
	 * @param sessionId
	 *            String
	 * 
	 */
	public void setDeviceNativeId(String sessionId)
	{
		Config.deviceNativeId = sessionId;
	}
	
	/**
	 * This method should be used to set the Device ID
	 * 
	 * @param deviceId
	 *            String
	 * 
	 */
	public void setDeviceId(String deviceId)
	{
		Config.deviceId = deviceId;
	}

	/**
	 * This method will set the preferred priorities of the codes that has to be
	 * offered (offer/answer) by the SDK.
	 * 
	 * @param codecSet
	 *            {@link CodecSet}
	 */
	public void setPreferredCodecSet(CodecSet codecSet)
	{
		Config.preferredCodecSet = codecSet;
	}

	/**
	 * This method will get the preferred priorities of the codes that has to be
	 * offered (offer/answer) by the SDK.
	 * 
	 * @return {@link CodecSet}
	 */
	public CodecSet getPreferredCodecSet()
	{
		return Config.preferredCodecSet;
	}

	/**
	 * This method will set the list of ICE servers. A null value sets an empty
	 * list.
	 * 
	 * @param ICEServers
	 *            {@link ICEServers}
	 */
	public void setICEServers(ICEServers ICEServers)
	{
		// After this call getICEServers never returns null.
		if (ICEServers == null)
		{
			//No ICE servers
			Config.ICEServers = new ICEServers();
		} else
		{
			Config.ICEServers = ICEServers;
		}
	}

	/**
	 * This method will set the ICE gathering option.
	 * 
	 * @param iceOption
	 *            {@link ICEOptions}
	 */
	public void setIceOption(ICEOptions iceOption)
	{
		Config.iceOption = iceOption;
	}

	public String getIceOption()
	{
		return Config.iceOption.name();
	}

	/**
	 * This method will return the list of ICE servers
	 * 
	 * @return {@link ICEServers}
	 */
	public ICEServers getICEServers()
	{
		return Config.ICEServers;
	}

	/**
	 * This method will set the IP Address of the REST sever to which the SDK
	 * should connect.
	 * 
	 * @param IpAddr
	 *            REST server IP (String)
	 */
	public void setRestServerIp(String IpAddr)
	{
		Config.restServerIp = IpAddr;
	}

	/**
	 * This method will get the IP Address of the REST sever to which the SDK
	 * should connect.
	 * 
	 * @return ServerIp REST server IP (String)
	 */
	public String getRestServerIp()
	{
		return Config.restServerIp;
	}

	/**
	 * This method will set the port of the REST sever to which the SDK should
	 * connect. Negative values are stored as 0.
	 * 
	 * @param port
	 *            REST server Port (int)
	 */
	public void setRestServerPort(int port)
	{
		// Negative ports are stored as 0, and values above 65535 pass unchanged.
		if (port >= 0)
		{
			Config.restServerPort = port;
		} else
		{
			Config.restServerPort = 0;
		}
	}

	/**
	 * This method will get the port of the REST sever to which the SDK should
	 * connect.
	 * 
	 * @return ServerPort REST server Port (int)
	 */
	public int getRestServerPort()
	{
		return Config.restServerPort;
	}

	/**
	 * This method will set the IP Address of the WebSocket sever to which
	 * the SDK should connect.
	 * 
	 * @param IpAddr
	 *            WebSoceket server IP (String)
	 */
	public void setWebSocketServerIp(String IpAddr)
	{
		Config.webSocketServerIp = IpAddr;
	}

	/**
	 * This method will get the IP Address of the WebSocket sever to which
	 * the SDK should connect. Falls back to the REST server IP when not set.
	 * 
	 * @return ServerIp WebSocket server IP (String)
	 */
	public String getWebSocketServerIp()
	{
		// Until a WebSocket IP is set, this follows the REST server IP, including later changes to
		// it.
		return Config.webSocketServerIp == null ? Config.restServerIp
				: Config.webSocketServerIp;
	}

	/**
	 * This method will set the Port of the WebSocket sever to which the SDK
	 * should connect. Negative values are stored as 0.
	 * 
	 * @param port
	 *            WebSoceket server Port (int)
	 */
	public void setWebSocketServerPort(int port)
	{
		if (port >= 0)
		{
			Config.webSocketServerPort = port;
		} else
		{
			Config.webSocketServerPort = 0;
		}
	}

	/**
	 * This method will get the Port of the WebSocket sever to which the SDK
	 * should connect.
	 * 
	 * @return ServerPort WebSocket server Port (int)
	 */
	public int getWebSocketServerPort()
	{
		return Config.webSocketServerPort;
	}

	/**
	 * This method will set the WebSocket idle timeout.
	 * 
	 * @param timeout
	 *            in seconds.
	 * 
	 */
	public void setWebSocketIdleTimeout(int timeout)
	{
		// Non-positive values fall back to 30
		Config.webSocketIdleTimeout = timeout > 0 ? timeout : 30;
	}

	/**
	 * This method will return the Idle timeout of WebSocket in seconds
	 * 
	 * @return Socket Idle timeout in seconds
	 */
	public int getWebSocketIdleTimeout()
	{
		return Config.webSocketIdleTimeout;
	}

	/**
	 * This method will return whether to request for HTTP/HTTPS
	 * 
	 * @return true request for HTTPS
	 * 
	 */
	public boolean getRequestHttpProtocol()
	{
		return Config.requestHttpProtocol;
	}

	/**
	 * This method will set whether the HTTP or HTTPS request has to send
	 * 
	 * @param isHttps
	 *            boolean Request as HTTP or HTTPS .True as HTTPS
	 * 
	 */
	public void setRequestHttpProtocol(boolean isHttps)
	{
		Config.requestHttpProtocol = isHttps;
	}

	/**
	 * This method will return whether to request for WS/WSS
	 * 
	 * @return true request for WSS
	 */
	public boolean getSecuredWSProtocol()
	{
		return Config.securedWSProtocol;
	}

	/**
	 * This method will set whether the Secured WebScocket Protocol or WebScocket
	 * Protocol has to request
	 * 
	 * @param isWss
	 *            true as SecuredWebScocketProtocol, false as WebScocketProtocol
	 */
	public void setSecuredWSProtocol(boolean isWss)
	{
		Config.securedWSProtocol = isWss;
	}

	/**
	 * This method will set the certificate values used to authenticate
	 * 
	 * @param storeType
	 * @param storePassword
	 * @param keyStoreFile
	 * @param keyPassword
	 */
	public void setCertificateDetails(String storeType, String storePassword,
			File keyStoreFile, String keyPassword)
	{
		// Each call replaces all four values at once. Fields not passed are not kept from the
		// earlier call.
		Config.certificateValues = new Constants.CertificateValues();

		Config.certificateValues.STORE_TYPE = storeType;
		Config.certificateValues.STORE_PASSWORD = storePassword;
		Config.certificateValues.KEY_STORE_FILE = keyStoreFile;
		Config.certificateValues.KEY_PASSWORD = keyPassword;
	}

	/**
	 * This method will set the notification type .LongPolling or WebSocket
	 * 
	 * @param notificationtype
	 *            WebSocket or LongPolling
	 * 
	 */
	public void setNotificationType(Constants.NotificationType notificationtype)
	{
		Config.notificationType = notificationtype;
	}

	/**
	 * This method will get the notification type LongPolling or WebSocket
	 * 
	 * @return NotificationType
	 */
	public Constants.NotificationType getNotificationType()
	{
		return Config.notificationType;
	}

	/**
	 * This method will set whether DTLS is used
	 * 
	 * @param isDTLS
	 *            true to use DTLS else false
	 */
	public void setDTLS(boolean isDTLS)
	{
		Config.DTLS = isDTLS;
	}

	/**
	 * This method will return whether DTLS is used
	 * 
	 * @return True if DTLS configured else false
	 */
	public boolean isDTLS()
	{
		return Config.DTLS;
	}

	/**
	 * This method will return the log level
	 * 
	 * @return {@link Constants.LogLevel}
	 */
	public Constants.LogLevel getLogLevel()
	{
		return Config.logLevel;
	}

	public Certificate getServerCertificate()
	{
		return Config.serverCertificate;
	}

	public void setServerCertificate(Certificate crt)
	{
		Config.serverCertificate = crt;
	}

	/**
	 * This method will return the Audit enable value
	 * {@link Configuration#setAuditEnabled(boolean)}
	 * 
	 * @return true if audit is enabled
	 */
	public boolean isAuditEnabled()
	{
		return Config.isAudit;
	}

	/**
	 * This method will enable or disable the audit
	 * 
	 * @param isAudit
	 *            true to enable audit else false
	 */
	public void setAuditEnabled(boolean isAudit)
	{
		Config.isAudit = isAudit;
	}

	/**
	 * This method will return the audit frequency.
	 * 
	 * @return frequency rate
	 */
	public int getAuditFrequence()
	{
		return Config.auditFrequence;
	}

	/**
	 * This method will return the supported call features together with the
	 * register features, like Early Media and Ringing Feedback.
	 * 
	 * @return {@link Constants.SupportedCallFeatures#EARLY_MEDIA
	 *         Constants.SupportedCallFeatures#EARLY_MEDIA} and
	 *         {@link Constants.SupportedCallFeatures#RINGING_FEEDBACK
	 *         Constants.SupportedCallFeatures#RINGING_FEEDBACK}
	 */
	public String[] getSupportedCallFeatures()
	{
		// Call features come first, then register features. Duplicates are not removed.
		ArrayList<String> features = new ArrayList<String>();
		features.addAll(Config.supportedFeatures.getCallFeatures());
		features.addAll(Config.supportedFeatures.getRegisterFeatures());
		String[] featuresList = features.toArray(new String[features.size()]);
		return featuresList;
	}

	/**
	 * This method will set the set of call features like Early Media and
	 * Ringing Feedback.
	 * 
	 * @param features
	 *            {@link Constants.SupportedCallFeatures#EARLY_MEDIA
	 *            Constants.SupportedCallFeatures#EARLY_MEDIA} and
	 *            {@link Constants.SupportedCallFeatures#RINGING_FEEDBACK
	 *            Constants.SupportedCallFeatures#RINGING_FEEDBACK}
	 */
	public void setSupportedCallFeatures(String[] features)
	{
		// The getter also appends register features, so reading back need not equal the array
		// passed here.
		Config.supportedFeatures.setSupportedFeatures(features);
	}

	/**
	 * This method will set the Default Camera mode for call
	 * 
	 * @param cameraMode
	 *            camera to be used by default
	 */
	public void setDefaultCameraMode(int cameraMode)
	{
		Config.defaultCameraMode = cameraMode;
	}

	/**
	 * This method will get the Default Camera mode for call
	 * @return CameraMode
	 */
	public int getDefaultCameraMode()
	{
		return Config.defaultCameraMode;
	}

	/**
	 * This method will set the user name
	 * 
	 * @param username
	 *            the user name
	 */
	public void setUsername(String username)
	{
		Config.userName = username;
	}

	/**
	 * This method will set the password
	 * 
	 * @param password
	 *            the password
	 */
	public void setPassword(String password)
	{
		Config.password = password;
	}

	/**
	 * This method will get the user name.
	 * 
	 * @return Username (String)
	 */
	public String getUsername()
	{
		return Config.userName;
	}

	/**
	 * This method will get the password.
	 * 
	 * @return password (String)
	 */
	public String getPassword()
	{
		return Config.password;
	}

	/**
	 * This method will get the Default Username for ICE
	 * 
	 * @return icuUsername (String)
	 */
	public String getDefaultICEUsername()
	{
		return Config.defaultICEUsername;
	}

	/**
	 * This method will get the Default Password for ICE
	 * 
	 * @return icePassword (String)
	 */
	public String getDefaultICEPassword()
	{
		return Config.defaultICEPassword;
	}

	/**
	 * This method will return the preferred orientation used as default
	 * orientation while making a call.
	 * 
	 * @return OrientationMode.ORIENTATION_MODE_LANDSCAPE /ORIENTATION_MODE_PORTRAIT/
	 *         ORIENTATION_MODE_AUTO
	 */
	public OrientationMode getOrientationMode()
	{
		return Config.orientationMode;
	}

	/**
	 * This method will set the preferred orientation used as default
	 * orientation while making a call.
	 * 
	 * @param orientationMode
	 *            {@link OrientationMode}
	 */
	public void setOrientationMode(OrientationMode orientationMode)

	{
		Config.orientationMode = orientationMode;

	}

	/**
	 * This method will set the video send receive resolution to webrtc
	 * during voice and video call.
	 * 
	 * @param videoResolution
	 */
	public void setVideoResolution(android.hardware.Camera.Size videoResolution)

	{
		// Camera.Size is stored by reference.
		Config.videoResolution = videoResolution;

	}

	/**
	 * This method will get the video resolution set to the WebRTC module during
	 * voice and video call
	 * @return video resolution (width x Height)
	 */
	public android.hardware.Camera.Size getVideoResolution()
	{
		return Config.videoResolution;
	}
	
	/**
	 * This method will set the FPS to WebRTC during voice and video call
	 * 
	 * @param fps
	 *            Frame rate in fps. 
	 */
	public void setFps(int fps)
	{

		Config.fps = fps;
	}

	/**
	 * This method will get the Frames per second value set to WebRTC module
	 * 
	 * @return frames per seconds set to WebRTC
	 */
	public int getFps()
	{
		return Config.fps;
	}

	public void setICECollectionTimeout(int ICECollectionTimeout)
	{
		Config.ICECollectionTimeout = ICECollectionTimeout;
	}

	public int getICECollectionTimeout()
	{
		return Config.ICECollectionTimeout;
	}

	public int getSubscriptionExpireTime()
	{
		// This class has no matching setter. The value comes from Config.subscriptionParameters.
		return Config.subscriptionParameters.getExpireTime();
	}
	
	public void setDtmfToneDuration(int toneDuration)
	{
		Config.dtmfToneDuration = toneDuration;
	}
	
	public int getDtmfToneDuration()
	{
		return Config.dtmfToneDuration;
	}
	
	/**
	 * Sets the preferred Audio Codec Configurations like Max PlayBack Rate
	 */
	public void setAudioCodecConfigurations(AudioCodecConfiguration opusConfiguration)
	{
		// This is read back through getOpusConfigurations. Null is stored as is.
		Config.audioCodecConfiguration = opusConfiguration;
	}
	
	/**
	 * Returns the preferred Audio Codec Configurations like Max PlayBack Rate
	 */
	public AudioCodecConfiguration getOpusConfigurations()
	{
		return Config.audioCodecConfiguration;
	}
}
