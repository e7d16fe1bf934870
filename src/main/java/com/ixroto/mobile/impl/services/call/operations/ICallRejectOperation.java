/*
 * Rejects an incoming call in INITIAL or RINGING state: it ends the call locally, sends a reject
 * request to the server, and tells the application through rejectCallSuccedded or
 * rejectCallFailed. isValidOperation adds the call's canBeReject flag to the state check, so an
 * INITIAL or RINGING call whose canBeReject is false is still treated as invalid. The constructor
 * takes an IncomingCall, so the casts back to IncomingCall hold for operations built through it.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.IncomingCall;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;

import java.util.Arrays;

public class ICallRejectOperation extends CallOperation
{

    public ICallRejectOperation(IncomingCall iCall)
    {
        super(iCall);
        this.operationDescription = "Incoming Call Reject Operation";
        this.operationID = "IncomingCallReject";
        this.TAG = "ICallRejectOperation";

        this.allowedCallStates.addAll(Arrays.asList(CallState.Type.INITIAL, CallState.Type.RINGING));
    }

    @Override
    protected void callFailOperationCallBack(final MobileError error)
    {
        this.call.getThreadDispatcher().dispatchCallback(new Runnable()
        {

            @Override
            public void run()
            {
                ICallRejectOperation.this.call.getCallApplicationListener().rejectCallFailed((IncomingCall) ICallRejectOperation.this.call, error);
            }

        });
    }

    /**
     * Neither success nor failure changes the call state, since executeWithHandler has already
     * disposed the call.
     */
    @Override
    protected void callSuccessOperationCallBack()
    {
        this.call.getThreadDispatcher().dispatchCallback(new Runnable()
        {
            @Override
            public void run()
            {
                ICallRejectOperation.this.call.getCallApplicationListener().rejectCallSuccedded((IncomingCall) ICallRejectOperation.this.call);
            }
        });
    }

    @Override
    protected void executeWithHandler(OperationInterface operation)
    {
        // The call is disposed locally with an ENDED state and a fixed reason; the result of the
        // server request does not change this.
        CallState state = new CallState(CallState.Type.ENDED, "Rejected by local user", 9902);
        this.call.dispose(state);

        operation.onFinish();
    }

    @Override
    protected boolean isValidOperation()
    {
        return this.allowedCallStates.contains(this.call.getCallState().getType()) && ((IncomingCall) this.call).canBeReject;
    }

    @Override
    protected void sendRestToServer(final OperationInterface operation)
    {
        RestResponseHandler responseHandler = new RestResponseHandler("callDispositionResponse", "CallRejectResponseHandler")
        {

            @Override
            public void onFinish(RestResponse response)
            {
                // Server acceptance is reported as the operation's finish; the response body is
                // not read.
                LogManager.log(Constants.LogLevel.TRACE, ICallRejectOperation.this.TAG, "sendICallRejectRequestToServer sent successfully.");
                operation.onFinish();
            }

            @Override
            public void onFail(MobileError error)
            {
                LogManager.log(Constants.LogLevel.TRACE, ICallRejectOperation.this.TAG, "sendICallRejectRequestToServer failed because of : " + error.getErrorMessage());
                // The failure is passed on with the server's error.
                operation.onFail(error);
            }
        };

        RequestAdapterFactory.createRequestAdapter().sendRejectCallRequest((IncomingCall) this.call, responseHandler);
    }
}
