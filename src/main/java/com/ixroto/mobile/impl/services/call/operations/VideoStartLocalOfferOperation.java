/*
 * Starts local video on an active or remotely held call by creating a new outgoing offer with
 * video on and the current audio setting. The operation is valid only while local video is off.
 * Success records video as preferred and notifies the application. Rollback first creates a
 * video-off offer and then runs the inherited rollback, whatever the outcome of that offer.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;

public class VideoStartLocalOfferOperation extends LocalOfferOperation {

    public VideoStartLocalOfferOperation(Call call) {
        super(call);

        this.operationDescription = "Video Start Local Offer Operation";
        this.operationID = "VideoStart";
        this.TAG = "VideoStartLocalOfferOperation";

        this.allowedCallStates.add(CallState.Type.IN_CALL);

        this.allowedCallStates.add(CallState.Type.REMOTELY_HELD);
    }

    @Override
    public void callFailOperationCallBack(final MobileError error) {

        // Call Failed Callback
        call.getThreadDispatcher().dispatchCallback(new Runnable() {
            @Override
            public void run() {
                call.getCallApplicationListener().videoStartFailed(call, error);
            }
        }, call);

    }

    @Override
    public void callSuccessOperationCallBack() {

        // The preference is updated before the success callback is dispatched.
        call.preferedMediaAttributes.setLocalVideo(true);

        // Call Succeed Callback
        call.getThreadDispatcher().dispatchCallback(new Runnable() {
            @Override
            public void run() {
                call.getCallApplicationListener().videoStartSucceed(call);
            }
        }, call);

    }

    @Override
    protected void executeWithHandler(final OperationInterface oi) {

        // Audio is taken from the current media attributes, so starting video leaves the audio
        // setting as it was.
        call.getWebRTCCall().createOutgoingOffer(call.getMediaAttributes().getLocalAudio(), true, false, new WebRTCHandler() {

            @Override
            public void onFail(MobileError error) {
                oi.onFail(error);

                LogManager.log(Constants.LogLevel.ERROR, TAG, "Creating outgoing offer failed");
            }

            @Override
            public void onSuccess(String sdp) {
                localOfferSDP = sdp;

                LogManager.log(Constants.LogLevel.INFO, TAG, "Creating outgoing offer succeed with sdp : " + sdp);

                oi.onFinish();
            }
        });
    }

    @Override
    protected boolean isValidOperation() {
        boolean isValidOperation = true;

        // Both conditions must hold: the call state is in the allowed list and local video is off.
        // For example, an IN_CALL call that already sends video is rejected.
        if(!(allowedCallStates.contains(call.getCallState().getType()) &&
                !call.getMediaAttributes().getLocalVideo())) {
            isValidOperation = false;
        }

        return isValidOperation;
    }

    @Override
    protected void webRTCRollback(final WebRTCHandler handler) {
        // The undoing offer repeats executeWithHandler's arguments with video false, which brings
        // the offer back to its media before the start.
        call.getWebRTCCall().createOutgoingOffer(
                call.getMediaAttributes().getLocalAudio(),
                false,
                false,
                new WebRTCHandler() {
                    @Override
                    public void onFail(MobileError error) {
                        // The inherited rollback runs on both outcomes, so a failed undoing offer
                        // does not stop the rollback.
                        VideoStartLocalOfferOperation.super.webRTCRollback(handler);
                    }

                    @Override
                    public void onSuccess(String sdp) {
                        VideoStartLocalOfferOperation.super.webRTCRollback(handler);
                    }
                });
    }
}
