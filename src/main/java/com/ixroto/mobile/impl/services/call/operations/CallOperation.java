/*
 * Defines the shared base for operations on one call, which a subclass completes by deciding
 * whether the operation is valid, sending its request to the server, running with an operation
 * handler, and reporting success or failure through callbacks. It also holds the target call, a
 * cancellation flag, the executor state the operation starts in, and a list of call states the
 * operation is allowed in.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;

import java.util.ArrayList;

public abstract class CallOperation<T extends Call> {

    String operationID,
            operationDescription;

    /**
     * A new operation starts in EXECUTING_OPERATION unless a subclass assigns another state.
     */
    protected ExecutorStates initialExecutorState = ExecutorStates.EXECUTING_OPERATION;
    T call;
    protected boolean cancelled = false;
    // how long an operation may stay in a waiting state before it times out
    protected int waitingTimeoutValue = 32;
    protected String TAG ="Operation";

    protected CallOperation(T call) {
        this.call = call;
        // The allowed-state list starts empty; subclasses fill it.
        allowedCallStates = new ArrayList<CallState.Type>();
    }

    abstract protected boolean isValidOperation();
    abstract protected void  sendRestToServer(OperationInterface operationInterface);
    abstract protected void executeWithHandler(OperationInterface operationInterface);
    abstract protected void callSuccessOperationCallBack();
    abstract protected void callFailOperationCallBack(MobileError e );

    ArrayList<CallState.Type> allowedCallStates;


    /**
     * Rollback is delegated to the call's WebRTC call object, passing in the handler the caller
     * supplies.
     */
    protected void webRTCRollback(WebRTCHandler webRTCHandler){
        call.getWebRTCCall().rollback(webRTCHandler);
    }

}
