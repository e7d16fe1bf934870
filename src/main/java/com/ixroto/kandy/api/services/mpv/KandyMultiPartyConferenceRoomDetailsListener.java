/*
 * Base callback for a room-details request; on success, the parsed details are passed to
 * onRequestSuceeded.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

public abstract class KandyMultiPartyConferenceRoomDetailsListener extends KandyBaseResponseListener {

	public abstract void onRequestSuceeded(IKandyMultiPartyConferenceRoomDetails results);
	
}
