/*
 * Represents a call offered by the server, built from an IncomingCallNotification and driven by
 * the application through accept, ignore, reject and ringing-feedback requests. The constructor
 * creates the WebRTC call first, then copies caller and callee details, call id, SDP and custom
 * SIP headers out of the notification. Accept and reject are handed to
 * threadDispatcher.dispatchTask, and from there they queue an operation on operationExecutor.
 * Ignore is settled in this class by checking the state and disposing the call. The outcomes this
 * class reports to the application all go through dispatchCallback.
 */
package com.ixroto.mobile.impl.services.call;

import com.ixroto.mobile.api.services.call.CallApplicationListener;
import com.ixroto.mobile.api.services.call.IncomingCallInterface;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.core.WebRTC.WebRTCCallManager;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;
import com.ixroto.mobile.impl.services.call.operations.ICallAcceptOperation;
import com.ixroto.mobile.impl.services.call.operations.ICallRejectOperation;
import com.ixroto.mobile.impl.services.call.operations.SlowStartAcceptOperation;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.Map;

public class IncomingCall extends Call implements IncomingCallInterface {

	// ==========================================================================================
	// Constants
	// ==========================================================================================

	private static final String TAG = "IncomingCall";
	// ==========================================================================================
	// Public Fields
	// ==========================================================================================

	public Boolean canBeReject;

	// ==========================================================================================
	// Private Fields
	// ==========================================================================================

	private String callerName;
	private Map<String, String> customSIPHeaders;

	// ==========================================================================================
	// Constructors
	// ==========================================================================================

	/**
	 * Creates a new instance.
	 * 
	 * @param listener An instance of the CallApplicationInterface
	 * @param notification An instance of the incoming call notification.
	 */
	public IncomingCall (CallApplicationListener listener,IncomingCallNotification notification) {

			//Create the WebRTCCall as soon as the call notification is received.
			webRTCCall = WebRTCCallManager.getInstance().createWebRTCCall(this);
			setCallApplicationInterface(listener);
			// acceptCall later tests remoteSDP to choose between the slow-start operation and the
			// SDP-answer operation.
			remoteSDP = notification.getSessionParams().getSdp(); //For CST_SLOWSTART, SDP will be null.
			setCallerName(notification.getCallNotificationParams().getCallerName());
			setCallerAddress(notification.getCallNotificationParams().getCallerDisplayNumber());
			setCalleeAddress(notification.getCallNotificationParams().getCalleeDisplayNumber());
			// The call id is taken from the session data inside the session params, not from the
			// disposition params.
			setCallId(notification.getSessionParams().getSessionData());
			setCustomSIPHeaders(notification.getSessionParams().getCustomSIPHeaders());
	}

	private void setCustomSIPHeaders(Map<String, String> customSIPHeaders) {
		this.customSIPHeaders = customSIPHeaders;
	}

	// ==========================================================================================
	// Public methods
	// ==========================================================================================

	@Override
	public void acceptCall(boolean hasVideo) {
		// Delegates with a null header map, so no extra headers are given to the accept operation.
		acceptCall(hasVideo,null);
	}

	@Override
	public void acceptCall(final boolean hasVideo, final Map<String, String> customSIPHeaders) {

		threadDispatcher.dispatchTask(new Runnable() {
			@Override
			public void run() {
				LogManager.log(Constants.LogLevel.TRACE, TAG, "Accepting call "+getCallId());
				// The callCreate metric is stamped when acceptance starts, not when the call
				// connects.
				additionalInfo("callMetric","callCreate", System.currentTimeMillis());
				// Without an offer SDP there is nothing to answer, so the slow-start operation is
				// queued without the video flag. With an SDP, the SDP and hasVideo both go to
				// ICallAcceptOperation.
				if(remoteSDP == null || remoteSDP.equals("")){
					SlowStartAcceptOperation operation = new SlowStartAcceptOperation(IncomingCall.this,customSIPHeaders);
					operationExecutor.addOperationToQueue(operation);
				}else{
					ICallAcceptOperation operation = new ICallAcceptOperation(IncomingCall.this,remoteSDP,hasVideo,customSIPHeaders);
					operationExecutor.addOperationToQueue(operation);
				}
			}
		});
	}

	@Override
	public String getCallerName() {
		return callerName;
	}

	@Override
	public Map<String, String> getCustomSIPHeaders() {
		return this.customSIPHeaders;
	}

