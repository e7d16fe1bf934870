package com.ixroto.kandy.api.services.addressbook;

/**
 * Defines what type of device contacts to retrieve
 */
public enum KandyDeviceContactsFilter {

	/**
	 * Return the entire device contacts list
	 */
	ALL,
	/**
	 * Return the device contacts who are marked as favorite
	 */
	IS_FAVORITE,
	/**
	 * Return  the device contacts who has at least one phone number
	 */
	HAS_PHONE_NUMBER,
	/**
	 * Return the device contacts who has at least one email address
	 */
	HAS_EMAIL_ADDRESS
}
