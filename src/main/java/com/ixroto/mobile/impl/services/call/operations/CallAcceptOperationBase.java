package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;

import java.util.Arrays;

/**
 * Base class for Call Accept operations.
 */
public class CallAcceptOperationBase extends RemoteOfferOperation {

    /**
     * Flag that shows if call is video call and incoming offer contains video mLine in order to enable accept operations.
     */
    boolean videoEnabled;

    /**
     * Flag that shows if remote SDP Contains video mLine in order to enable accept operations.
     */
    boolean remoteSdpContainsVideoMLine;

       /**
     * Constructor
     * @param call - To perform operation.
     * @param remoteSdp - to be set.
     */
    CallAcceptOperationBase(Call call, String remoteSdp, boolean videoEnabled) {
        super(call, remoteSdp,null);
        allowedCallStates.addAll(Arrays.asList(CallState.Type.INITIAL,CallState.Type.RINGING));
        // This is a plain substring test. A null remote SDP counts as having no video line.
        this.remoteSdpContainsVideoMLine=remoteSdp!=null && remoteSdp.contains("m=video");
        this.videoEnabled=videoEnabled;
    }

    /**
     * Checks if operation is valid.
     * Validity is checked according to call state and video check.
     * @return
     */
    @Override
    protected boolean isValidOperation() {
        CallState callState=call.getCallState();
        // If video was asked for but the offer has no "m=video", the operation is invalid. With
        // videoEnabled false, only the call state decides.
        boolean videoCheck=!videoEnabled || remoteSdpContainsVideoMLine;
        return allowedCallStates.contains(callState.getType()) && videoCheck;
    }

    @Override
    public void sendRejectRequestToServer()
    {
        // Accept operations never send a reject request; this only logs.
        LogManager.log(LogLevel.INFO,TAG,"Ignored to send reject request to server for incoming call accept operation");
    }

}
