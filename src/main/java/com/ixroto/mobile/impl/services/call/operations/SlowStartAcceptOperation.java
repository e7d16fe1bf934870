/*
 * Accepts an incoming call by building a fresh local offer and sending it to the server as the
 * accept request; on success the call becomes IN_CALL and the application is told.
 * executeWithHandler must finish before sendRestToServer, because the request carries
 * localOfferSDP, which only the offer's success callback sets. On failure the whole call is
 * disposed as ended rather than left ringing.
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
import com.ixroto.mobile.impl.services.call.IncomingCall;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;

import java.util.Arrays;
import java.util.Map;

public class SlowStartAcceptOperation extends LocalOfferOperation {

    /**
     * Extra key-value pairs that go unchanged into the accept request.
     */
    private Map<String, String> customParameters;

    public SlowStartAcceptOperation(Call call, Map<String, String> customParameters) {
        super(call);

        this.operationDescription = "SlowStart Call Accept Operation";
        this.operationID = "SlowStartCallAccept";
        this.TAG = "SlowStartCallAcceptOperation";

        // INITIAL is allowed next to RINGING, so an accept is taken even before the call has moved
        // to ringing.
        this.allowedCallStates.addAll(Arrays.asList(CallState.Type.RINGING, CallState.Type.INITIAL));

        this.customParameters = customParameters;
    }

    @Override
    protected void callFailOperationCallBack(MobileError error) {
        // The ended state uses the error's message as its reason, so the application sees why the
        // accept failed.
        CallState endedState = new CallState(CallState.Type.ENDED, error.getErrorMessage(), 9906);

        call.dispose(endedState);
    }

    @Override
    protected void callSuccessOperationCallBack() {

        call.setCallState(CallState.Type.IN_CALL);

        // Call Succeed Callback
        call.getThreadDispatcher().dispatchCallback(new Runnable() {
            @Override
            public void run() {
                // The cast assumes this operation is only built for IncomingCall instances; any
                // other Call subtype would throw ClassCastException here.
                call.getCallApplicationListener().acceptCallSucceed((IncomingCall) call);
            }
        }, call);
    }

    @Override
    protected void executeWithHandler(final OperationInterface oi) {
        // The preferences are set to audio without video, which matches the offer below: first
        // argument true, second false.
        call.preferedMediaAttributes.setLocalAudio(true);
        call.preferedMediaAttributes.setLocalVideo(false);

        // The call enters ANSWERING before WebRTC is initialised and keeps it until the success
        // callback sets IN_CALL or the fail callback disposes the call.
        call.setCallState(CallState.Type.ANSWERING);

        call.getWebRTCCall().initialize(false, true, call.getLocalVideoView(), call.getRemoteVideoView());

        call.getWebRTCCall().createAndSetOutgoingOffer(true, false, false, new WebRTCHandler() {
            @Override
            public void onFail(MobileError mobileError) {
                oi.onFail(mobileError);
            }

            @Override
            public void onSuccess(String sdp) {
                // Kept in the shared localOfferSDP field so that sendRestToServer can send it.
                localOfferSDP = sdp;
                oi.onFinish();
            }
        });
    }

    @Override
    protected void sendRestToServer(final OperationInterface oi) {

        RestResponseHandler responseHandler = new RestResponseHandler(
                "callControlResponse",
                "SlowStartCallAnswerResponseHandler") {

            @Override
            public void onFail(MobileError mobileError) {
                LogManager.log(Constants.LogLevel.TRACE, TAG, "SlowStartCallAnswerRequestToServer " +
                                "failed because of : " + mobileError.getErrorMessage());

                oi.onFail(mobileError);
            }

            @Override
            public void onFinish(RestResponse response) {
                LogManager.log(Constants.LogLevel.TRACE, TAG, "SlowStartCallAnswerRequestToServer " +
                        "sent successfully.");

                oi.onFinish();
            }
        };

        RequestAdapterFactory.createRequestAdapter().sendAcceptCallRequest(
                (IncomingCall) call, localOfferSDP, customParameters, responseHandler);

    }
}
