/*
 * Base callback for a request that updates participant actions; on success, it receives the
 * actions that succeeded and the actions that failed as two separate lists.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.List;

public abstract class KandyMultiPartyConferenceUpdateParticipantActionsListener extends KandyBaseResponseListener {

	public abstract void onRequestSuceeded(List<KandyMultiPartyConferenceParticipantActionParmas> actionsSucceeded,
			List<KandyMultiPartyConferenceParticipantFailedActionParmas> actionsfailed);
	
}
