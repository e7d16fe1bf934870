package com.ixroto.kandy.api.services.events;

import com.ixroto.kandy.api.services.calls.KandyRecord;

/**
 * This interface wraps conversation information.
 *
 */
public interface IKandyConversation {
	
	/**
	 * It refers to the conversation ID.
	 * @return  It can be conversation ID(for group) or contact pref URI(for single).
	 */
	KandyRecord getConversationKandyRecord();
	/**
	 * It refers to the conversation type.
	 * @return  type of conversation 
	 */
	KandyConversationType getConversationType();
}
