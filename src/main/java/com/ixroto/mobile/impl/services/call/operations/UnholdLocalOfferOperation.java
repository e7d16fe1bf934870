/*
 * Takes a call off local hold by creating a new outgoing offer with the requested audio and video
 * flags and the third argument false. Only calls that are ON_HOLD or ON_DOUBLE_HOLD are accepted.
 * On success the call drops one level of hold and the application is notified; on failure the
 * application receives the error.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;

public class UnholdLocalOfferOperation extends LocalOfferOperation {

    /**
     * Media flags for the resumed call, used as the first two offer arguments.
     */
    boolean audio;
    boolean video;

    public UnholdLocalOfferOperation(Call call, boolean audio, boolean video) {
        super(call);

        this.operationDescription = "UnHold Local Offer Operation";
        this.operationID = "UnHold";
        this.TAG = "UnHoldLocalOfferOperation";

        this.allowedCallStates.add(CallState.Type.ON_HOLD);

        this.allowedCallStates.add(CallState.Type.ON_DOUBLE_HOLD);

        this.audio = audio;
        this.video = video;
    }

    @Override
    public void callFailOperationCallBack(final MobileError error) {

        // Call Failed Callback
        call.getThreadDispatcher().dispatchCallback(new Runnable() {
            @Override
            public void run() {
                call.getCallApplicationListener().unHoldCallFailed(call, error);
            }
        }, call);

    }

    @Override
    public void callSuccessOperationCallBack() {

        // A double hold becomes REMOTELY_HELD, since the remote hold still stands, and a plain
        // hold returns to IN_CALL; any other state is left as it is.
        if(call.getCallState().getType() == CallState.Type.ON_DOUBLE_HOLD) {
            call.setCallState(CallState.Type.REMOTELY_HELD);
        } else if(call.getCallState().getType() == CallState.Type.ON_HOLD) {
            call.setCallState(CallState.Type.IN_CALL);
        }

        // Call Succeed Callback
        call.getThreadDispatcher().dispatchCallback(new Runnable() {
            @Override
            public void run() {
                call.getCallApplicationListener().unHoldCallSucceed(call);
            }
        }, call);

    }

    @Override
    protected void executeWithHandler(final OperationInterface oi) {

        // localOfferSDP is filled only on success; on failure it keeps whatever value it had
        // before.
        call.getWebRTCCall().createOutgoingOffer(audio, video, false, new WebRTCHandler() {

            @Override
            public void onFail(MobileError error) {
                // oi.onFail is called before logging, so the error log line follows the failure
                // handling instead of coming before it.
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
}
