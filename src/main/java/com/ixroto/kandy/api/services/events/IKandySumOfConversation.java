package com.ixroto.kandy.api.services.events;

/**
 * This interface wraps the amounts of conversations.
 */

public interface IKandySumOfConversation {
	/**
	 * This method retrieves the total number of conversations.
	 * @return  int It can be total number of conversations
	 */
	int getTotalNumOfConversations();

	/**
	 * This method retrieves the total number of single conversations.
	 * @return  int It can be total number of single conversations
	 */
	int getTotalNumOfSingleConversations();

	/**
	 * This method retrieves the total number of group conversations.
	 * @return  int It can be total number of group conversations
	 */
	int getTotalNumOfGroupsConversations();

}
