/*
 * Merges two existing calls into a three-way call. After checking that both source calls exist and
 * are in call or on hold, it creates and sets a local offer and sends the inherited localOfferSDP
 * in a join request. It then takes the server's sessionData as the new call's id, and
 * setIncomingAnswer later applies the server's answer. Failure disposes the three-way call as
 * ENDED and reports joinFailed; success marks it IN_CALL and reports joinSucceeded.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallService;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.ThreeWayCall;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinCallOperation extends CallStartOperationBase<ThreeWayCall> implements AnswerWaitingOperation
{
    private Map<String, String>         customParameters;

    /**
     * States the two joined calls may be in; any other state, such as RINGING, blocks the join.
     */
    private ArrayList<CallState.Type>   allowedPreviousSessionStates;

    public JoinCallOperation(ThreeWayCall call, CallStartTypes callType, Map<String, String> customParameters)
    {
        super(call, callType);

        this.operationDescription = "JoinCallOperation";
        this.operationID = "ThreeWayCall";
        this.TAG = "JoinCallOperation";
        this.allowedPreviousSessionStates = new ArrayList<CallState.Type>();
        allowedPreviousSessionStates.add(CallState.Type.IN_CALL);
        allowedPreviousSessionStates.add(CallState.Type.ON_HOLD);
        this.customParameters = customParameters;
    }

    @Override
    protected void callFailOperationCallBack(final MobileError error)
    {
        // Only the three-way call is disposed here; the two source calls are left as they are.
        CallState state = new CallState(CallState.Type.ENDED, error.getErrorMessage(), 9906);
        this.call.dispose(state);

        this.call.getThreadDispatcher().dispatchCallback(new Runnable()
        {

            @Override
            public void run()
            {
                JoinCallOperation.this.call.getCallApplicationListener().joinFailed(JoinCallOperation.this.call, error);
            }

        });
    }

    @Override
    protected void callSuccessOperationCallBack()
    {
        this.call.setCallState(CallState.Type.IN_CALL);
        this.call.getThreadDispatcher().dispatchCallback(new Runnable()
        {
            @Override
            public void run()
            {
                JoinCallOperation.this.call.getCallApplicationListener().joinSucceeded(JoinCallOperation.this.call);
            }
        });
    }

    @Override
    protected void executeWithHandler(final OperationInterface operation)
    {
        // Set before WebRTC setup, so the call is marked JOINING while the offer is built.
        this.call.setCallState(CallState.Type.JOINING);
        // For CST_VIDEO the first flag is true, for CST_AUDIO_ONLY the second is true, and any
        // other type leaves both false.
        this.call.getWebRTCCall().initialize(this.callType == CallStartTypes.CST_VIDEO,
                this.callType == CallStartTypes.CST_AUDIO_ONLY, this.call.getLocalVideoView(), this.call.getRemoteVideoView());

        WebRTCHandler webRtcHandler = this.createWebRTCHandler(operation);

        this.call.getWebRTCCall().createAndSetOutgoingOffer(
                true,
                (this.callType == CallStartTypes.CST_VIDEO), // video
                false,
                webRtcHandler);
    }

    @Override
    protected boolean isValidOperation()
    {
        // Both ids are looked up in CallService on each check, and a missing call makes the join
        // invalid.
        Call firstCall = CallService.getInstance().getCall(this.call.getFirstCallId());
        Call secondCall = CallService.getInstance().getCall(this.call.getSecondCallId());
        // For example, a first call IN_CALL and a second call ON_HOLD pass if the base check does,
        // while a second call still RINGING fails.
        return super.isValidOperation() && firstCall != null && secondCall != null
                && this.allowedPreviousSessionStates.contains(firstCall.getCallState().getType())
                && this.allowedPreviousSessionStates.contains(secondCall.getCallState().getType());
    }

    @Override
    protected void sendRestToServer(final OperationInterface operation)
    {
        RequestAdapterFactory.createRequestAdapter()
                .sendJoinCallRequest(this.call, this.localOfferSDP, this.customParameters, new RestResponseHandler("callControlResponse", "JoinCallStartResponse")
        {
            @Override
            public void onFail(MobileError error)
            {
                operation.onFail(error);
                LogManager.log(Constants.LogLevel.ERROR, JoinCallOperation.this.TAG, "SendingCallUpdate to server fail");
            }

            @Override
            public void onFinish(RestResponse responce)
            {
                try
                {
                    // The id is read from callControlResponse.sessionData; a missing key or a
                    // malformed body throws JSONException and becomes error 4006.
                    JSONObject bodyJson = new JSONObject(responce.getResponseBody());
                    JSONObject startCallResponse = bodyJson.getJSONObject("callControlResponse");

                    // The call's id is replaced with the server's before onFinish, so later steps
                    // use it.
                    JoinCallOperation.this.call.setCallId(startCallResponse.getString("sessionData"));
                    operation.onFinish();
                }
                catch (JSONException e)
                {
                    MobileError error = new MobileError(4006, "Response body cannot be parsed");
                    operation.onFail(error);
                }
            }
        });
    }

    @Override
    public void setIncomingAnswer(String answerSDP, WebRTCHandler handler)
    {
        // Hands the server's answer to WebRTC; the handler receives the outcome.
        this.call.getWebRTCCall().incomingAnswer(answerSDP, false, handler);
    }
}
