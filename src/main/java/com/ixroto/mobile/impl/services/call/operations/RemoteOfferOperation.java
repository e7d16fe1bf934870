/*
 * Applies an offer received from the remote side of a call. When the executor runs it,
 * executeWithHandler hands the remote SDP to the WebRTC call, which produces a local answer SDP
 * stored on the operation. The executor then calls sendRestToServer, which sends that answer to
 * the server as a respond call update. If another operation is already running, the executor calls
 * sendRejectRequestToServer instead of executing this one. The success and fail callbacks only
 * refresh the hold state from the remote mute flag, so no application listener is notified from
 * here.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.NotificationData;
import com.ixroto.mobile.NotificationEngine;
import com.ixroto.mobile.TopicMapper;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;
import com.ixroto.mobile.impl.utilities.Helpers;

import org.json.JSONException;

/**
 * Operation for setting remote offer on a call.
 */
public class RemoteOfferOperation extends CallOperation {

    /** Remote offer SDP. */
    String remoteOfferSDP;

    /** Generated local answer SDP by WebRTC. */
    String localAnswerSDP;

    /** The notification id. */
    String notificationID;

    /**
     * Creates remote offer operation instance.
     *
     * @param call the call
     * @param remoteOffer SDP that will be set as remote offer in webrtc.
     * @param notificationID the notification id
     */
    public RemoteOfferOperation(Call call, String remoteOffer, String notificationID) {
        super(call);
        operationDescription = "Remote Offer Operation";
        operationID = "RemoteOfferOperation";
        TAG = "RemoteOfferOperation";
        // The executor copies this state into its own state when execution starts, before the
        // WebRTC step runs.
        initialExecutorState = ExecutorStates.SETTING_REMOTE_OFFER;
        this.remoteOfferSDP = remoteOffer;
        this.notificationID = notificationID;
    }

    /**
     * Both the success and the fail paths end here, so finishing re-evaluates the hold state and
     * does nothing else.
     */
    private void finishOperation() {
        updateStates();
    }

    @Override
    public void callFailOperationCallBack(MobileError error) {
        finishOperation();
    }

    @Override
    public void callSuccessOperationCallBack() {
        finishOperation();
    }

    @Override
    protected void executeWithHandler(final OperationInterface callback) {

        // The call's preferred local audio and video flags are passed with the offer; on success
        // WebRTC returns the generated local answer SDP.
        call.getWebRTCCall().incomingOffer(remoteOfferSDP, call.preferedMediaAttributes.getLocalAudio(), call.preferedMediaAttributes.getLocalVideo(), new WebRTCHandler() {
            public void onFail(MobileError error) {
                callback.onFail(error);
            }

            public void onSuccess(String localAnswerSDP) {
                // This must be stored before callback.onFinish, because the executor then calls
                // sendRestToServer, which sends this field as the answer.
                RemoteOfferOperation.this.localAnswerSDP = localAnswerSDP;
                updateStates();
                callback.onFinish();
            }
        });
    }

    @Override
    protected boolean isValidOperation() {
        // An offer is accepted only while the executor is IDLE or CREATING_OFFER. Any other state,
        // such as SENDING_REST or WAITING_RESPOND_CALL_UPDATE, makes the executor fail the
        // operation with error 4005.
        return call.getOperationExecutor().getExecuterState() == ExecutorStates.IDLE || call.getOperationExecutor().getExecuterState() == ExecutorStates.CREATING_OFFER;
    }

    /**
     * Send reject when there is already an active operation or get notification for another remote offer of the same call.
     * Since there is one active operation, controller accepts first received remote offer and rejects other ones.
     */
    protected void sendRejectRequestToServer() {
        // A successful reject is only logged. A failed reject is published as an internal error
        // event and then logged.
        RestResponseHandler callUpdateResponseHandler = new RestResponseHandler("callControlResponse", "RemoteOfferRejectHandler") {
            @Override
            public void onFinish(RestResponse restResponse) {
                LogManager.log(Constants.LogLevel.TRACE, RemoteOfferOperation.this.TAG, "Glare conditions RespondCallUpdate sent successfully.");
            }

            @Override
            public void onFail(MobileError error) {
                try {
                    // The internal error JSON names the RespondCallUpdateRequest together with the
                    // server error. If building the JSON fails, the failure is only logged and
                    // nothing is published.
                    NotificationEngine.getInstance().publishMessage(TopicMapper.getInstance().getTopicNameForEventType("internalError"),
                            new NotificationData(Helpers.createInternalErrorJson("RespondCallUpdateRequest", error)));
                } catch (JSONException e) {
                    LogManager.log(Constants.LogLevel.ERROR, RemoteOfferOperation.this.TAG, "JSON creation failed for Internal Error, reason" + e.getLocalizedMessage());
                }

                LogManager.log(Constants.LogLevel.TRACE, RemoteOfferOperation.this.TAG, "Glare conditions RespondCallUpdate failed because of " + error.getErrorCode() + " - " + error.getErrorMessage());
            }
        };
        // The reject request carries the rejected remote offer SDP, because no local answer was
        // generated for it.
        RequestAdapterFactory.createRequestAdapter().sendRejectCallUpdateRequest(call, remoteOfferSDP, callUpdateResponseHandler);
    }


    @Override
    protected void sendRestToServer(final OperationInterface callback) {
        RestResponseHandler callUpdateResponseHandler = new RestResponseHandler("callControlResponse", "CallUpdateResponseHandler") {
            @Override
            public void onFinish(RestResponse restResponse) {
                LogManager.log(Constants.LogLevel.TRACE, RemoteOfferOperation.this.TAG, "sendRespondCallUpdateToServer sent successfully.");
                callback.onFinish();
            }

            @Override
            public void onFail(MobileError error) {
                LogManager.log(Constants.LogLevel.TRACE, RemoteOfferOperation.this.TAG, "sendRespondCallUpdateToServer failed because of : " + error.getErrorMessage());
                // The executor does not roll back on this failure. If retryAfter is 0, it reports
                // the failure. Otherwise it re-queues the operation after retryAfter seconds.
                callback.onFail(error);
            }
        };
        RequestAdapterFactory.createRequestAdapter().sendRespondCallUpdateRequest(call, localAnswerSDP, callUpdateResponseHandler);

    }

    /**
     * Updates the hold state of the call according to the remote mute state.
     */
    private void updateStates() {
        // If the remote side muted, IN_CALL becomes REMOTELY_HELD and ON_HOLD becomes
        // ON_DOUBLE_HOLD. If the remote side unmuted, the change is reversed. Any other state is
        // left unchanged. For example, a call that is ON_HOLD becomes ON_DOUBLE_HOLD after a
        // remote mute, then returns to ON_HOLD after a later unmute.
        if (call.getWebRTCCall().getMediaState().remoteMute == true) {
            if (call.getCallState().getType() == CallState.Type.IN_CALL) {
                call.setCallState(CallState.Type.REMOTELY_HELD);
            } else if (call.getCallState().getType() == CallState.Type.ON_HOLD) {
                call.setCallState(CallState.Type.ON_DOUBLE_HOLD);
            }
        } else {
            if (call.getCallState().getType() == CallState.Type.REMOTELY_HELD) {
                call.setCallState(CallState.Type.IN_CALL);
            } else if (call.getCallState().getType() == CallState.Type.ON_DOUBLE_HOLD) {
                call.setCallState(CallState.Type.ON_HOLD);
            }
        }
        LogManager.log(Constants.LogLevel.TRACE, TAG, "Call state change to : " + call.getCallState().getType());
    }


}
