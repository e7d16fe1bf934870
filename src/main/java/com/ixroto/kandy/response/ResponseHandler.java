package com.ixroto.kandy.response;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import org.json.JSONObject;

/**
 * Base class for handlers that parse a JSON response and notify a
 * {@link KandyBaseResponseListener}.
 */
public abstract class ResponseHandler {


    /**
     * May be null; notifyFailed then drops the failure without notice. Subclasses cast this field
     * to the listener type their constructor accepts.
     */
    protected KandyBaseResponseListener listener;

    /**
     * Used to create notify for failed requests
     *
     * @param resultCode Error code.
     * @param reason     Error reason.
     */
    final public void notifyFailed(int resultCode, String reason) {
        if (listener != null) {
            listener.onRequestFailed(resultCode, reason);
        }
    }

    /**
     * Used as an abstract method that parses successful request.
     * Notifies user if parsing succeeded or not.
     *
     * @param response Body Json Object.
     */
    public abstract void parseResponse2(JSONObject response);

    /**
     * Creates a new response handler which will use the given listener.
     *
     * @param listener Listener.
     */
    public ResponseHandler(KandyBaseResponseListener listener) {
        this.listener = listener;
    }
}
