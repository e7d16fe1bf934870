package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

/**
 * Responsible for invite listener.
 */
public abstract class KandyMultiPartyConferenceInviteListener extends
		KandyBaseResponseListener {
	/**
	 * Called when create/invitation operation succeeded.
	 * @param successfulInvitees - successful invitees.
	 * @param failedInvitees - failed invitees.
	 */
	public abstract void onRequestSuceeded(
			KandyMultiPartyConferenceSuccessfullInvitees successfulInvitees, KandyMultiPartyConferenceFailedInvitees failedInvitees);
}
