/*
 * Turns an establish request into a two-step flow. The establish methods record the media choice
 * and headers in fields and start anonymous registration through CallMeService. The registration
 * outcome then calls registrationSucceeded, which creates the outgoing call on the worker thread
 * from those fields, or registrationFailed, which reports error 4008 and ends the call.
 */
package com.ixroto.mobile.impl.services.call;

import com.ixroto.mobile.api.services.call.CallApplicationListener;
import com.ixroto.mobile.api.utilities.MobileError;

import java.util.Map;

/**
 * An outgoing call of an anonymous (CallMe) login. Establishing it first registers anonymously;
 * the call starts once the registration has succeeded.
 */
public class AnonymousCall extends OutgoingCall {
	/**
	 * Set before registration starts and read when it succeeds, so they must hold the values of
	 * the latest establish request.
	 */
	private boolean withVideo;
	private boolean audioOnly;
	private Map<String, String> customHeaders;

	AnonymousCall(String callId, String originatorAddress, String terminatorAddress, CallApplicationListener callAppInterface) {
		super(callId, originatorAddress, terminatorAddress, callAppInterface);
	}

	@Override
	public void establishAudioCall(Map<String, String> customSIPHeaders) {
		// Leaves preferedMediaAttributes untouched, unlike establishCall.
		register(false, true, customSIPHeaders);
	}

	@Override
	public void establishCall(boolean withVideo, Map<String, String> customSIPHeaders) {
		preferedMediaAttributes.setLocalAudio(true);
		preferedMediaAttributes.setLocalVideo(withVideo);
		register(withVideo, false, customSIPHeaders);
	}

	private void register(boolean withVideo, boolean audioOnly, Map<String, String> customSIPHeaders) {
		this.withVideo = withVideo;
		this.audioOnly = audioOnly;
		// The fields are assigned before registration starts, so they are already in place if the
		// success callback arrives at once.
		this.customHeaders = customSIPHeaders;
		CallMeService.getInstance().startRegistrationProcess();
	}

	public void registrationSucceeded() {
		threadDispatcher.dispatchTask(new Runnable() {
			@Override
			public void run() {
				createOutgoingCall(withVideo, audioOnly, customHeaders);
			}
		});
	}

	public void registrationFailed() {
		final MobileError error = new MobileError(4008, "Anonymous registration failed");
		threadDispatcher.dispatchCallback(new Runnable() {
			@Override
			public void run() {
				callApplicationInterface.establishCallFailed(AnonymousCall.this, error);
			}
		}, this);
		// The failure callback is queued first; the call then ends with ENDED_BY_ERROR and the
		// same error message.
		dispose(new CallState(CallState.Type.ENDED, error.getErrorMessage(), CallState.ENDED_BY_ERROR));
	}
}
