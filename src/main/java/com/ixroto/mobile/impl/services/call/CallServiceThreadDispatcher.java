/*
 * Shared, eagerly created ThreadDispatcher for the call services. dispatchCallback adds a
 * call-aware variant that hands the runnable to the application thread only while the call has not
 * ended.
 */
package com.ixroto.mobile.impl.services.call;

import com.ixroto.mobile.api.services.call.CallInterface;
import com.ixroto.mobile.impl.utilities.concurency.ThreadDispatcher;

public class CallServiceThreadDispatcher extends ThreadDispatcher {

	private static CallServiceThreadDispatcher instance = new CallServiceThreadDispatcher();
	
	private CallServiceThreadDispatcher() {
	}
	
	public static CallServiceThreadDispatcher getInstance() {
		return instance;
	}
	
	/**
	 * The state is read at dispatch time, not when the runnable runs, so a call that ends in
	 * between still gets the callback.
	 */
	public void dispatchCallback(Runnable runnable, CallInterface ci){
		
		/* Callbacks for ended calls are not dispatched to the application. */
		if(ci.getCallState().getType() != CallState.Type.ENDED){
			
			threadManager.dispatchToApp(runnable);
		}
	}
}
