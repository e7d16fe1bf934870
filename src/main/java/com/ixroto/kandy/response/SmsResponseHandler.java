package com.ixroto.kandy.response;

import com.ixroto.kandy.api.services.common.KandySMSResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An implementation of the {@link ResponseHandler} class.
 * This parser parses the response after executing a sent sms request
 * and returns the provider type to the listener {@link KandySMSResponseListener#onRequestSucceded(String)}
 *
 */
public final class SmsResponseHandler extends ResponseHandler {

    /** The response handler's TAG */
    private static final String TAG = "KandySMSResponseHandler";

    /**
     * Creates a new response handler which will use the given listener.
     *
     * @param listener a listener to receive final result of parsing the response.
     */
    public SmsResponseHandler(KandySMSResponseListener listener) {
        super(listener);
    }


    @Override
    public void parseResponse2(JSONObject response) {

        // Stays null when the response is null or has no providerType. Success is still reported,
        // with null as the provider type.
        String providerType = null;

        try {
            if(response != null) {
                providerType = response.getString("providerType");
            }
        } catch (JSONException e) {
            KandyLog.w(TAG, "parseResponse JSONException " + e.getLocalizedMessage());
        }

        // The constructor accepts only a KandySMSResponseListener, so this cast holds for any
        // non-null listener.
        KandySMSResponseListener listeners = ((KandySMSResponseListener) listener);
        listeners.onRequestSucceded(providerType);
    }
}
