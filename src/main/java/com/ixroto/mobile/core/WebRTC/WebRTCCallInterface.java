package com.ixroto.mobile.core.WebRTC;

import com.ixroto.mobile.core.WebRTC.utils.WebRTCMediaState;

import org.json.JSONObject;

/**
 * Callbacks through which a WebRTC call reports ICE, media and diagnostic events to its owner.
 */
public interface WebRTCCallInterface {
	/**
	 * Handling listener callback connection state changes
	 * @param newState	connection state changed value
	 */
	void didChangeIceConnectionState(WRTCConnectionState newState);
	/**
	 * Handling listener callback generated Ice Candidate
	 * @param ice	generated Ice Candidate
	 */
	void onIceCandidate(JSONObject ice);
	/**
	 * Handling listener callback Media State changed
	 * @param state		new changed Media State
	 */
	void webRTCMediaStateChanged(WebRTCMediaState state);
	/**
	 * Method to handle additional event provides detailed information for various states
	 * @param message description of the event
	 * @param category category of the event
	 * @param value event specific value
	 */
	void additionalInfo(String message, String category, long value);

	/**
	 * ICE connection states passed to didChangeIceConnectionState.
	 */
	enum WRTCConnectionState {
		NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
	}
}
