package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;

/**
 * Update operation of calls.
 *
 */
public class CallUpdateOperation extends LocalOfferOperation{

    /**
     * When false, an update offer is built from the preferred media attributes instead of
     * restarting ICE.
     */
    private boolean shouldRestartIce=false;

    /**
     * Constructor of CallUpdateOperation
     * @param call - Call on which operation will be performed
     */
    public CallUpdateOperation(Call call,boolean shouldRestartIce) {
        super(call);
        operationDescription = "Call Update Local Offer Operation";
        operationID = "CallUpdate";
        TAG = "CallUpdateOperation";

        // Updates are allowed only on a connected call, whether it is held on either side or not.
        allowedCallStates.add(CallState.Type.IN_CALL);
        allowedCallStates.add(CallState.Type.ON_DOUBLE_HOLD);
        allowedCallStates.add(CallState.Type.ON_HOLD);
        allowedCallStates.add(CallState.Type.REMOTELY_HELD);

        this.shouldRestartIce=shouldRestartIce;
    }

    /**
     * Will be called when the operation is failed. Provides a room that
     * post operation specific junk codes after fail.
     * @param error - Error received form lover layers of operation.
     */
    @Override
    protected void callFailOperationCallBack(MobileError error) {
        // Both outcome hooks only log; the application listener is not notified of the update
        // result.
        LogManager.log(LogLevel.ERROR,TAG,"Setting modified outgoing offer for call update operation failed because of " + error);
    }

    /**
     * Will be called when the operation is success. Provides a room that
     * post operation specific junk codes after success.
     */
    @Override
    protected void callSuccessOperationCallBack() {
        LogManager.log(LogLevel.INFO,TAG,"Setting modified outgoing offer succeed for call update operation. Ice restarted:"+shouldRestartIce);
    }

    /**
     * Will be called in order to execute the real code of this
     * {@link CallOperation}.
     * @param operationInterface - If the operation spans in several tasks
     * it is called in order to inform the {@linkplain CallOperation}.
     */
    @Override
    protected void executeWithHandler(final OperationInterface operationInterface) {

        // On success the new offer is kept in localOfferSDP, and only then is the operation
        // finished.
        WebRTCHandler webRTCHandler=new WebRTCHandler() {
            @Override
            public void onSuccess(String result) {
                localOfferSDP=result;
                LogManager.log(LogLevel.TRACE, TAG, "Setting modified sdp succeed, sdp : " + localOfferSDP);

                //this method calls the handler after webrtc core finishes.
                operationInterface.onFinish();
            }

            @Override
            public void onFail(MobileError error) {
                LogManager.log(LogLevel.INFO,TAG,"Setting modified SDP failed because : "+error.getErrorMessage());
                operationInterface.onFail(error);
            }
        };
        // An ICE restart does not use preferedMediaAttributes. A normal update uses their current
        // audio and video values.
        if(shouldRestartIce)
        {
            call.getWebRTCCall().createOfferForIceRestart(webRTCHandler);
        }else{
            // The audio and video values are read when the operation runs, not when it is built.
            call.getWebRTCCall().createAndSetOutgoingOffer(call.preferedMediaAttributes.getLocalAudio(),
                    call.preferedMediaAttributes.getLocalVideo(), false, webRTCHandler);
        }

    }
}
