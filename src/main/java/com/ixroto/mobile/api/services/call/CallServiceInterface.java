package com.ixroto.mobile.api.services.call;

import com.ixroto.mobile.api.utilities.ImmutableList;
import com.ixroto.mobile.api.utilities.ScreenOrientation;
import com.ixroto.mobile.api.utilities.exception.MobileException;

/**
 * Call creation is asynchronous. The new call object arrives through OutgoingCallCreateInterface,
 * and later events on that call go to the given CallApplicationListener.
 */
public interface CallServiceInterface {
	
	/**
	 * Create a threeway (conference) call with to a maximum of two addresses
	 * @param firstAddress - the destination address to call
	 * @param secondAddress - the second destination address to call
	 * @param callApplication - the application to which notifications of the call actions are passed
	 * @param responseListener - notified when the call is created or creation failed
	 */
	void createThreeWayCall (String firstAddress, String secondAddress, CallApplicationListener callApplication, OutgoingCallCreateInterface responseListener);
	
	/**
	 * Creates an outgoing call
	 * @param destination - destination address to call
	 * @param callApplication - the application to which notifications of the call actions are passed
	 * @param responseListener - notified when the call is created or creation failed
	 */
	void createOutgoingCall (String destination, CallApplicationListener callApplication, OutgoingCallCreateInterface responseListener);
	
	/**
	 * Creates an outgoing call specifying caller's name
	 * @param destination - destination address to call
	 * @param name - caller's name
	 * @param callApplication - the application to which notifications of the call actions are passed
	 * @param responseListener - notified when the call is created or creation failed
	 */
	void createOutgoingCall (String destination, String name, CallApplicationListener callApplication, OutgoingCallCreateInterface responseListener);
	
	/**
	 * Creates an outgoing call with custom SIP headers
	 * @param destination - destination address to call
	 * @param name - caller's name 
	 * @param sipheaders - custom SIP headers
	 * @param callApplication - the application to which notifications of the call actions are passed
	 * @param responseListener - notified when the call is created or creation failed
	 */
	void createOutgoingCall(String destination, String name,String sipheaders, CallApplicationListener callApplication, OutgoingCallCreateInterface responseListener);
	
	/*
	
	Send new camera orientation to sdk
	
	*/	
	void rotateCameraOrientationToPosition(ScreenOrientation orientation);
	/**
	 * Applications uses this interface to register the call application interface to the CallService
	 * @param callApplication - the call application interface to set
	 * @throws MobileException 
	 */
	void setCallApplication (CallApplicationListener callApplication) throws MobileException;

	/**
	 * Returns the calls currently active, typed as the project's ImmutableList rather than
	 * java.util.List.
	 */
	ImmutableList getActiveCalls();
}