	@Override
	public void ignoreCall() {
		threadDispatcher.dispatchTask(new Runnable() {
			@Override
			public void run() {
				LogManager.log(Constants.LogLevel.TRACE, TAG, "Ignoring call "+getCallId());
				// Ignoring is allowed only in INITIAL or RINGING. Any other type, for example
				// IN_CALL, produces error 4005 naming that type, and the call is left as it is.
				if( getCallState().getType() != CallState.Type.INITIAL &&
						getCallState().getType() != CallState.Type.RINGING) {
					// The type is copied into a final local so the error message names the type
					// seen at check time.
					final CallState.Type type = getCallState().getType();
					final MobileError error = new MobileError(4005,"ignoreCall is not available in call state: " +type);
					threadDispatcher.dispatchCallback(new Runnable() {
						@Override
						public void run() {
							callApplicationInterface.ignoreFailed(IncomingCall.this, error);
						}
					});
				}else {
					final CallState state = new CallState(CallState.Type.ENDED, CallState.REASON_IGNORED_BY_LOCAL,CallState.IGNORED_BY_LOCAL);
					// The call is ended locally with ENDED, the ignored reason and code 9903,
					// before ignoreSucceed is queued to the application.
					dispose(state);

					threadDispatcher.dispatchCallback(new Runnable() {
						@Override
						public void run() {
							callApplicationInterface.ignoreSucceed(IncomingCall.this);
						}
					});
				}
			}
		});
	}

	@Override
	public void rejectCall() {
		
		threadDispatcher.dispatchTask(new Runnable() {
			@Override
			public void run() {
				LogManager.log(Constants.LogLevel.TRACE, TAG, "Rejecting call "+getCallId());
				// Every rule about rejecting is left to ICallRejectOperation, which goes on the
				// same executor as the accept operations.
				ICallRejectOperation operation = new ICallRejectOperation(IncomingCall.this);
				operationExecutor.addOperationToQueue(operation);
			}
		});
	}

	/**
	 * Sends ringing feedback request to server
	 */
	@Override
	public void sendRingingFeedback() {

		// Unlike the other actions, this check runs on the caller's thread. If the registered
		// features lack RINGING_FEEDBACK, failure 4005 is reported through a callback and no
		// request is sent.
		if (!Config.supportedFeatures.getRegisterFeatures().contains(Constants.SupportedCallFeatures.RINGING_FEEDBACK.toString())) {
			threadDispatcher.dispatchCallback(new Runnable() {
				@Override
				public void run() {
					callApplicationInterface.ringingFeedbackFailed(IncomingCall.this, new MobileError(4005,
							"Ringing Feedback request could not be sent to SPiDR since it is not supported"));
				}
			});
			return;
		}

		// onFail and onFinish each hand their result to the application through dispatchCallback
		// rather than calling it directly.
		final RestResponseHandler restResponseHandler = new RestResponseHandler("callControlResponse", "Ringing Feedback") {
			/**
			 * On failure of ringing feedback request
			 * 
			 * @param error MobileError object
			 */
			@Override
			public void onFail(final MobileError error) {

				LogManager.log(Constants.LogLevel.ERROR, TAG, "Ringing Feedback request failed. Reason: " + error.getErrorMessage());
				threadDispatcher.dispatchCallback(new Runnable() {
					@Override
					public void run() {
						callApplicationInterface.ringingFeedbackFailed(IncomingCall.this, error);
					}
				});
			}

			@Override
			public void onFinish(RestResponse restResponse) {

				LogManager.log(Constants.LogLevel.INFO, TAG, "Ringing Feedback request sent successfully");
				// The ringingFeedBackSent metric is recorded only after a successful response.
				additionalInfo("callMetric","ringingFeedBackSent", System.currentTimeMillis());
				threadDispatcher.dispatchCallback(new Runnable() {
					@Override
					public void run() {
						callApplicationInterface.ringingFeedbackSucceeded(IncomingCall.this);
					}
				});
			}
		};

		// The factory picks the adapter that builds and sends the request for this call, and its
		// outcome comes back through the handler above.
		RequestAdapterFactory.createRequestAdapter().sendRingingFeedbackRequest(this, restResponseHandler);
	}

	/**
	 *
	 * @param callerName caller name
	 */
	@Override
	public void setCallerName(String callerName) {
		this.callerName = callerName;
	}

	@Override
	public void setId(String id) {
		// Writes the id field inherited from Call.
		this.id=id;
	}
}
