package com.ixroto.kandy.api.services.common;

/**
 * Callback interface used to notice if an SMS request succeeded and to access the SMS fallback URL.
 *   
 */
public abstract class KandySMSResponseListener extends KandyBaseResponseListener {

    /**
     * Method that notifies the developer that the request was succeed.
     *
     * @param smsFallbackURL SMS message fallback URL.
     */
    public abstract void onRequestSucceded(String smsFallbackURL);
}
