/*
 * Answers an incoming call by preparing a local answer SDP for the remote offer and sending it,
 * with optional custom parameters, in an accept request; on success the call is marked IN_CALL.
 * executeWithHandler fills localAnswerSDP, either by reusing an existing local SDP or by
 * processing the remote offer. sendRestToServer reads that field, so it must run afterwards. A
 * failure ends the call through dispose before the application is told through acceptCallFailed.
 * Every cast to IncomingCall assumes the Call passed in is one, and throws ClassCastException
 * otherwise.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.ICEOptions;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.IncomingCall;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.Map;

public class ICallAcceptOperation extends CallAcceptOperationBase
{

    /**
     * Forwarded to sendAcceptCallRequest alongside the answer SDP.
     */
    private Map<String, String> customParameters;

    public ICallAcceptOperation(Call call, String remoteOfferSDP, Boolean videoEnabled, Map<String, String> customParameters)
    {
        super(call, remoteOfferSDP, videoEnabled);
        this.operationDescription = "Incoming Call Accept Remote Offer Operation";
        this.operationID = "IncomingCallAccept";
        this.TAG = "ICallAcceptRemoteOfferOperation";
        this.customParameters = customParameters;
    }

    private void processIncomingOffer(final OperationInterface operation)
    {
        // Negotiates against the remote offer using the preferred audio and video flags set in
        // executeWithHandler, and keeps the resulting answer for sendRestToServer.
        this.call.getWebRTCCall().incomingOffer(this.remoteOfferSDP, this.call.preferedMediaAttributes.getLocalAudio(), this.call.preferedMediaAttributes.getLocalVideo(), new WebRTCHandler()
        {
            @Override
            public void onSuccess(String localAnswerSDP)
            {
                ICallAcceptOperation.this.localAnswerSDP = localAnswerSDP;
                operation.onFinish();
            }

            @Override
            public void onFail(MobileError error)
            {
                operation.onFail(error);
            }
        });
    }

    @Override
    public void callFailOperationCallBack(final MobileError error)
    {
        // The call is disposed as ENDED, carrying the error message, before the listener callback
        // is dispatched.
        CallState state = new CallState(CallState.Type.ENDED, error.getErrorMessage(), 9906);
        this.call.dispose(state);

        this.call.getThreadDispatcher().dispatchCallback(new Runnable()
        {

            @Override
            public void run()
            {
                ICallAcceptOperation.this.call.getCallApplicationListener().acceptCallFailed((IncomingCall) ICallAcceptOperation.this.call, error);
            }

        }, this.call);
    }

    @Override
    public void callSuccessOperationCallBack()
    {
        this.call.setCallState(CallState.Type.IN_CALL);
        this.call.getThreadDispatcher().dispatchCallback(new Runnable()
        {
            @Override
            public void run()
            {
                ICallAcceptOperation.this.call.getCallApplicationListener().acceptCallSucceed((IncomingCall) ICallAcceptOperation.this.call);
            }
        }, this.call);
    }

    @Override
    protected void executeWithHandler(final OperationInterface operation)
    {
        // Audio is always requested when accepting, while video follows the caller's choice;
        // processIncomingOffer reads these flags back.
        this.call.preferedMediaAttributes.setLocalAudio(true);
        this.call.preferedMediaAttributes.setLocalVideo(this.videoEnabled);

        this.call.setCallState(CallState.Type.ANSWERING);

        // With trickle ICE and a local SDP already present, WebRTC is not initialized again. If
        // video is wanted, the offer is processed again so the answer can include it; otherwise
        // the existing SDP is used directly as the answer.
        if (Config.iceOption == ICEOptions.ICE_TRICKLE && this.call.getWebRTCCall().getLocalSDP() != null)
        {
            if (this.call.preferedMediaAttributes.getLocalVideo())
            {
                this.processIncomingOffer(operation);
            } else
            {
                this.localAnswerSDP = this.call.getWebRTCCall().getLocalSDP();
                operation.onFinish();
            }
        } else
        {
            // The second argument is true only when the remote offer has no video m-line, so an
            // audio-only offer gives true.
            this.call.getWebRTCCall().initialize(this.videoEnabled,
                    this.remoteSdpContainsVideoMLine ? false : true, this.call.getLocalVideoView(), this.call.getRemoteVideoView());
            this.processIncomingOffer(operation);
        }
    }

    @Override
    protected void sendRestToServer(final OperationInterface operation)
    {
        LogManager.log(Constants.LogLevel.INFO, this.TAG, "Sending accept call request to server");

        final RestResponseHandler responseHandler = new RestResponseHandler("callControlResponse", "ICallAnswerResponseHandler")
        {

            @Override
            public void onFinish(RestResponse response)
            {
                // Records when the accept request completed, under the callMetric info, before
                // reporting success.
                ICallAcceptOperation.this.call.additionalInfo("callMetric", "callRestSent", System.currentTimeMillis());
                LogManager.log(Constants.LogLevel.TRACE, ICallAcceptOperation.this.TAG, "sendICallAnswerRequestToServer sent successfully.");
                operation.onFinish();
            }

            @Override
            public void onFail(MobileError error)
            {
                LogManager.log(Constants.LogLevel.TRACE, ICallAcceptOperation.this.TAG, "sendICallAnswerRequestToServer failed because of : " + error.getErrorMessage());
                operation.onFail(error);
            }
        };

        RequestAdapterFactory.createRequestAdapter()
                .sendAcceptCallRequest((IncomingCall) this.call, this.localAnswerSDP, this.customParameters, responseHandler);
    }
}
