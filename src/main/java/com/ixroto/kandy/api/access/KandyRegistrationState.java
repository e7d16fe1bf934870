package com.ixroto.kandy.api.access;

/**
 * Tracked separately from KandyConnectionState and reported through onRegistrationStateChanged.
 */
public enum KandyRegistrationState {
	/**
	 * The client is not registered with Kandy servers.
	 */
	UNREGISTERED,
	/**
	 * The client is now successfully registered with Kandy servers.
	 */
	REGISTERED
}
