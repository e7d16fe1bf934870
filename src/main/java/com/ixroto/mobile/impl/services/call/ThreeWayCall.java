/*
 * Represents a call that joins two existing calls, identified by their ids, into one. Both
 * establish methods lead into startJoinCallOperation. It dispatches a task that logs both ids and
 * queues a JoinCallOperation with the chosen start type and headers. Unlike OutgoingCall, no
 * call-state check is made before queuing. Transfer and consultative transfer only log an error
 * and send no callback to the application.
 */
package com.ixroto.mobile.impl.services.call;

import com.ixroto.mobile.api.services.call.CallApplicationListener;
import com.ixroto.mobile.api.services.call.CallInterface;
import com.ixroto.mobile.api.services.call.OutgoingCallInterface;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.core.WebRTC.WebRTCCallManager;
import com.ixroto.mobile.impl.services.call.operations.CallStartOperationBase;
import com.ixroto.mobile.impl.services.call.operations.JoinCallOperation;

import java.util.Map;

public class ThreeWayCall extends Call implements OutgoingCallInterface {
    //============================================================================================
    // Constants
    //============================================================================================

    private static final String TAG = "ThreeWayCall";

    //============================================================================================
    // Private Fields
    //============================================================================================

    private String firstCallId;
    /**
     * fromAddress and referUrl are not set by the constructor and stay null until their setters
     * are called.
     */
    private String secondCallId;
    private String fromAddress;
    private String referUrl;

    //============================================================================================
    // Constructors
    //============================================================================================

    public ThreeWayCall(String firstCallId,String secondCallId, CallApplicationListener callApplicationInterface) {
        // Call's no-argument constructor runs implicitly here, unlike OutgoingCall, which passes a
        // call id to it. Only the two source call ids are stored.
        setFirstCallId(firstCallId);
        setSecondCallId(secondCallId);
        this.callApplicationInterface = callApplicationInterface;
        this.webRTCCall = WebRTCCallManager.getInstance().createWebRTCCall(this);
    }

    //============================================================================================
    // Public methods
    //============================================================================================

    @Override
    public void consultativeTransfer(CallInterface call) {
        // The application receives no failure callback, so only the log records the refused
        // request.
        LogManager.log(Constants.LogLevel.ERROR, TAG, "Consultative Transfer is not supported on ThreeWay call");
    }

    private void startJoinCallOperation(final CallStartOperationBase.CallStartTypes callStartType, final Map<String, String> customHeaders) {
        threadDispatcher.dispatchTask(new Runnable() {
            @Override
            public void run() {
                // Logging and queuing happen inside the dispatched task, so the join operation is
                // queued on the dispatcher's task path rather than on the caller's thread.
                LogManager.log(Constants.LogLevel.TRACE, TAG, "Join has been triggered, following calls will be combined." +
                        " First call : " + firstCallId + " Second call : " +secondCallId);
                JoinCallOperation operation = new JoinCallOperation(ThreeWayCall.this, callStartType, customHeaders);
                operationExecutor.addOperationToQueue(operation);
            }
        });
    }

    @Override
    public void establishAudioCall() {
        establishAudioCall(null);
    }

    @Override
    public void establishAudioCall(Map<String, String> customHeaders) {
        // An audio-only establish maps to CST_AUDIO_ONLY, the same type OutgoingCall uses for
        // establishAudioCall.
        startJoinCallOperation(CallStartOperationBase.CallStartTypes.CST_AUDIO_ONLY,customHeaders);
    }

    @Override
    public void establishCall(boolean withVideo) {
        establishCall(withVideo,null);
    }

    @Override
    public void establishCall(final boolean withVideo, final Map<String, String> customHeaders) {
        // withVideo true gives CST_VIDEO and false gives CST_AUDIO. Unlike OutgoingCall, the
        // preferred media attributes are not updated before the join is queued.
        startJoinCallOperation(withVideo ? CallStartOperationBase.CallStartTypes.CST_VIDEO : CallStartOperationBase.CallStartTypes.CST_AUDIO, customHeaders);
    }

    public String getFirstCallId() {
        return firstCallId;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public String getSecondCallId() {
        return secondCallId;
    }

    public void setFirstCallId(String firstCallId) {
        this.firstCallId = firstCallId;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public void setSecondCallId(String secondCallId) {
        this.secondCallId = secondCallId;
    }


    @Override
    public void transferCall(String destination) {
        // As with consultative transfer, nothing is dispatched to the application, so the caller
        // learns of the refusal only from the log.
        LogManager.log(Constants.LogLevel.ERROR, TAG, "Transfer is not supported on ThreeWay call");
    }

}
