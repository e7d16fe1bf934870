package com.ixroto.kandy.response;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Generic handler for notifying listeners that a request succeeded.
 */
public class SuccessResponseHandler extends ResponseHandler {

    /**
     * Creates a new handler which will notify the given listener on success.
     *
     * @param listener The listener to notify on success.
     */
    public SuccessResponseHandler(KandyBaseResponseListener listener) {
        super(listener);
    }


    /**
     * Reads the given stream. Not supported here; {@link FileDownloadHandler} overrides it.
     *
     * @param inputStream stream given by the http request
     * @param size        expected number of bytes
     */
    public void readStream(InputStream inputStream , long size) {
        // Only stream-reading subclasses override this. Calling it on a plain success handler
        // throws.
        throw new UnsupportedOperationException();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parseResponse2(JSONObject response) {
        // The listener must be a KandyResponseListener, or this cast throws ClassCastException.
        // The constructor itself accepts any base listener.
        if (listener != null) {
            ((KandyResponseListener) listener).onRequestSucceded();
        }
    }

}
