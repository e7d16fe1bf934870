/*
 * Sends custom SIP header parameters for an established call. There is no local media step, so
 * executeWithHandler finishes at once and the executor moves straight to sendRestToServer. The
 * REST result is relayed to the executor, which then calls the success or fail callback. Each
 * callback posts the matching application listener method through the call's thread dispatcher.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;

import java.util.Map;

/**
 * Operation for sending custom parameters.
 */
public class SendCustomParametersOperation extends CallOperation {

    /** The custom parameters to be sent. */
    Map<String,String> customParameters;

    public SendCustomParametersOperation(Call call, Map<String,String> customParameters) {
        super(call);
        operationDescription = "Send Custom SIP Headers Operation";
        operationID = "SendCustomParameters";
        TAG = "SendCustomParametersOperation";
        this.customParameters = customParameters;
        // Only these four call states pass isValidOperation. In any other state the executor
        // rejects the operation with error 4005 before anything is sent.
        allowedCallStates.add(CallState.Type.IN_CALL);
        allowedCallStates.add(CallState.Type.ON_HOLD);
        allowedCallStates.add(CallState.Type.REMOTELY_HELD);
        allowedCallStates.add(CallState.Type.ON_DOUBLE_HOLD);
    }

    @Override
    protected  void callFailOperationCallBack(final MobileError error) {
        // The listener call is posted through the thread dispatcher with the call rather than run
        // directly on the executor's thread.
        call.getThreadDispatcher().dispatchCallback(new Runnable() {
            @Override
            public void run() {
                call.getCallApplicationListener().sendCustomParametersFail(call, error);
            }
        }, call);
    }

    @Override
    protected  void callSuccessOperationCallBack() {
        call.getThreadDispatcher().dispatchCallback(new Runnable() {
            @Override
            public void run() {
                call.getCallApplicationListener().sendCustomParametersSuccess(call);
            }
        }, call);
    }

    @Override
    protected void executeWithHandler(final OperationInterface callback) {
        // Finishing immediately makes the executor switch to SENDING_REST and call
        // sendRestToServer.
        callback.onFinish();
    }

    @Override
    protected boolean isValidOperation() {
        return allowedCallStates.contains(call.getCallState().getType());
    }

    @Override
    protected void sendRestToServer(final OperationInterface callback){
        RestResponseHandler customSIPHeadersHandler  = new RestResponseHandler("callControlResponse", "SendCustomParametersResponseHandler") {
            @Override
            public void onFinish(RestResponse restResponse) {
                callback.onFinish();
            }

            @Override
            public void onFail(MobileError error) {
                callback.onFail(error);
            }
        };
        // The request is keyed by the call id and carries the parameter map unchanged.
        RequestAdapterFactory.createRequestAdapter().sendCustomSIPHeadersRequest(call.getCallId(), customParameters, customSIPHeadersHandler);
    }
}
