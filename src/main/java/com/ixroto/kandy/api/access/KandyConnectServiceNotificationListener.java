package com.ixroto.kandy.api.access;

import org.json.JSONObject;

/**
 * Registered through IKandyAccess.registerNotificationListener. Besides state changes, it reports
 * failures that are not tied to a single request: an invalid user, an unsupported SDK version,
 * certificate errors and an expired session. It also delivers the server configuration as raw
 * JSON.
 */
public interface KandyConnectServiceNotificationListener {

	/**
	 * Called when connection state changed
	 *
	 * @param connectionState
	 *            Kandy connection state
	 */
	void onConnectionStateChanged(KandyConnectionState connectionState);

	/**
	 * Called when registration state changed
	 *
	 * @param registrationState
	 *            Kandy registration state
	 */
	void onRegistrationStateChanged(
			KandyRegistrationState registrationState);

	/**
	 * Called when the user is not found or invalid username or password has
	 * been given.
	 *
	 * @param errorMessage
	 *            Error message
	 */
	void onInvalidUser(String errorMessage);

	/**
	 * Called when the SDK version is not supported and need to be upgrade
	 *
	 * @param minVersion
	 *            Min version that the SDK need to support
	 */
	void onSDKNotSupported(String minVersion);

	/**
	 * Called when the server configuration is received
	 *
	 * @param jsonResp
	 *            Json response object
	 */
	void onServerConfigurationReceived(JSONObject jsonResp);

	/**
	 * Called on a security certificate error
	 *
	 * @param errorMessage
	 *            Error message
	 */
	void onCertificateError(String errorMessage);

	/**
	 * Called when the session has expired
	 *
	 * @param errorMessage
	 *            Error message
	 */
	void onSessionExpired(String errorMessage);
}
