package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;

/**
 * Ends Call
 */
public class EndCallOperation extends DisposeCallOperation {

    private boolean shouldSendReason;

    public EndCallOperation(Call call,CallState callState,boolean triggerCallback){
        // The shorter constructor never sends the end reason to the server.
        this(call, callState,triggerCallback,false);
    }

    /**
     * Constructor of EndCallOperation
     * @param call - Call on which operation will be performed
     */
    public EndCallOperation(Call call,CallState callState,boolean triggerCallback,boolean shouldSendReason) {
        super(call,callState,triggerCallback);
        operationDescription="EndCallOperation";
        operationID="EndCall";
        TAG = "EndCallOperation";
        this.shouldSendReason=shouldSendReason;
    }

    /**
     * Will be called when the operation is failed. Provides a room that
     * post operation specific junk codes after fail.
     * @param error - Error received form lover layers of operation.
     */
    @Override
    public void callFailOperationCallBack(MobileError error) {
        super.callFailOperationCallBack(error);
    }

    /**
     * Will be called when the operation is success. Provides a room that
     * post operation specific junk codes after success.
     */
    @Override
    public void callSuccessOperationCallBack()
    {
        super.callSuccessOperationCallBack();
    }

    /**
     * Will be called in order to execute the real code of this
     * {@link CallOperation}.
     * @param operationInterface - If the operation spans in several tasks
     * it is called in order to inform the {@linkplain CallOperation}.
     */
    @Override
    protected void executeWithHandler(OperationInterface operationInterface) {
       super.executeWithHandler(operationInterface);
    }

    /**
     * Checks if operation is valid.
     * Valid if ExecuterState is not SendingRest or it has a callId
     * @return boolean
     */
    @Override
    protected boolean isValidOperation() {
        boolean operationValidity=true;

        // The operation is invalid only when the executor is in SENDING_REST and the call has no
        // id yet. Example: ending during the first call-start request, before sessionData arrives,
        // fails validation.
        if(call.getOperationExecutor().getExecuterState()==ExecutorStates.SENDING_REST )
        {
            if(call.getCallId()== null)
            {
                operationValidity=false;
            }
        }
        if(!operationValidity)
        {
            LogManager.log(LogLevel.WARNING,TAG,this.operationDescription+" Executor state:SENDING_REST and callId is null");
        }
        return operationValidity;
    }

    /**
     * Sends the end call request to server when the call is ending
     * successfully and has a callId; otherwise finishes directly.
     * @param operationInterface
     */
    @Override
    protected void sendRestToServer(final OperationInterface operationInterface) {
        // The end request is sent only if the current state's status code is 9901 and a call id
        // exists. Otherwise the call ends locally and the operation finishes.
        if( call.getCallState().getStatusCode()==9901 && call.getCallId()!=null)
        {
            LogManager.log(LogLevel.TRACE,TAG,"Sending "+operationDescription+" REST");
            RestResponseHandler restResponseHandler=new RestResponseHandler("callControlResponse", "CallEndResponseHandler") {
                @Override
                public void onFinish(RestResponse restResponse) {
                    operationInterface.onFinish();
                }

                @Override
                public void onFail(MobileError error) {
                    LogManager.log(LogLevel.INFO, EndCallOperation.this.TAG,"EndCall failed with reason: "+error.getErrorCode());
                    operationInterface.onFail(error);


                }
            };
            // The reason comes from the call's current state and is sent only when
            // shouldSendReason is true; otherwise null is passed.
            RequestAdapterFactory.createRequestAdapter().sendEndCallRequest(call,restResponseHandler,shouldSendReason?call.getCallState().getReason():null);
        }else{
            operationInterface.onFinish();
        }
    }

}
