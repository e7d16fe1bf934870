package com.ixroto.kandy.api.services.calls;

/**
 * Listener to know the status of the call after a call function on {@link IKandyCall} is performed.
 *
 * 
 */
public interface KandyCallResponseListener {
	/**
	 * <p>
	 * This function call is called when the {@link IKandyCall} functions get success.
	 * </p>
	 * 
	 *
	 * @param call the associated <code>IKandyCall</code> of the method called
	 */
	public void onRequestSucceeded(IKandyCall call);

	/**
	 * <p>
	 * This function call is called when the {@link IKandyCall} functions got failed.
	 * </p>
	 * 
	 *
	 * @param call the associated <code>IKandyCall</code> of the method called
	 * @param errorCode the error code of the failure.
	 * @param errorDescription the message for the failure.
	 */
	public void onRequestFailed(IKandyCall call, int errorCode, String errorDescription);
}
