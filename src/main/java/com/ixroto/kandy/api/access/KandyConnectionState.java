package com.ixroto.kandy.api.access;

/**
 * Lists possible values for connection state with the Connect service.
 */
public enum KandyConnectionState {
	/**
	 * The Kandy connection state that indicates the client is not connected to
	 * Kandy services
	 */
	DISCONNECTED,
	/**
	 * The Client is now connected to the Kandy services
	 */
	CONNECTED
}
