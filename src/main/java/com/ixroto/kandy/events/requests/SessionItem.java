package com.ixroto.kandy.events.requests;

import com.ixroto.kandy.core2.JsonConvertible;

/**
 * Item with a private item type and a session id.
 */
public interface SessionItem extends JsonConvertible{

	/**
	 * Get the private item value.
	 * @return private item value
	 */
	public PrivateItemType getPrivateItemType();
	
	/**
	 * Get the session id.
	 * @return session id
	 */
	public String getSessionId();

}
