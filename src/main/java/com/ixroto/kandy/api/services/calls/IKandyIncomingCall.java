package com.ixroto.kandy.api.services.calls;

/**
 * Represents incoming call (in different stages of its lifetime).<br>
 * This interface allows call management options as answer, reject,
 * ringing feedback and more see relevant methods.
 */
public interface IKandyIncomingCall extends IKandyCall {
	
	
	/**
	 * Accepts the call.<br>
	 * 
	 *
	 * @param isVideoShared the is video shared.<br>
	 * @param listener the listener to watch events in change of call state.
	 */
	public void accept(boolean isVideoShared, KandyCallResponseListener listener);
	
	/**
	 *  Sends ringing feedback to call initiator.
	 *
	 * @param listener the listener to watch events of ringing feedback request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void sendRingingFeedback(KandyCallResponseListener listener);    
	
	/**
	 * Rejects this call.
	 *
	 * @param listener the listener to watch events of reject call request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void reject(KandyCallResponseListener listener);          
	
	/**
	 * Ignores this call.<br>
	 *
	 * @param listener the listener to watch events of ignore call request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void ignore(KandyCallResponseListener listener);
}
