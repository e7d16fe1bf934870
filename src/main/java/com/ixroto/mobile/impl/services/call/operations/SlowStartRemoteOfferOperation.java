/*
 * Answers a server request for a new offer: it resets the peer connection, builds a fresh local
 * offer with video off, and sends it back as the response to the call update. Validity depends on
 * the operation executor's state, not on the call state, which is why no allowed-states list is
 * filled in. On both success and failure the call's hold state is worked out again from the WebRTC
 * media state's remoteMute flag. Only on success is video also recorded as stopped and
 * videoStopSucceed reported to the application.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.MediaAttributes;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;

public class SlowStartRemoteOfferOperation extends LocalOfferOperation {

    public SlowStartRemoteOfferOperation(Call call) {
        super(call);

        this.operationDescription = "Slow Start Remote Offer Operation";
        this.operationID = "SlowStartRemoteOffer";
        this.TAG = "SlowStartRemoteOfferOperation";
    }

    /**
     * Common end step for both callbacks, so the hold state is brought in line with remote mute
     * even after a failure.
     */
    private void finishOperation() {
        updateStates();
    }

    /**
     * Maps remote mute onto the hold states. When muted, IN_CALL becomes REMOTELY_HELD and ON_HOLD
     * becomes ON_DOUBLE_HOLD; when unmuted, both changes are reversed; any other state is left
     * alone. For example, an ON_DOUBLE_HOLD call whose remote side is no longer muted ends up
     * ON_HOLD.
     */
    private void updateStates() {

        if(call.getWebRTCCall().getMediaState().remoteMute) {
            if(call.getCallState().getType() == CallState.Type.IN_CALL) {
                call.setCallState(CallState.Type.REMOTELY_HELD);
            } else if(call.getCallState().getType() == CallState.Type.ON_HOLD) {
                call.setCallState(CallState.Type.ON_DOUBLE_HOLD);
            }
        } else {
            if(call.getCallState().getType() == CallState.Type.REMOTELY_HELD) {
                call.setCallState(CallState.Type.IN_CALL);
            }  else if(call.getCallState().getType() == CallState.Type.ON_DOUBLE_HOLD) {
                call.setCallState(CallState.Type.ON_HOLD);
            }
        }

        LogManager.log(Constants.LogLevel.TRACE, TAG, "Call state change to : " + call.getCallState().getType());
    }

    @Override
    public void callFailOperationCallBack(MobileError error) {
        finishOperation();
    }

    @Override
    public void callSuccessOperationCallBack() {

        finishOperation();

        // Set after the state update, so the preference matches the video-off offer that was sent.
        call.preferedMediaAttributes.setLocalVideo(false);

        // Call Succeed Callback
        call.getThreadDispatcher().dispatchCallback(new Runnable() {
            @Override
            public void run() {
                call.getCallApplicationListener().videoStopSucceed(call);
            }
        }, call);
    }

    @Override
    protected void executeWithHandler(final OperationInterface oi) {
        MediaAttributes mediaAttributes = call.getMediaAttributes();

        // Forced off before the offer, so the mediaAttributes values read below ask for no video
        // whatever they held before.
        mediaAttributes.setLocalVideo(false);

        call.getWebRTCCall().resetPeerConnection();

        // The third argument is true only when the call is ON_HOLD or ON_DOUBLE_HOLD, the two
        // states in which the local side holds the call.
        call.getWebRTCCall().createAndSetOutgoingOffer(
                mediaAttributes.getLocalAudio(),
                mediaAttributes.getLocalVideo(),
                call.getCallState().getType() == CallState.Type.ON_HOLD || call.getCallState().getType() == CallState.Type.ON_DOUBLE_HOLD,
                new WebRTCHandler() {

                    @Override
                    public void onFail(MobileError error) {

                        LogManager.log(Constants.LogLevel.TRACE, TAG, "Creating outgoing offer for slowStart failed");

                        oi.onFail(error);
                    }

                    @Override
                    public void onSuccess(String sdp) {
                        LogManager.log(Constants.LogLevel.TRACE, TAG, "Creating outgoing offer for slowStart succeeded");

                        // Kept in localOfferSDP for sendRestToServer to send back.
                        localOfferSDP = sdp;

                        oi.onFinish();
                    }
                }
                );
    }

    @Override
    protected boolean isValidOperation() {
        // Accepted while the executor is IDLE and also while it is CREATING_OFFER, so the request
        // is taken even when a local offer is in progress.
        return call.getOperationExecutor().getExecuterState() == ExecutorStates.IDLE ||
                call.getOperationExecutor().getExecuterState() == ExecutorStates.CREATING_OFFER;
    }

    @Override
    protected void sendRestToServer(final OperationInterface oi) {
        RestResponseHandler responseHandler = new RestResponseHandler(
                "callControlResponse",
                "SlowStartCallUpdateResponseHandler") {

            @Override
            public void onFail(MobileError error) {
                LogManager.log(Constants.LogLevel.TRACE,
                        TAG,
                        "sendSlowStartRespondCallUpdateToServer failed because of : " + error.getErrorMessage());

                oi.onFail(error);
            }

            @Override
            public void onFinish(RestResponse response) {
                LogManager.log(Constants.LogLevel.TRACE,
                        TAG,
                        "sendSlowStartRespondCallUpdateToServer sent successfully.");

                oi.onFinish();
            }
        };

        // The reply goes out as a call-update response that carries the new local offer SDP.
        RequestAdapterFactory.createRequestAdapter().sendRespondCallUpdateRequest(call, localOfferSDP, responseHandler);
    }
}
