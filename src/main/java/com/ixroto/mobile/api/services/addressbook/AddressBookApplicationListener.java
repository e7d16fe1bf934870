package com.ixroto.mobile.api.services.addressbook;

import com.ixroto.mobile.api.utilities.MobileError;

import java.util.List;

/**
 * An interface for any application that wants to call Address Book service
 *
 */
public interface AddressBookApplicationListener {

	/**
	 * Called when the retrieve operation succeeded
	 *
	 * @param contacts - Contact List retrieved 
	 */
	public void retrieveSucceed(List<ContactInterface> contacts);
	
	/**
	 * Called when the retrieve operation failed
	 *
	 * @param error - {@link MobileError} object containing the error code and description
	 */
	public void retrieveFailure(MobileError error);
	
	/**
	 * Called when the searchDirectory operation succeeded
	 *
	 * @param contacts - Contact List retrieved 
	 */
	public void searchDirectorySucceed (int status, List<ContactInterface> contacts);
	
	/**
	 * Called when the searchDirectory operation failed
	 *
	 * @param error - {@link MobileError} object containing the error code and description
	 */
	public void searchDirectoryFailure (MobileError error);


	
}
