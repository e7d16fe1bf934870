/*
 * Turns a call-forward acknowledgement JSON object into a use_sdp flag and an sdp string and hands
 * both to the CallForwardResponseListener given at construction.
 */
package com.ixroto.kandy.calls.forward;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallForwardAckHandler extends ResponseHandler {

    public CallForwardAckHandler(CallForwardResponseListener listener) {
        super(listener);
    }

    @Override
    public final void parseResponse2(JSONObject result) {
        KandyLog.d("CallForwardAckResponseHandler", "parseResponse: result: " + result);
        // A null result is reported as (false, null).
        if (result == null) {
            ((CallForwardResponseListener) listener).onCallForwardResponse(false, null);
            return;
        }

        String sdp = null;
        boolean useSdp = false;
        // Each key is read in its own try so a missing sdp does not stop use_sdp being read; for
        // example {"use_sdp": true} yields (true, null).
        try {
            sdp = result.getString("sdp");
        } catch (JSONException e) {
            KandyLog.w("CallForwardAckResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
        }

        try {
            useSdp = result.getBoolean("use_sdp");
        } catch (JSONException e) {
            KandyLog.w("CallForwardAckResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
        }

        ((CallForwardResponseListener) listener).onCallForwardResponse(useSdp, sdp);
    }
}
