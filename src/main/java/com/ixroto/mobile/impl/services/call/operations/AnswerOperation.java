package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;

/**
 * Sets the incoming answer of a call.
 */
public class AnswerOperation extends CallOperation{

    //Remote SDP which will be set
    private String remoteAnswerSDP;

    /**
     * Constructor of AnswerOperation
     * @param call - Call on which operation will be performed
     * @param remoteAnswerSDP - that should incoming answer be set
     */
    public AnswerOperation(Call call, String remoteAnswerSDP) {
        // Names and TAG are set after super(call), so they replace any values set by the base
        // constructor.
        super(call);
        operationDescription="Answer Operation";
        operationID="Answer";
        TAG="AnswerOperation";

        // An answer is accepted only while the call is still being set up. IN_CALL is not in this
        // list, so a second answer on a call that is already connected fails validation.
        allowedCallStates.add(CallState.Type.DIALING);
        allowedCallStates.add(CallState.Type.RINGING);
        allowedCallStates.add(CallState.Type.ANSWERING);
        allowedCallStates.add(CallState.Type.SESSION_PROGRESS);

        this.remoteAnswerSDP=remoteAnswerSDP;
    }

    /**
     * Will be called when the operation is failed. Provides a room that
     * post operation specific junk codes after fail.
     * @param error - Error received form lover layers of operation.
     */
    @Override
    public void callFailOperationCallBack(MobileError error) {
        LogManager.log(LogLevel.ERROR,TAG," failed with error : "+error.getErrorMessage());
    }

    /**
     * Will be called when the operation is success. Provides a room that
     * post operation specific junk codes after success.
     */
    @Override
    public void callSuccessOperationCallBack() {
        LogManager.log(LogLevel.INFO,TAG,"finished successfully");
    }

    /**
     * Will be called in order to execute the real code of this
     * {@link CallOperation}.
     * @param operationInterface - If the operation spans in several tasks
     * it is called in order to inform the {@linkplain CallOperation}.
     */
    @Override
    protected void executeWithHandler(final OperationInterface operationInterface) {
        //Set incoming answer on peer connection after validating necessarity
        call.setCallState(CallState.Type.IN_CALL);
        // The state becomes IN_CALL before the answer is applied. If applying it fails, the call
        // goes from IN_CALL straight to ENDED.
        call.getWebRTCCall().incomingAnswer(remoteAnswerSDP,false, new WebRTCHandler() {
            @Override
            public void onSuccess(String result) {
                operationInterface.onFinish();
            }

            @Override
            public void onFail(MobileError error) {
                LogManager.log(LogLevel.ERROR,TAG,"Incoming Answer sdp can not be set because of error : " + error.getErrorMessage() + "\n Ending call. SDP : "+remoteAnswerSDP);
                // The failure is recorded as an ENDED state with status 9906 and the WebRTC error
                // message as the reason.
                CallState disposeState=new CallState(CallState.Type.ENDED, error.getErrorMessage(), 9906);
                // The call is disposed before failure is reported, so the operation fails on a
                // call that has already ended.
                call.dispose(disposeState);
                operationInterface.onFail(error);
            }
        });
    }

    /**
     * Only rest method of the {@linkplain CallOperation} is performing.
     * So nothing to do for this method.
     */
    @Override
    protected void sendRestToServer(OperationInterface operationInterface) {
        // This operation sends no request to the server, so the REST step finishes at once.
        operationInterface.onFinish();
    }

    /**
     * Checks if operation is valid.
     * @return
     */
    @Override
    protected boolean isValidOperation() {
        CallState callState=call.getCallState();
        return allowedCallStates.contains(callState.getType());
    }

}
