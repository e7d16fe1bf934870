package com.ixroto.kandy.api.services.calls;

/**
 * This listener interface should be implemented by listener and registered to the service 
 * to get callback on occurrence of GSM call states changes.
 * <p>
 * For more info see the corresponding callback methods.
 * </p>
 *
 */
public interface KandyGSMCallServiceNotificationListener {
	
	/**
	 * Called when a GSM call is ringing.
	 *
	 * @param call the reference to the call for this event. 
	 * @param number the number for this call.
	 */
	public void onGSMCallIncoming(IKandyCall call, String number);
	
	/**
	 * Called when a GSM call goes off hook (connected).
	 *
	 * @param incomingNumber the number for this call.
	 * @param call the call for this event. 
	 */
	public void onGSMCallConnected(IKandyCall call, String incomingNumber);
	
	/**
	 * This method will be called automatically when the call disconnected.<br>
	 * The notification will not tell the reason of the disconnection.
	 * Called from {@link TelephonyManager#CALL_STATE_IDLE GSM IDLE} state.
	 *
	 * @param incomingNumber the number for this call.
	 * @param call the call that is disconnected. 
	 */
	public void onGSMCallDisconnected(IKandyCall call, String incomingNumber);

}
