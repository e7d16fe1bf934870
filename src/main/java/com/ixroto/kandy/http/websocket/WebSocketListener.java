/*
 * Socket lifecycle and message callbacks. WebSocketConnection raises them from library events, and
 * WebSocketConnectionManager both receives and relays them.
 */
package com.ixroto.kandy.http.websocket;

import com.ixroto.kandy.api.services.chats.IKandyEvent;

import java.util.ArrayList;

public interface WebSocketListener {

	void onSocketDisconnected(int code, String reason, boolean remote);

	void onSocketFailedWithError(Exception error);

	void onMessagesReceived(ArrayList<IKandyEvent> events);

	void onSocketConnected();
}
