/*
 * Callbacks from ReconnectStrategy: a delayed attempt is due, or retries ran out.
 */
package com.ixroto.kandy.http.websocket;

public interface ReconnectListener {

	void onReconnectAttempt();

	void onReconnectAborted();
	
}
