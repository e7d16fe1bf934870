package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;

/**
 * Disposes the call with the given end state.
 *
 */
public class DisposeCallOperation extends CallOperation {

    /**
     * When false, ending the call is silent: neither endCallSucceeded nor endCallFailed is
     * dispatched.
     */
    private boolean shouldTriggerCallback;
    private CallState endCallState;

    /**
     * Constructor of DisposeCallOperation
     * @param actingCall - Call on which operation will be performed
     */
    public DisposeCallOperation(Call actingCall,CallState callState,boolean shouldTriggerCallback) {
        super(actingCall);
        operationDescription = "DisposeCallOperation";
        operationID = "DisposeCall";
        TAG = "DisposeCallOperation";

        this.endCallState=callState;

        // A null end state defaults to ENDED with status 9900 and "Reason not provided".
        if(this.endCallState == null)
        {
            this.endCallState = new CallState(CallState.Type.ENDED,"Reason not provided", 9900);
        }
        this.shouldTriggerCallback=shouldTriggerCallback;
    }

    /**
     * Will be called when the operation is failed. Provides a room that
     * post operation specific junk codes after fail.
     * @param error - Error received form lover layers of operation.
     */
    @Override
    protected void callFailOperationCallBack(final MobileError error) {
        if(this.shouldTriggerCallback) {
            call.getThreadDispatcher().dispatchCallback(new Runnable() {

                @Override
                public void run() {
                    call.getCallApplicationListener().endCallFailed(call, error);
                }
            });
        }
    }

    /**
     * Will be called when the operation is success. Provides a room that
     * post operation specific junk codes after success.
     */
    @Override
    protected void callSuccessOperationCallBack() {
        if(this.shouldTriggerCallback)
        {
            call.getThreadDispatcher().dispatchCallback(new Runnable() {
                @Override
                public void run() {
                    call.getCallApplicationListener().endCallSucceeded(call);
                }
            });
        }
    }

    /**
     * Will be called in order to execute the real code of this
     * {@link CallOperation}.
     * @param operationInterface - If the operation spans in several tasks
     * it is called in order to inform the {@linkplain CallOperation}.
     */
    @Override
    protected void executeWithHandler(final OperationInterface operationInterface) {

        // Execution always finishes after dispose; nothing here turns a dispose problem into a
        // failure.
        call.dispose(endCallState);
        operationInterface.onFinish();
    }

    /**
     * Only rest method of the {@linkplain CallOperation} is performing.
     * So nothing to do for this method.
     */
    @Override
    protected void sendRestToServer(final OperationInterface operationInterface) {

        // No server request is made; disposal is local only.
        operationInterface.onFinish();
    }

    @Override
    protected boolean isValidOperation() {
        // The call can be disposed from any state.
        return true;
    }

}
