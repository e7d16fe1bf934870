/*
 * Shared groundwork for operations that start a call: the constructor limits them to the INITIAL
 * state and sets preferred local media, with audio on and video only for CST_VIDEO. A subclass
 * passes createWebRTCHandler to offer creation, and its success stores the offer SDP in
 * localOfferSDP. That field stays null until then, so the REST step that sends it depends on that
 * callback having run first. The handler from createRestResponseHandler reads sessionData under
 * the given response key and stores it as the call id before finishing the operation.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base operation for starting calls.
 *
 */
public abstract class CallStartOperationBase <T extends Call>  extends CallOperation<T> {

    /**
     * Only CST_VIDEO turns on preferred local video; CST_AUDIO and CST_AUDIO_ONLY both leave it
     * off.
     */
    public enum CallStartTypes
    {
        CST_AUDIO_ONLY,
        CST_AUDIO,
        CST_VIDEO

    }

    /**
     * Type of the call to start
     */
    protected CallStartTypes callType;

    /**
     * Local offre sdp
     */
    protected String localOfferSDP;

    /**
     * Constructor
     * @param call - call object to perform operation on it.
     */
    protected CallStartOperationBase(T call, CallStartTypes callType) {

        super(call);
        this.callType=callType;
        // INITIAL is the only state added here, so a call that has left INITIAL fails validation
        // unless a subclass adds more states.
        allowedCallStates.add(CallState.Type.INITIAL);
        call.preferedMediaAttributes.setLocalAudio(true);
        call.preferedMediaAttributes.setLocalVideo(callType==CallStartTypes.CST_VIDEO);
    }

    /**
     * Rest response handler that can be used for CallMe and CallStart operations
     * @param callStartKey
     * @param tag of the Response
     * @param operationInterface
     * @return
     */
    protected  RestResponseHandler createRestResponseHandler(final String callStartKey, String tag, final OperationInterface operationInterface) {
        return new RestResponseHandler(callStartKey, tag) {
            @Override
            public void onFinish(RestResponse restResponse) {
                try {
                    // Invalid JSON, or a missing callStartKey or sessionData entry, throws
                    // JSONException and ends the operation with error 4006.
                    JSONObject responseObj= new JSONObject(restResponse.getResponseBody());
                    JSONObject callResponseObj=responseObj.getJSONObject(callStartKey);
                    //SessionData
                    String sessionData=callResponseObj.getString("sessionData");
                    // The operation finishes only if setCallId accepts the session data, and the
                    // REST timestamp is recorded just then.
                    if(call.setCallId(sessionData)){
                        call.additionalInfo("callMetric", "callRestSent", System.currentTimeMillis());
                        operationInterface.onFinish();
                    }
                } catch (JSONException e) {
                    MobileError error= new MobileError(4006, "Response body cannot be parsed");
                    operationInterface.onFail(error);
                }
            }

            @Override
            public void onFail(MobileError error) {
                operationInterface.onFail(error);
            }
        };
    }

    protected  WebRTCHandler createWebRTCHandler(final OperationInterface operationInterface) {
        return new WebRTCHandler() {
            @Override
            public void onSuccess(String result) {
                // Kept for the later REST request that carries the offer.
                localOfferSDP=result;
                LogManager.log(LogLevel.INFO, TAG, "Creating outgoing offer succeed with sdp : " + localOfferSDP);

                operationInterface.onFinish();
                //this method calls the handler after webrtc core finishes.
            }

            @Override
            public void onFail(MobileError error) {
                operationInterface.onFail(error);
                LogManager.log(LogLevel.ERROR,TAG, "Creating outgoing offer failed");
            }
        };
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
