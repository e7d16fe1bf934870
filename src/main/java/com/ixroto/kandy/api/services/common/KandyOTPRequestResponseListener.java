package com.ixroto.kandy.api.services.common;

/**
 * Success delivers the OTP request status; failures arrive through the inherited onRequestFailed.
 */
public abstract class KandyOTPRequestResponseListener extends KandyBaseResponseListener 
{
	/**
     * Method that notifies the developer that was succeed to retrieve the
     * OTP code from the Kandy server (according to the specified OTP method).
     * @param requestStatus OTP request status
     */
    public abstract void onRequestSucceded(int requestStatus);
}
