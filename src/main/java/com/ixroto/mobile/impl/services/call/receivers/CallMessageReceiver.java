/*
 * Routes call signalling notifications by their "eventType" string to the call they name, looked
 * up by the session data ID. Most events become operations queued on that call's own operation
 * executor, such as answer, remote offer, end, session progress and IP change. A few events change
 * call state directly, forward ICE candidates, or report registration results to the anonymous
 * call or the call service. Notifying the application of a new incoming call runs through the call
 * service thread dispatcher. If no application listener is set, every notification is dropped.
 */
package com.ixroto.mobile.impl.services.call.receivers;

import com.ixroto.mobile.MessageReceiver;
import com.ixroto.mobile.NotificationData;
import com.ixroto.mobile.api.services.call.CallApplicationListener;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.ICEOptions;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.impl.services.call.AnonymousCall;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallService;
import com.ixroto.mobile.impl.services.call.CallServiceBase;
import com.ixroto.mobile.impl.services.call.CallServiceProvider;
import com.ixroto.mobile.impl.services.call.CallServiceThreadDispatcher;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.IncomingCall;
import com.ixroto.mobile.impl.services.call.IncomingCallNotification;
import com.ixroto.mobile.impl.services.call.models.CallCancelNotification;
import com.ixroto.mobile.impl.services.call.models.CallEndNotification;
import com.ixroto.mobile.impl.services.call.models.CallRingNotification;
import com.ixroto.mobile.impl.services.call.models.CallSessionNotification;
import com.ixroto.mobile.impl.services.call.models.CallUpdateNotification;
import com.ixroto.mobile.impl.services.call.operations.AnswerOperation;
import com.ixroto.mobile.impl.services.call.operations.EndCallOperation;
import com.ixroto.mobile.impl.services.call.operations.ExecutorStates;
import com.ixroto.mobile.impl.services.call.operations.ICallPreAcceptOperation;
import com.ixroto.mobile.impl.services.call.operations.IPChangeOperation;
import com.ixroto.mobile.impl.services.call.operations.RemoteOfferOperation;
import com.ixroto.mobile.impl.services.call.operations.SessionProgressOperation;
import com.ixroto.mobile.impl.services.call.operations.SlowStartRemoteOfferOperation;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CallMessageReceiver extends MessageReceiver {
	private CallServiceThreadDispatcher threadDispatcher;

	private static final String TAG = "CallMessageReceiver";
	private static final String REASON_NOT_PROVIDED = "Reason not provided";
	private static final int ERROR_UNKNOWN_CODE = 9900;
	
	/**
	 * Each notification fetches the service afresh through this method, and a subclass can
	 * override it to supply a different one.
	 */
	protected CallServiceBase createCallService() {
		return CallServiceProvider.createCallService();
	}

	/**
	 * Assumes the first active call is the anonymous call being registered; if the first call is
	 * of another type, the cast throws ClassCastException.
	 */
	protected AnonymousCall getActiveAnonymousCall(CallServiceBase callService) {
		return (AnonymousCall) callService.getActiveCalls().firstObject();
	}

	public CallMessageReceiver(String eventType) {
		super(eventType);

		// Both constructors share the same dispatcher singleton for listener callbacks.
		threadDispatcher = CallServiceThreadDispatcher.getInstance();
	}

	public CallMessageReceiver(ArrayList<String> eventTypes) {
		super(eventTypes);
		
		threadDispatcher = CallServiceThreadDispatcher.getInstance();
	}

	@Override
	public void handleNotification(NotificationData notification) {
		
		CallServiceBase callService = createCallService();
		final CallApplicationListener listener = callService.getCallApplicationInterface();
		// This check runs before the event type is read, so a missing listener drops every event,
		// including ones that never use it, such as unregister results or network changes.
		if (listener == null) {
			LogManager.log(Constants.LogLevel.ERROR, TAG, "CallService Listener was not set correctly!!");
			return;
		}

		NotificationData notificationData = notification;
		String eventType = notificationData.getDataString("eventType");
		LogManager.log(Constants.LogLevel.INFO, TAG, "Call Notification Event Type is " + eventType);

		if (("call").equals(eventType)) {
			// This is an incoming call
			IncomingCallNotification incomingCallNotification = new IncomingCallNotification(notificationData);
			// The session data string serves as the call ID in every branch that looks up a call.
			String remoteCallId = incomingCallNotification.getSessionParams().getSessionData();
			
			Call testCall = callService.getCall(remoteCallId);
			
			// A repeated incoming-call notification for an ID that is already registered is
			// ignored, so one remote call never yields two IncomingCall objects.
			if(testCall != null){
				LogManager.log(Constants.LogLevel.INFO, TAG, "Ignored iterated incoming call notification with callId : "+remoteCallId );
				return;
			}else{
			
			
			String remoteSdp = incomingCallNotification.getSessionParams().getSdp();
			LogManager.log(Constants.LogLevel.TRACE, TAG, "Incoming call caller name is " + incomingCallNotification.getCallNotificationParams().getCallerName());
			LogManager.log(Constants.LogLevel.TRACE, TAG, "Incoming call caller address is " + incomingCallNotification.getCallNotificationParams().getCallerDisplayNumber());
			LogManager.log(Constants.LogLevel.TRACE, TAG, "Incoming call callee address is " + incomingCallNotification.getCallNotificationParams().getCalleeDisplayNumber());
			LogManager.log(Constants.LogLevel.TRACE, TAG, "Incoming Call remote sdp is " + remoteSdp);
			final IncomingCall incomingCall = new IncomingCall(listener, incomingCallNotification);
			// The call can be rejected only when the disposition actions contain exactly "reject".
			boolean  canBeRejected = incomingCallNotification.getCallDispositionParams().getActions().contains("reject");
            incomingCall.canBeReject = canBeRejected;
			// The call is registered before dispatching, so a duplicate notification arriving
			// meanwhile hits the check above.
			callService.addCall(incomingCall);

			threadDispatcher.dispatchNotification(new Runnable() {
				@Override
				public void run() {
					listener.incomingCall(incomingCall); // Notify application that there is an incoming call
					// RINGING is set only after the listener returns, and only if the call is
					// still INITIAL, so a state the listener sets inside the callback is not
					// overwritten.
					if (incomingCall.getCallState().getType() == CallState.Type.INITIAL) {
						incomingCall.setCallState(CallState.Type.RINGING);
					}
				}
			});	
			// Only with trickle ICE is a pre-accept operation queued with the remote SDP; in other
			// ICE modes nothing is queued here.
			if (Config.iceOption == ICEOptions.ICE_TRICKLE) {
				incomingCall.getOperationExecutor().addOperationToQueue(new ICallPreAcceptOperation(incomingCall, remoteSdp));
			}
			}
			
		} else if (("respondCallUpdate").equals(eventType)) {
			//Support Re-INVITE mid call
			CallUpdateNotification updateNotification = new CallUpdateNotification (notificationData);
			String remoteSDP = updateNotification.getSessionParams().getSdp();
			String remoteCallId = updateNotification.getSessionParams().getSessionData();
			LogManager.log(Constants.LogLevel.TRACE, TAG, "Respond call update remote sdp is " + remoteSDP);
			final Call call = callService.getCall(remoteCallId);
			if (call != null) {
				// The caller and callee addresses are read straight from the raw notification
				// data, not through the parsed update notification.
				final String callerAddress = notificationData.getSubDataString("callNotificationParams", "callerDisplayNumber");
				final String calleeAddress = notificationData.getSubDataString("callNotificationParams", "calleeDisplayNumber");
				LogManager.log(Constants.LogLevel.TRACE, TAG, eventType + " , RespondCalUpdate caller address is: " + callerAddress);
				LogManager.log(Constants.LogLevel.TRACE, TAG, eventType + " , Incoming call callee address is: " + calleeAddress);
				call.setCallerAddress(callerAddress);
				call.setCalleeAddress(calleeAddress);
				
				ExecutorStates operationState = call.getOperationExecutor().getExecuterState();
                // While the executor is waiting for an update response or sending a REST request,
                // this notification is taken as the reply to a local update rather than as a new
                // answer.
                if (ExecutorStates.WAITING_RESPOND_CALL_UPDATE.equals(operationState) || ExecutorStates.SENDING_REST.equals(operationState)){
               	// Status "200" or "0" counts as success and hands the SDP to the waiting
               	// operation; any other status must parse as an integer, or Integer.parseInt throws
               	// NumberFormatException. For example, "488" becomes MobileError(488, reasonText),
               	// carrying the retry-after value.
               	if (updateNotification.getSessionParams().getStatusCode().equals("200") || updateNotification.getSessionParams().getStatusCode().equals("0")){
						call.getOperationExecutor().setRemoteAnswer(remoteSDP);
               	} else {

						MobileError error = new MobileError(Integer.parseInt(updateNotification.getSessionParams().getStatusCode()),
								updateNotification.getSessionParams().getReasonText());
						error.retryAfter = updateNotification.getSessionParams().getRetryAfter();
						call.getOperationExecutor().finishOperationWithError(error);
                	}
                } else{
                    // In any other executor state, the notification is treated as the remote
                    // answer: the arrival time is recorded as a call metric and an AnswerOperation
                    // is queued.
                    call.additionalInfo("callMetric", "callAnswerReceived", System.currentTimeMillis());
									AnswerOperation op = new AnswerOperation(call, remoteSDP);
									call.getOperationExecutor().addOperationToQueue(op);
                }
			} else {
				LogManager.log(Constants.LogLevel.WARNING, TAG, "Call is not found for respond call update ID " + remoteCallId);
			}
		} else if (("startCallUpdate").equals(eventType)) {
			//Support Re-INVITE mid call
			CallUpdateNotification updateNotification = new CallUpdateNotification (notificationData);
			String remoteSDP = updateNotification.getSessionParams().getSdp();
			String remoteCallId = updateNotification.getSessionParams().getSessionData();
			LogManager.log(Constants.LogLevel.TRACE, TAG, "Start call update remote sdp is " + remoteSDP);
			final Call call = callService.getCall(remoteCallId); 
			if (call != null) {
			// A null or empty SDP means the remote side sent no offer, so a slow-start operation
			// is queued; otherwise the SDP is queued as a remote offer together with the event ID.
			if (remoteSDP == null || remoteSDP.length()== 0) {
				// Slow start
                SlowStartRemoteOfferOperation operation =  new SlowStartRemoteOfferOperation(call);
                call.getOperationExecutor().addOperationToQueue(operation);
                
			} else {
				RemoteOfferOperation op = new RemoteOfferOperation(call, remoteSDP, updateNotification.getEventId());
				call.getOperationExecutor().addOperationToQueue(op);
			}						
			} else {
				LogManager.log(Constants.LogLevel.WARNING, TAG, "Call is not found for start call update ID " + remoteCallId);
			}
		} else if (("callCancel").equals(eventType)) {
			CallCancelNotification cancelNotification = new CallCancelNotification(notificationData);
			String remoteCallId = cancelNotification.getSessionParams().getSessionData();
			final Call call = callService.getCall(remoteCallId);
			if(call != null) {
				// A cancel only ends a call that is still INITIAL or RINGING, with code 9904. In
				// any other state it is ignored.
				if (call.getCallState().getType() == CallState.Type.RINGING
						|| call.getCallState().getType() == CallState.Type.INITIAL) {
                    call.dispose(new CallState(CallState.Type.ENDED, "Responded from another device", 9904));
				}
			}

		} else if (("callEnd").equals(eventType)) {
			CallEndNotification callEndNotification = new CallEndNotification(notificationData);

			String remoteCallId = callEndNotification.getSessionParams().getSessionData();
			final Call call = callService.getCall(remoteCallId);

			String reason = REASON_NOT_PROVIDED;
			int statusCode = ERROR_UNKNOWN_CODE;

			// An unknown call ID is blacklisted through the CallService singleton, not through the
			// service returned by createCallService.
			if (call == null) {
				LogManager.log(Constants.LogLevel.TRACE, TAG, "There is no call associated with this call Id. Call will added to black list, callId: " + remoteCallId);
				CallService.getInstance().addBlacklist(remoteCallId);
			} else {
				// Empty fields fall back to defaults: a reason of "Busy" with an empty status code
				// gives ENDED("Busy", 9900). A non-numeric, non-empty status code throws
				// NumberFormatException.
				reason = !callEndNotification.getSessionParams().getReasonText().equals("") ? callEndNotification.getSessionParams().getReasonText() : REASON_NOT_PROVIDED;
				statusCode = !callEndNotification.getSessionParams().getStatusCode().equals("") ? Integer.parseInt(callEndNotification.getSessionParams().getStatusCode()) : ERROR_UNKNOWN_CODE;
				final CallState callState = new CallState(CallState.Type.ENDED, reason, statusCode);

				// The end is queued rather than applied at once, so it runs after any operation
				// already in the call's queue.
				EndCallOperation operation = new EndCallOperation(call, callState, false);
				call.getOperationExecutor().addOperationToQueue(operation);
			}
		} else if (("ringing").equals(eventType)) {
			CallRingNotification ringNotification = new CallRingNotification(notificationData);
			String remoteCallId = ringNotification.getSessionParams().getSessionData();
			final Call call = callService.getCall(remoteCallId);

			// Only a DIALING or SESSION_PROGRESS call moves to RINGING; a ringing notice in any
			// other state, for example after an answer, is ignored.
			if (call != null && (call.getCallState().getType() == CallState.Type.DIALING || call.getCallState().getType() == CallState.Type.SESSION_PROGRESS)) {
				call.additionalInfo("callMetric", "calRinging", System.currentTimeMillis());
				call.setCallState(CallState.Type.RINGING);
			}
		} else if (("sessionComplete").equals(eventType)) {
			CallSessionNotification callEndNotification = new CallSessionNotification(notificationData);

			String remoteCallId = callEndNotification.getSessionParams().getSessionData();
			final Call call = callService.getCall(remoteCallId);
			if (call != null) {
				// The current operation is finished with a null error before the end operation is
				// queued; the call then ends with code 9905.
				call.getOperationExecutor().finishOperationWithError(null);

				final CallState callState = new CallState(CallState.Type.ENDED, "Session completed", 9905);
				EndCallOperation operation = new EndCallOperation(call, callState, false);
				call.getOperationExecutor().addOperationToQueue(operation);
			}
		} else if (("sessionFail").equals(eventType)) {
			CallSessionNotification callSessionNotification = new CallSessionNotification(notificationData);
			String remoteCallId = callSessionNotification.getSessionParams().getSessionData();
			final Call call = callService.getCall(remoteCallId);
			if (call != null) {
				// A call that has already ended is skipped, so repeated failure notices queue no
				// second end. Otherwise the current operation fails with code 4015 and the end is
				// queued with code 9901.
				if (call.getCallState().getType() != CallState.Type.ENDED){

					MobileError error = new MobileError(4015, "Session failed");
                    call.getOperationExecutor().finishOperationWithError(error);

				final CallState callState = new CallState(CallState.Type.ENDED, "Transfer Session failed", 9901);
				EndCallOperation operation = new EndCallOperation(call, callState, false);
				call.getOperationExecutor().addOperationToQueue(operation);
				}
			}
		} else if (("sessionProgress").equals(eventType)) {		
			CallSessionNotification progressNotification = new CallSessionNotification(notificationData);
			String remoteCallId = progressNotification.getSessionParams().getSessionData();
			final Call call = callService.getCall(remoteCallId);
			// Ended calls get no progress update; the same empty-field defaults as callEnd apply,
			// e.g. an empty status code gives 9900.
			if (call != null && call.getCallState().getType() != CallState.Type.ENDED) {				
				String reason = !progressNotification.getSessionParams().getReasonText().equals("") ? progressNotification.getSessionParams().getReasonText() : REASON_NOT_PROVIDED;
				int statusCode = !progressNotification.getSessionParams().getStatusCode().equals("") ? Integer.parseInt(progressNotification.getSessionParams().getStatusCode()) : ERROR_UNKNOWN_CODE;

				final CallState callState = new CallState(CallState.Type.SESSION_PROGRESS, reason, statusCode);
				SessionProgressOperation operation = new SessionProgressOperation(call, progressNotification.getSessionParams().getSdp());
				// The SESSION_PROGRESS state is handed to the operation as its success state
				// rather than being set on the call here.
				operation.setSuccessState(callState);
				call.getOperationExecutor().addOperationToQueue(operation);
			} 
		} else if (("registerFailure").equals(eventType)) {
			// Registration results carry no call ID; they go to whatever call is first in the
			// active list.
			AnonymousCall anonymousCall = getActiveAnonymousCall(callService);
			anonymousCall.registrationFailed();
			
		} else if (("registerSuccess").equals(eventType)) {
			AnonymousCall anonymousCall = getActiveAnonymousCall(callService);
			anonymousCall.registrationSucceeded();
		} else if (("unregisterFailure").equals(eventType)) {
			LogManager.log(Constants.LogLevel.ERROR, TAG, "Unregister Failed");
			callService.unregisterFailed();
		} else if (("activeNetworkChanged").equals(eventType)) {
			// Every active call gets its own IPChangeOperation, queued on that call's executor
			// behind any pending work.
			Iterator iterator = callService.getActiveCalls().listIterator();
			while (iterator.hasNext()) {
				Call call = (Call) iterator.next();
				IPChangeOperation ipChangeOperation = new IPChangeOperation(call);
				call.getOperationExecutor().addOperationToQueue(ipChangeOperation);
			}
		} else if (("webSocketEventConnected").equals(eventType)) {
			Iterator iterator = callService.getActiveCalls().listIterator();
			while (iterator.hasNext()) {
				((Call) iterator.next()).restartICE(); 
			}		
		} else if (("unregisterSuccess").equals(eventType)) {
			LogManager.log(Constants.LogLevel.INFO, TAG, "Unregister Succeeded");
			callService.unregisterSucceeded();
		} else if (("IceCandidate").equals(eventType)) {
			LogManager.log(Constants.LogLevel.INFO, TAG, "ICE Candidate received");
			CallUpdateNotification iceCandidateNotification = new CallUpdateNotification (notificationData);			
			String remoteCallId = iceCandidateNotification.getSessionParams().getSessionData();
			ArrayList<HashMap<String, Object>> iceCandidates = iceCandidateNotification.getSessionParams().getIceCandidates();
			
			
			Call call = callService.getCall(remoteCallId);
			if (call != null){
				// The whole candidate list is passed to the call in one step.
				call.addIceCandidate(iceCandidates);
			} else {
				LogManager.log(Constants.LogLevel.WARNING, TAG, "Call is not found for ice candidate update ID " + remoteCallId);
			}
		} else {
			// An unrecognised event type is only logged; no call is touched.
			LogManager.log(Constants.LogLevel.ERROR, TAG, "Unknown event type!!");
		}
	}

}
