package com.ixroto.kandy.calls.forward;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

/**
 * Receives the parsed result of a call forward response.
 */
public abstract class CallForwardResponseListener extends KandyBaseResponseListener {

    /**
     * Gets false and null when the response is null or its fields are missing.
     */
    public abstract void onCallForwardResponse(boolean useSdp, String sdp);

}
