/*
 * Gives an application one place to get each of the mobile services: version string, registration,
 * call log, events, presence, instant messaging, calls and address book. Each getter returns a
 * service object that the application then uses directly.
 */
package com.ixroto.mobile.api;

import com.ixroto.mobile.EventService;
import com.ixroto.mobile.RegistrationService;
import com.ixroto.mobile.api.services.addressbook.AddressBookServiceInterface;
import com.ixroto.mobile.api.services.call.CallServiceInterface;
import com.ixroto.mobile.api.services.calllog.CallLogServiceInterface;
import com.ixroto.mobile.api.services.im.ImServiceInterface;
import com.ixroto.mobile.api.services.presence.PresenceServiceInterface;

public interface ServiceProviderInterface {
	public  String getVersion ();
	/**
	 * Registration and event services come back as concrete classes from com.ixroto.mobile, while
	 * the other getters return interfaces.
	 */
	public  RegistrationService getRegistrationService();	
	public  CallLogServiceInterface getCallLogService();
	public  EventService getEventService();
	public  PresenceServiceInterface getPresenceService();
	public  ImServiceInterface getIMService();	
	public  CallServiceInterface getCallService();	
	public  AddressBookServiceInterface getAddressBookServiceService();
}
