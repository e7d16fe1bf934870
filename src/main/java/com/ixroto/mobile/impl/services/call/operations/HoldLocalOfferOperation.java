/*
 * Puts an active call on hold by creating a fresh local offer and, once the exchange succeeds,
 * moving the call into a held state. The constructor allows the operation only from IN_CALL or
 * REMOTELY_HELD. executeWithHandler stores the generated SDP in the inherited localOfferSDP field,
 * which the inherited update request and answer handling then read. Outcomes reach the application
 * through the call's listener, dispatched via the call's thread dispatcher.
 */
package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;

public class HoldLocalOfferOperation extends LocalOfferOperation
{
    public HoldLocalOfferOperation(Call call)
    {
        super(call);
        this.operationDescription = "Hold Local Offer Operation";
        this.operationID = "Hold";
        this.TAG = "HoldLocalOfferOperation";

        // Any other state makes the inherited isValidOperation reject the hold.
        this.allowedCallStates.add(CallState.Type.IN_CALL);
        this.allowedCallStates.add(CallState.Type.REMOTELY_HELD);
    }

    @Override
    public void callFailOperationCallBack(final MobileError error)
    {
        this.call.getThreadDispatcher().dispatchCallback(new Runnable()
        {

            @Override
            public void run()
            {
                HoldLocalOfferOperation.this.call.getCallApplicationListener().holdCallFailed(HoldLocalOfferOperation.this.call, error);
            }

        }, this.call);
    }

    @Override
    public void callSuccessOperationCallBack()
    {
        // The new state depends on whether the other side already holds: REMOTELY_HELD becomes
        // ON_DOUBLE_HOLD, while any other state, such as IN_CALL, becomes ON_HOLD.
        if (this.call.getCallState().getType() == CallState.Type.REMOTELY_HELD)
        {
            this.call.setCallState(CallState.Type.ON_DOUBLE_HOLD);
        }
        else
        {
            this.call.setCallState(CallState.Type.ON_HOLD);
        }

        this.call.getThreadDispatcher().dispatchCallback(new Runnable()
        {
            @Override
            public void run()
            {
                HoldLocalOfferOperation.this.call.getCallApplicationListener().holdCallSucceed(HoldLocalOfferOperation.this.call);
            }
        }, this.call);
    }

    @Override
    protected void executeWithHandler(final OperationInterface operation)
    {
        this.call.getWebRTCCall().createOutgoingOffer(false, false, true, new WebRTCHandler()
        {
            @Override
            public void onSuccess(String localOfferSDP)
            {
                // Stored before onFinish so that later steps reading localOfferSDP see this offer
                // rather than null.
                HoldLocalOfferOperation.this.localOfferSDP = localOfferSDP;
                LogManager.log(Constants.LogLevel.INFO, HoldLocalOfferOperation.this.TAG, "Creating outgoing offer succeed with sdp : " + localOfferSDP);
                operation.onFinish();
            }

            @Override
            public void onFail(MobileError error)
            {
                operation.onFail(error);
                LogManager.log(Constants.LogLevel.ERROR, HoldLocalOfferOperation.this.TAG, "Creating outgoing offer failed");
            }
        });
    }
}
