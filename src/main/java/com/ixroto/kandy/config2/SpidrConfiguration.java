/*
 * Holds the server-side connection settings: the REST endpoint (address, port, protocol, API
 * version), the WebSocket endpoint and its security flag, the ICE server and mode, timeouts, retry
 * limit, media port and security, codec lists and the raw server JSON. Values arrive one by one
 * through setters, and only the REST API version and the ICE mode are normalized on the way in.
 * Five ints start at -1 instead of zero, so their getters return -1 until a setter runs.
 */
package com.ixroto.kandy.config2;

import android.text.TextUtils;

import com.ixroto.mobile.api.utilities.CodecSet;
import com.ixroto.mobile.api.utilities.ICEOptions;

import java.util.List;

import org.json.JSONObject;

public final class SpidrConfiguration {
	private String restServerAddress;
	/**
	 * The two ports, connect timeout, subscription expiry and retry limit default to -1.
	 * mediaPort, reconnectDelay, disconnectTimeoutSeconds and webSocketIdleTimeout have no
	 * initializer and default to zero.
	 */
	private int restServerPort = -1;
	private String restProtocol;
	private String restApiVersion;
	private String webSocketServerAddress;
	private int webSocketServerPort = -1;
	private boolean webSocketSecure = false;
	private String iceServerAddress;
	private int connectTimeout = -1;
	private int subscriptionExpireTime = -1;
	private String serverCertificate;
	private int mediaPort;
	private CodecSet codecSet;
	private boolean mediaSecure = false;
	private boolean debugEnabled = false;
	private JSONObject serverJson;
	private int disconnectTimeoutSeconds;
	private int reconnectDelay;
	private int maxRetries = -1;
	private int webSocketIdleTimeout;
	private boolean useHttps = false;
	/**
	 * iceMode is never null: it starts as vanilla, and setIceMode only assigns what
	 * IceMode.fromName returns, which falls back to vanilla.
	 */
	private IceMode iceMode = IceMode.ICE_VANILLA;
	
	/**
	 * The codec lists are stored by reference, so later edits to the caller's list show up here.
	 */
	private List<String> codecs;
	private List<String> fallbackCodecs;
	
	public final void setRestServerPort(int restServerPort) {
		this.restServerPort = restServerPort;
	}

	public final void setCodecSet(CodecSet codecSet) {
		this.codecSet = codecSet;
	}

	public final void setRestServerAddress(String restServerAddress) {
		this.restServerAddress = restServerAddress;
	}

	public final void setCodecs(List<String> codecs) {
		this.codecs = codecs;
	}

	public final void setServerJson(JSONObject serverJson) {
		this.serverJson = serverJson;
	}

	public final void setWebSocketSecure(boolean webSocketSecure) {
		this.webSocketSecure = webSocketSecure;
	}
	
	public final boolean isWebSocketSecure() {
		return webSocketSecure;
	}

	public final List<String> getCodecs() {
		return codecs;
	}

	public final void setWebSocketServerPort(int webSocketServerPort) {
		this.webSocketServerPort = webSocketServerPort;
	}

	public final void setRestApiVersion(String restApiVersion) {
		// TextUtils.isEmpty treats both null and the empty string as empty, so either one is
		// stored as null, and getRestApiVersion then returns null rather than an empty string.
		if(TextUtils.isEmpty(restApiVersion)) {
			this.restApiVersion = null;
		}else {
			this.restApiVersion = restApiVersion;
		}
	}

	public final void setFallbackCodecs(List<String> fallbackCodecs) {
		this.fallbackCodecs = fallbackCodecs;
	}

	public final void setMediaSecure(boolean mediaSecure) {
		this.mediaSecure = mediaSecure;
	}

    public final String getRestServerAddress() {
		return restServerAddress;
	}
	
	public final void setWebSocketIdleTimeout(int webSocketIdleTimeout) {
		this.webSocketIdleTimeout = webSocketIdleTimeout;
	}
	
