/*
 * Shared base for operations that renegotiate an existing call from a locally created offer.
 * Subclasses put their SDP in localOfferSDP. sendRestToServer sends that SDP as a call update,
 * setIncomingAnswer pairs it with the server's answer, and webRTCRollback resets media using the
 * call's preferred audio and video flags. Validity depends only on allowedCallStates, which
 * subclasses fill.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;

public abstract class LocalOfferOperation extends CallOperation implements AnswerWaitingOperation
{
    /**
     * Package-private so that subclasses in this package, such as the hold operation, can store
     * the offer they create; it stays null until then.
     */
    String localOfferSDP;

    protected LocalOfferOperation(Call call)
    {
        super(call);
        this.operationDescription = "Local Offer Operation";
        this.operationID = "LocalOfferOperation";
        this.TAG = "LocalOfferOperation";
        // Marks that these operations begin by creating an offer.
        this.initialExecutorState = ExecutorStates.CREATING_OFFER;
    }

    @Override
    protected boolean isValidOperation()
    {
        return this.allowedCallStates.contains(this.call.getCallState().getType());
    }

    @Override
    protected void sendRestToServer(final OperationInterface operation)
    {
        String localSDP = this.localOfferSDP;
        RequestAdapterFactory.createRequestAdapter()
                .sendStartCallUpdateRequest(this.call, localSDP, new RestResponseHandler("callControlResponse", "CallUpdateResponseHandler")
        {
            @Override
            public void onFail(MobileError error)
            {
                // Failure is reported first. For error code 42, which the log names
                // REST_RESOURCE_IDENTIFIER_DOES_NOT_EXIST, the call is then also disposed as ENDED
                // with the reason that it no longer exists on the server.
                operation.onFail(error);
                
                if (error.getErrorCode() == 42)
                {
                    LogManager.log(Constants.LogLevel.WARNING, LocalOfferOperation.this.TAG, "Ending call since call update rest request returns REST_RESOURCE_IDENTIFIER_DOES_NOT_EXIST error for " + LocalOfferOperation.this.operationDescription + ". Error: " + error.getErrorMessage() + " Error Code:" + error.getErrorCode());
                    LocalOfferOperation.this.call.dispose(new CallState(CallState.Type.ENDED, "Call does not exist on server", 9906));
                }
            }

            @Override
            public void onFinish(RestResponse responce)
            {
                operation.onFinish();
            }
        });
    }

    @Override
    public void setIncomingAnswer(String answerSDP, WebRTCHandler handler)
    {
        LogManager.log(Constants.LogLevel.INFO, this.TAG, "Setting incoming answer");
        // Uses the offer kept in localOfferSDP, so it must be set before the answer arrives.
        this.call.getWebRTCCall().setLocalOfferRemoteAnswer(answerSDP, this.localOfferSDP, false, handler);
    }
    
    @Override
    protected void webRTCRollback(WebRTCHandler webRTCRollbackHandler)
    {
        this.call.getWebRTCCall().rollback(this.call.preferedMediaAttributes.getLocalAudio(), this.call.preferedMediaAttributes.getLocalVideo(), webRTCRollbackHandler);
    }
}
