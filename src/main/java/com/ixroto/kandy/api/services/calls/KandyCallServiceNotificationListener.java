package com.ixroto.kandy.api.services.calls;

import com.ixroto.kandy.api.services.common.KandyMediaState;
import com.ixroto.kandy.api.services.common.KandyMissedCallMessage;
import com.ixroto.kandy.api.services.common.KandyWaitingVoiceMailMessage;

/**
 * This listener acts as registered listener to get information about calls events.
 */
public interface KandyCallServiceNotificationListener extends KandyGSMCallServiceNotificationListener {

	/**
	 * A missed call message received.
	 *
	 * @param message    the data of the missed call (all required info for notification is inside).<br>
	 *                   See: {@link KandyMissedCallMessage}.
	 */
	public void onMissedCall(KandyMissedCallMessage message);
	
	/**
	 * A waiting voice mail call message triggered.
	 *
	 * @param message    the data of the waiting voice mail call (all required info for notification is inside).<br>
	 *                   See: {@link KandyWaitingVoiceMailMessage}.
	 */
	public void onWaitingVoiceMailCall(KandyWaitingVoiceMailMessage message);
	
	/**
	 * An Incoming Call arrived.<br>
	 *
	 * @param incomingCall    the incoming call to handle notification for.<br>
	 * See: {@link IKandyIncomingCall}.
	 */
	public void onIncomingCall(IKandyIncomingCall incomingCall);
	
	/**
	 * Notify changes happened in call states.<br>
	 *
	 * @param previousState the call state.
	 * @param currentCall the call whose state changed.<br>
	 * See: {@link IKandyCall}.
	 */
	public void onCallStateChanged(KandyCallState previousState, IKandyCall currentCall);
	
	/**
	 * Notify for media events.<br>
	 *
	 * @param call the target call to report its events.<br>
	 * See: {@link IKandyCall}.
	 * @param state the media state that was changed for local user in this target call.<br>
	 * See: {@link KandyMediaState}.
	 */
	public void onMediaStateChanged(IKandyCall call, KandyMediaState state);
	
	/**
	 * Notify on video related events.<br>
	 * 
	 * @param call the target call to report its events.<br>
	 * See: {@link IKandyCall}.
	 * @param isSharingRemoteSide video sharing state of the remote side on this call.
	 * @param isReceivingRemoteSide video receiving state of the remote side on this call.
	 */
	public void onVideoStateChanged(IKandyCall call, boolean isSharingRemoteSide, boolean isReceivingRemoteSide);
}
