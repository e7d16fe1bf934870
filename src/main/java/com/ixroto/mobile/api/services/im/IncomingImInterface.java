package com.ixroto.mobile.api.services.im;

/**
 * Inbound message. reply sends a response string back to the conversation.
 */
public interface IncomingImInterface extends BaseImInterface {
	/**
	 * Reply to incoming Instant Message
	 * @param response - Response to the IM
	 */
	public void reply(String response);
}
