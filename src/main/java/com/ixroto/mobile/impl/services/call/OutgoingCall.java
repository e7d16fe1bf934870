/*
 * Represents a call placed by this device between an originator address and a terminator address.
 * The constructor passes the id to Call and creates the WebRTC call. The application then calls
 * establishCall or establishAudioCall, which dispatch a task that checks the state is still
 * INITIAL. If it is, createOutgoingCall queues a CallStartOperation; otherwise the failure path
 * both notifies the application and disposes the call with an ENDED state.
 */
package com.ixroto.mobile.impl.services.call;

import com.ixroto.mobile.api.services.call.CallApplicationListener;
import com.ixroto.mobile.api.services.call.OutgoingCallInterface;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.WebRTC.WebRTCCallManager;
import com.ixroto.mobile.impl.services.call.operations.CallStartOperation;
import com.ixroto.mobile.impl.services.call.operations.CallStartOperationBase;

import java.util.Map;

public class OutgoingCall extends Call implements OutgoingCallInterface {

	// ==========================================================================================
	// Constants
	// ==========================================================================================

	private static final String TAG = "OutgoingCall";

	// ==========================================================================================
	// Private Fields
	// ==========================================================================================

	private String originatorAddress;
	private String terminatorAddress;


	// ==========================================================================================
	// Constructors
	// ==========================================================================================

	protected OutgoingCall(String callId, String originatorAddress, String terminatorAddress, CallApplicationListener callAppInterface) {

		super(callId);
		this.originatorAddress = originatorAddress;
		this.terminatorAddress = terminatorAddress;
		this.callApplicationInterface = callAppInterface;
		this.webRTCCall = WebRTCCallManager.getInstance().createWebRTCCall(this);
	}

	// ==========================================================================================
	// Private methods
	// ==========================================================================================

	private void establishCallFailed(final MobileError error){

		threadDispatcher.dispatchCallback(new Runnable() {
			@Override
			public void run() {
				callApplicationInterface.establishCallFailed(OutgoingCall.this, error);
			}
		},this);
		// The error's message becomes the reason and ENDED_BY_ERROR (9906) the code. The failure
		// callback is queued before the call is disposed.
		CallState state = new CallState(CallState.Type.ENDED,error.getErrorMessage(),CallState.ENDED_BY_ERROR);
		dispose(state);
	}

	protected void createOutgoingCall(final boolean withVideo, boolean callWithAudio, final Map<String,String> customHeaders) {

		LogManager.log(Constants.LogLevel.INFO,TAG,"Establishing call between {"+originatorAddress+":"+ terminatorAddress+"}");
		// The callCreate metric is stamped when the start operation is built, before it runs.
		additionalInfo("callMetric","callCreate", System.currentTimeMillis());

		// The start type follows a precedence. callWithAudio wins and gives CST_AUDIO_ONLY even if
		// withVideo is true; otherwise withVideo gives CST_VIDEO, and both false gives CST_AUDIO.
		// For example, establishCall(true) passes (true, false) and gets CST_VIDEO, while
		// establishAudioCall passes (false, true) and gets CST_AUDIO_ONLY.
		CallStartOperationBase.CallStartTypes callStartType = CallStartOperationBase.CallStartTypes.CST_AUDIO;
		if (callWithAudio) {
			callStartType = CallStartOperationBase.CallStartTypes.CST_AUDIO_ONLY;
		} else if (withVideo) {
			callStartType = CallStartOperationBase.CallStartTypes.CST_VIDEO;
		}

		CallStartOperation callStartOperation = new CallStartOperation(this, callStartType, customHeaders);
		operationExecutor.addOperationToQueue(callStartOperation);
	}

	// ==========================================================================================
	// Public methods
	// ==========================================================================================

	@Override
	public void establishAudioCall() {
		establishAudioCall(null);
	}

	@Override
	public void establishAudioCall(final Map<String, String> customSIPHeaders) {

		threadDispatcher.dispatchTask(new Runnable() {

			@Override
			public void run() {
				// Only a call still in INITIAL may be established. Any other type, for example
				// ENDED, fails with 4005 and disposes the call.
				if(getCallState().getType() != CallState.Type.INITIAL){

					MobileError e = new MobileError(4005, "establish call is not allowed when the current call state is "+getCallState().getType());
					establishCallFailed(e);
				}else{
					createOutgoingCall(false, true,customSIPHeaders);
				}
			}
		});
	}

	@Override
	public void establishCall(boolean withVideo) {
		establishCall(withVideo, null);
	}

	@Override
	public void establishCall(final boolean withVideo, final Map<String, String> customSIPHeaders) {


		// The preferred media is set on the caller's thread before the task runs, and it stays set
		// even if the state check later fails. establishAudioCall leaves these attributes
		// unchanged.
		preferedMediaAttributes.setLocalAudio(true);
		preferedMediaAttributes.setLocalVideo(withVideo);

		threadDispatcher.dispatchTask(new Runnable() {
			@Override
			public void run() {
				if(getCallState().getType() != CallState.Type.INITIAL){

					MobileError e = new MobileError(4005, "establish call is not allowed when the current call state is "+getCallState().getType());
					establishCallFailed(e);
				}else{
					createOutgoingCall(withVideo,false, customSIPHeaders);
				}
			}
		});
	}

	public String getOriginatorAddress() {
		return originatorAddress;
	}

	public String getTerminatorAddress() {
		return terminatorAddress;
	}

}
