/*
 * Applies a remote provisional answer SDP to the call's WebRTC session and, when that succeeds,
 * moves the call to a success state that the caller can replace. Validation admits only calls that
 * are dialing, ringing or already in session progress, so a further provisional answer is still
 * accepted in session progress. No request goes to the server: the REST step finishes at once, and
 * the two result callbacks only write log lines.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;

public class SessionProgressOperation extends CallOperation {
    /**
     * SDP handed to incomingAnswer with the second argument set to true.
     */
    private String remotePRAnswerSDP;
    private CallState successState;

    public SessionProgressOperation(Call call, String remotePRAnswerSDP) {
        super(call);

        this.operationDescription = "Session Progress Operation";
        this.operationID = "SessionProgress";
        this.TAG = "SessionProgressOperation";

        this.allowedCallStates.add(CallState.Type.DIALING);
        this.allowedCallStates.add(CallState.Type.RINGING);
        this.allowedCallStates.add(CallState.Type.SESSION_PROGRESS);

        this.remotePRAnswerSDP = remotePRAnswerSDP;

        // Default result state; setSuccessState can replace it, and whichever state is held when
        // onSuccess runs is the one applied.
        this.successState = new CallState(CallState.Type.SESSION_PROGRESS,
                "Reason not provided", 9900);
    }

    public void setSuccessState(CallState state) {
        this.successState = state;
    }

    @Override
    public void callFailOperationCallBack(MobileError error) {
        LogManager.log(Constants.LogLevel.INFO, TAG, "failed with error : " + error.getErrorMessage());
    }

    @Override
    public void callSuccessOperationCallBack() {
        LogManager.log(Constants.LogLevel.INFO, TAG, "finished successfully");
    }       

    @Override
    protected boolean isValidOperation() {
        boolean isValidOperation = true;

        // Only the type of the current call state is compared; its reason text and code play no
        // part.
        if(!(allowedCallStates.contains(call.getCallState().getType()))) {
            isValidOperation = false;
        }

        return isValidOperation;
    }

    @Override
    protected void executeWithHandler(final OperationInterface oi) {
        call.getWebRTCCall().incomingAnswer(remotePRAnswerSDP, true, new WebRTCHandler() {

            @Override
            public void onFail(MobileError error) {
                // A failure is logged together with the full SDP and then finished with onFinish
                // rather than onFail, so the operation completes normally and the call state stays
                // as it was.
                LogManager.log(Constants.LogLevel.ERROR, TAG, "Incoming pranswer sdp " +
                        "can not be set because of error " + error.getErrorMessage() + 
                        ". SDP is: " + remotePRAnswerSDP);

                oi.onFinish();
            }

            @Override
            public void onSuccess(String sdp) {
                call.setCallState(successState);
                oi.onFinish();
            }
        });
    }

    @Override
    protected void sendRestToServer(final OperationInterface oi) {
        // A provisional answer has nothing to send, so this step finishes immediately.
        oi.onFinish();
    }
}