	public final void setWebSocketServerAddress(String webSocketServerAddress) {
		this.webSocketServerAddress = webSocketServerAddress;
	}

	public final void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public final int getRestServerPort() {
		return restServerPort;
	}

	public final void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public final void setIceServerAddress(String iceServerAddress) {
		this.iceServerAddress = iceServerAddress;
	}

	public final void setUseHttps(boolean useHttps) {
		this.useHttps = useHttps;
	}

	public final String getRestApiVersion() {
		return restApiVersion;
	}

	public final void setSubscriptionExpireTime(int subscriptionExpireTime) {
		this.subscriptionExpireTime = subscriptionExpireTime;
	}

	public final void setRestProtocol(String restProtocol) {
		this.restProtocol = restProtocol;
	}

	public final String getWebSocketServerAddress() {
		return webSocketServerAddress;
	}

	public final void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public final void setServerCertificate(String serverCertificate) {
		this.serverCertificate = serverCertificate;
	}

	public final int getWebSocketServerPort() {
		return webSocketServerPort;
	}

	public final void setDisconnectTimeoutSeconds(int disconnectTimeoutSeconds) {
		this.disconnectTimeoutSeconds = disconnectTimeoutSeconds;
	}

	/**
	 * Takes the server's string name and matches it case-insensitively, so "Trickle" selects
	 * trickle, while null or an unknown name such as "full" falls back to vanilla.
	 */
	public final void setIceMode(String s) {
		this.iceMode = IceMode.fromName(s);
	}

	public final int getWebSocketIdleTimeout() {
		return webSocketIdleTimeout;
	}

	public final void setMediaPort(int mediaPort) {
		this.mediaPort = mediaPort;
	}

	public final int getSubscriptionExpireTime() {
		return subscriptionExpireTime;
	}

	public final void setReconnectDelay(int reconnectDelay) {
		this.reconnectDelay = reconnectDelay;
	}

	public final String getRestProtocol() {
		return restProtocol;
	}

	public final boolean isMediaSecure() {
		return mediaSecure;
	}

	public final boolean isDebugEnabled() {
		return debugEnabled;
	}

	public final int getMaxRetries() {
		return maxRetries;
	}

	public final CodecSet getCodecSet() {
		return codecSet;
	}

	public final int getMediaPort() {
		return mediaPort;
	}

	public final List<String> getFallbackCodecs() {
		return fallbackCodecs;
	}

	public final int getReconnectDelay() {
		return reconnectDelay;
	}

	/**
	 * Resolves through the enum, so vanilla yields ICEOptions.ICE_VANILLA and trickle yields
	 * ICEOptions.ICE_TRICKLE.
	 */
	public final ICEOptions getIceOption() {
		return iceMode.getIceOption();
	}

	public final JSONObject getServerJson() {
		return serverJson;
	}

	@Override
	public final String toString() {
		// Prints the endpoint, certificate and timing fields but leaves out the connect timeout,
		// media port and security, codecs, retry and delay values, HTTPS, debug and ICE mode, so a
		// logged line does not show those.
		return "SpidrConfigurationData [restServerAddress: " + restServerAddress
				+ " restServerPort: " + restServerPort
				+ " restAPIVersion: " + restApiVersion
				+ " webSocketServerAddress: " + webSocketServerAddress
				+ " webSocketServerPort: " + webSocketServerPort
				+ " webSocketSecure: " + webSocketSecure
				+ " iceServerAddress: " + iceServerAddress
				+ " SubscriptionExpireTime: " + subscriptionExpireTime
				+ " restProtocol: " + restProtocol
				+ " serverCertificate: " + serverCertificate
				+ " disconnectTimeoutSeconds: " + disconnectTimeoutSeconds
				+ " webSocketIdleTimeout: " + webSocketIdleTimeout
				+ "]";
	}
}
