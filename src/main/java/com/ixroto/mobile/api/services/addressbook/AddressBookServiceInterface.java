package com.ixroto.mobile.api.services.addressbook;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.exception.MobileException;

/**
 * Results of retrieve and searchDirectory come back through the listener set here, not as return
 * values, so set a listener before calling either.
 */
public interface AddressBookServiceInterface {
	
	/**
	 * Set the listener to which address book event are to be notified 
	 * @param addressBookApplicationListener
	 */
	void setAddressBookApplicationListener(
			AddressBookApplicationListener addressBookApplicationListener);
	/**
	 * retrieves the Address book contacts
	 * 
	 * @throws MobileException
	 */
	void retrieve() throws MobileException;

	/**
	 * Search the directory for contacts which matches the criteria given in the search string.
	 * 
	 * @param searchString
	 * 
	 * @param searchType
	 * 
	 * @throws MobileException 
	 */
	void  searchDirectory (String searchString, Constants.AddressBookSearchType searchType) throws MobileException;
}
