package com.ixroto.mobile.api.services.call;

import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.MediaAttributes;

import java.util.Map;

/**
 * An interface for any application that wants to get call events
 *
 */
public interface CallApplicationListener {

	/**
	 * Received when events occurred and vary based on call actions
	 * @param call - the call whose progress changed
	 */
	public void notifyCallProgressChange (CallInterface call);
	
	/**
	 * Received when an incoming call is detected 
	 * @param call - the incoming call
	 */
	public void incomingCall (IncomingCallInterface call);
	
	/**
	 * Outcome pair for establishing an outgoing call. The failed variant also carries the
	 * MobileError that explains why.
	 */
	public void establishCallSucceeded (OutgoingCallInterface call);
	
	public void establishCallFailed (OutgoingCallInterface call, MobileError error);
	
	/**
	 * Outcome pair for endCall, in either of its two forms.
	 */
	public void endCallSucceeded (CallInterface call);
	
	public void endCallFailed (CallInterface call, MobileError error);
	
	/**
	 * Outcome pair for joining calls.
	 */
	public void joinSucceeded (CallInterface call);
	
	public void joinFailed (CallInterface call, MobileError error);
	
	/**
	 * Outcome pairs for accepting, rejecting and ignoring an incoming call. Each one reports the
	 * IncomingCallInterface it concerns.
	 */
	public void acceptCallSucceed (IncomingCallInterface call);
	
	public void acceptCallFailed (IncomingCallInterface call, MobileError error);
	
	public void rejectCallSuccedded (IncomingCallInterface call);
	
	public void rejectCallFailed (IncomingCallInterface call, MobileError error);
	
	public void ignoreSucceed (IncomingCallInterface call);

	public void ignoreFailed (IncomingCallInterface call, MobileError error);
	
	/**
	 * Received when the call applications catches an async error
	 * @param error - the received error
	 */
	public void errorReceived (MobileError error);	

	/**
	 * Received when the call applications catches an error
	 * @param call - the affected call
	 * @param error - the received error
	 */
	public void errorReceived (CallInterface call, MobileError error);

	/**
	 * Outcome pairs for CallInterface.videoStart and videoStop.
	 */
	public void videoStartSucceed (CallInterface call);
	
	public void videoStartFailed (CallInterface call, MobileError error);
	
	
	public void videoStopSucceed (CallInterface call);
	
	public void videoStopFailed (CallInterface call, MobileError error);
	
	/**
	 * Mute, unmute, hold, unhold and transfer each return void on CallInterface. Their results
	 * arrive only through these pairs.
	 */
	public void muteCallSucceed (CallInterface call);
	
	public void muteCallFailed (CallInterface call, MobileError error);
	
	public void unMuteCallSucceed (CallInterface call);
	
	public void unMuteCallFailed (CallInterface call, MobileError error);
	
	public void holdCallSucceed(CallInterface call);

	public void holdCallFailed (CallInterface call, MobileError error);
	
	public void unHoldCallSucceed (CallInterface call);
	
	public void unHoldCallFailed (CallInterface call, MobileError error);
	
	public void transferCallSucceed (CallInterface call);
	
	public void transferCallFailed (CallInterface call, MobileError error);

	/**
	 * Outcome pair for IncomingCallInterface.sendRingingFeedback.
	 */
	public void ringingFeedbackSucceeded (IncomingCallInterface call);

	public void ringingFeedbackFailed (IncomingCallInterface call, MobileError error);

	/**
	 * Carries the new CallState directly, alongside the more general notifyCallProgressChange.
	 */
	public void callStatusChanged(CallInterface call, CallState callStatus);
	
	/**
	 * Pushed when the MediaAttributes returned by CallInterface.getMediaAttributes change.
	 */
	public void mediaAttributesChanged (CallInterface call, MediaAttributes mediaAttributes);

		/**
	 * Receiving call additional information from server or other endpoint.
	 * @param additionalInfo will contain the map of call additional information.
	 */
	
	public void callAdditionalInfoChanged(CallInterface callUid, Map<String, String> additionalInfo);
	
	/**
	 * Outcome pair for CallInterface.sendCustomParameters. The parameter named callUid is the call
	 * object itself, not an id string.
	 */
	public void sendCustomParametersSuccess(CallInterface callUid);
	
	public void sendCustomParametersFail(CallInterface callUid, MobileError error);
	
}
