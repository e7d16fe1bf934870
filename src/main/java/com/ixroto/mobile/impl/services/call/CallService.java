/*
 * Runs calls for normal logins. A lazily created singleton builds OutgoingCall and ThreeWayCall
 * objects on the call task thread, adds them to the list kept by CallServiceBase, and reports
 * creation back on the requester's looper. Whatever the outcome of unregistration, each listed
 * call is asked to end and the list is then cleared. getServiceTypeName picks the service path
 * from the configured login type.
 */
package com.ixroto.mobile.impl.services.call;

import android.os.Looper;

import com.ixroto.mobile.api.services.call.CallApplicationListener;
import com.ixroto.mobile.api.services.call.OutgoingCallCreateInterface;
import com.ixroto.mobile.api.services.call.OutgoingCallInterface;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.Iterator;

public class CallService extends CallServiceBase {
	
	private final static String TAG = "CallService";

	private static CallService instance = null;

	private OutgoingCallInterface tmpOutgoingCall;
	
	private CallService() {
	}

	/**
	 * Ends each listed call with an ENDED state carrying reason text and code 9907. If endCall
	 * throws, the failure is logged and the loop moves on, so one failure does not stop the rest.
	 */
	private void endAllCalls() {
		final Iterator iterator = getActiveCalls().listIterator();

		while(iterator.hasNext()){

			final Call call = (Call)iterator.next();
			try {

				CallState newCallState = new CallState(CallState.Type.ENDED,"Unregister cause call end",9907);
				call.endCall(newCallState, false);

			} catch (MobileException e) {

				LogManager.log(LogLevel.ERROR, TAG, "End call failure: ", e);
			}
		}
		
		getActiveCalls().clear();
	}

	public static CallService getInstance() {
		
		if(instance == null){
			instance = new CallService();
			LogManager.log(LogLevel.TRACE, TAG, "initialized call service instance");
		}
		
		return instance;
	}
	
	@Override
	public void notificationAndroidServiceBinded() {
	}
	
	@Override
	public void createOutgoingCall(String toAddr,
			CallApplicationListener callApplicationListener,
			OutgoingCallCreateInterface outgoingCallCreateInterface) {

		// Passing null as the caller makes the five-argument overload fall back to
		// Config.userName.
		createOutgoingCall(null, toAddr, callApplicationListener, outgoingCallCreateInterface);
	}

	@Override
	public void createOutgoingCall(String fromAddr, String toAddr, CallApplicationListener callApplicationListener,
			OutgoingCallCreateInterface outgoingCallCreateInterface) {

		createOutgoingCall(null,fromAddr, toAddr, callApplicationListener, outgoingCallCreateInterface);
	}

	@Override
	public void createOutgoingCall(String orgnator,final String fromAddr, final String toAddr, final CallApplicationListener callApplicationListener, final OutgoingCallCreateInterface occi) {
		
		String callFrom;

		// A null occi returns silently.
		if(occi != null){

			/* Caller address can be null. In this case, the configured user name is used as caller uri. */
			if(fromAddr == null){
				callFrom = Config.userName;
			}else{
				callFrom = fromAddr;
			}

			// Only the destination and the listener are required; the caller has already been
			// filled in, and the originator may stay null.
			if(toAddr != null && callApplicationListener != null){

				LogManager.log(LogLevel.INFO, TAG, "Creating outgoing call from : "+callFrom+" to :"+toAddr);

				final String caller = callFrom;
				final String originator = orgnator;
				// Captured here so that callCreated runs on the requesting thread's looper after
				// the task thread builds the call.
				final Looper newLooper = Looper.myLooper();

				threadDispatcher.dispatchTask(new Runnable() {

					@Override
					public void run() {

						/* Temporary call object constructed */
						final OutgoingCall call = new OutgoingCall(originator,caller, toAddr, callApplicationListener);

						/* Store the callApplicationListener */
						call.setCallApplicationInterface(callApplicationListener);

						call.setCallerAddress(caller);
						call.setCalleeAddress(toAddr);

						/* Voice only call */
						call.setVoiceEnabled(true);

						// addCall ignores a call that is already listed; its result is not
						// checked, so callCreated is reported either way.
						addCall(call);

						LogManager.log(LogLevel.TRACE, TAG, "Outgoing call successfully created for : {"+caller+"}{"+toAddr+"}");

						/* Notifiy success that call is created */
						threadDispatcher.dispatchToThisLooper(newLooper,new Runnable() {

							@Override
							public void run() {
								occi.callCreated(call);
							}
						});
					}
				});
			}else{
				occi.callCreationFailed(new MobileError(4011, "Orginator, terminator and callApplicationListener parameters can not be null"));
			}
		}
		
	}

	@Override
	public void createThreeWayCall(final String firstSessionId, final String secondSessionId,
			final CallApplicationListener callApplicationListener,
			final OutgoingCallCreateInterface occi) {
		
		// Both session ids are required. A failure is reported synchronously with code 4005 and no
		// task is queued.
		if(firstSessionId == null || secondSessionId == null){
			occi.callCreationFailed(new MobileError(4005, "ThreeWay Call could not be created since at least two valid call ids are not provided properly"));
			return;
		}
		
		LogManager.log(LogLevel.INFO, TAG, "Creating three-way call. First session Id: "+firstSessionId+", Second session Id: "+secondSessionId);
		final Looper newLooper = Looper.myLooper();
		threadDispatcher.dispatchTask(new Runnable() {
			
			@Override
			public void run() {
				
				/* Temporary call object constructed */
				final ThreeWayCall call = new ThreeWayCall(firstSessionId,secondSessionId,callApplicationListener);
				
				addCall(call);
				
				LogManager.log(LogLevel.TRACE, TAG, "Three-way call successfully created.");
				
				/* Notifiy success that call is created */
				threadDispatcher.dispatchToThisLooper(newLooper,new Runnable() {
					
					@Override
					public void run() {
						occi.callCreated(call);
					}
				});	
			}
		});
	}

	@Override
	public void unregisterFailed() {
		
		// Calls are torn down locally on both unregistration outcomes, so a failed unregistration
		// does not leave them listed.
		endAllCalls();
	}

	@Override
	public void unregisterSucceeded() {
		
		endAllCalls();
	}

	/**
	 * Returns "/callMe" for ANONYMOUS and "/callControl" for every other login type, including
	 * NORMAL.
	 */
	public static String getServiceTypeName(){
		
		if(Constants.LoginType.ANONYMOUS == Config.loginType)
			return "/callMe";
		else
			return "/callControl";
		
	}

	/**
	 * The next getInstance builds a new instance with fresh receiver subscriptions.
	 */
	public static void reset() {
		
		instance = null;
	}

}
