package com.ixroto.kandy.api.services.addressbook;

/**
 * Selects which field getFilteredDomainDirectoryContacts matches filterString against.
 */
public enum KandyDomainContactFilter {

	/**
	 * To filter all contacts which resides in the domain directory
	 */
	ALL,
	/**
	 * To filter only for first name and last name which are part of the domain directory
	 */
	FIRST_AND_LAST_NAME,
	/**
	 * To filter only for user id in the domain directory
	 */
	USER_ID,
	/**
	 * To filter only for phone number which reside in the domain directory
	 */
	PHONE
}
