/*
 * Transfers an established or held call to another party. No local offer is built; the transfer
 * request goes straight to the server, and success disposes the local WebRTC media. When an answer
 * later arrives through setIncomingAnswer, the call is disposed as ended and the application is
 * told that the transfer succeeded. A REST failure reports the error, and if the server says the
 * call no longer exists, it also ends the call.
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
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;

public class TransferOfferOperation extends LocalOfferOperation {

    /**
     * Transfer target, passed as given to sendTransferRequest.
     */
    private String callee;

    public TransferOfferOperation(Call call, String callee) {
        super(call);

        this.operationDescription = "Transfer Local Offer Operation";
        this.operationID = "Transfer";
        this.TAG = "TransferLocalOfferOperation";

        this.allowedCallStates.add(CallState.Type.IN_CALL);

        this.allowedCallStates.add(CallState.Type.REMOTELY_HELD);
        this.allowedCallStates.add(CallState.Type.ON_HOLD);
        this.allowedCallStates.add(CallState.Type.ON_DOUBLE_HOLD);

        this.callee = callee;
        // Replaces the inherited waiting limit for this operation only.
        this.waitingTimeoutValue = 150;
    }

    @Override
    public void callFailOperationCallBack(final MobileError error) {

        // A null error is replaced by a 4007 "Transfer session failed" error, so the listener
        // always receives a non-null error.
        final MobileError transferError = error == null ? new MobileError(4007, "Transfer session failed") : error;

        // Call Failed Callback
        call.getThreadDispatcher().dispatchCallback(new Runnable() {
            @Override
            public void run() {
                call.getCallApplicationListener().transferCallFailed(call, transferError);
            }
        }, call);

    }

    @Override
    public void callSuccessOperationCallBack() {

        // Call Succeed Callback
        call.getThreadDispatcher().dispatchCallback(new Runnable() {
            @Override
            public void run() {
                call.getCallApplicationListener().transferCallSucceed(call);
            }
        }, call);

    }

    @Override
    protected void executeWithHandler(final OperationInterface oi) {
        // A transfer needs no local media work, so the execute step completes immediately.
        oi.onFinish();
    }

    @Override
    protected void sendRestToServer(final OperationInterface oi) {
        RestResponseHandler responseHandler = new RestResponseHandler("callControlResponse", "TransferOperationHandler") {

            @Override
            public void onFail(MobileError error) {
                // oi.onFail runs before the check below, so the failure is reported first and the
                // call is disposed afterwards.
                oi.onFail(error);

                // 42: the call no longer exists on the server
                if (error.getErrorCode() == 42) {
                    LogManager.log(Constants.LogLevel.WARNING, TAG, "Ending call since call update rest request returns REST_RESOURCE_IDENTIFIER_DOES_NOT_EXIST error for " + operationDescription + ". Error: " + error.getErrorMessage() + " Error Code:" + error.getErrorCode());
                    CallState endedState = new CallState(CallState.Type.ENDED, "Call does not exist on server", 9906);
                    call.dispose(endedState);
                }

            }

            @Override
            public void onFinish(RestResponse response) {
                LogManager.log(Constants.LogLevel.INFO, TAG,
                        "Call transfer response success. Stopping local media.");

                // Only the WebRTC media is disposed here; the call itself is ended later, in
                // setIncomingAnswer.
                oi.onFinish();

                call.getWebRTCCall().dispose();

            }
        };

        RequestAdapterFactory.createRequestAdapter().sendTransferRequest(call, callee, responseHandler);
    }

    @Override
    public void setIncomingAnswer(final String answerSDP, final WebRTCHandler handler) {
        // The answer SDP is not applied: the call ends with a normal ENDED state, and the success
        // callback is fired directly.
        CallState successState = new CallState(CallState.Type.ENDED, "Reason not provided", 9900);

        call.dispose(successState);

        callSuccessOperationCallBack();
    }
}
