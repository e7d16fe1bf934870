package com.ixroto.kandy.api.services.calls;

/**
 * Represents outbound call that currently in different stages of its lifetime.<br>
 * This interface represents the call from the initiation moment until it is in one of the 'active' stages. Active
 * stage means that it is not Terminated (or going to be terminated). This interface allows call management options as establish, hold, video sharing request and more <br>
 */
public interface IKandyOutgoingCall extends IKandyCall {
	
	/**
	 * Starts sending call request (dial) to the remote party.
	 *
	 * @param listener the listener to watch events of establish call request.
	 *                 {@link KandyCallResponseListener#onRequestSucceeded(IKandyCall)} and
	 *                 {@link KandyCallResponseListener#onRequestFailed(IKandyCall, int, String)}
	 *                 will hold the result.
	 */
	public void establish(KandyCallResponseListener listener);
	
}
