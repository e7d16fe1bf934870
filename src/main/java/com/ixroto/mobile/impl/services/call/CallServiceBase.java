/*
 * Shared core of both call services. The constructor subscribes a call message receiver and an
 * application message receiver and takes the shared call thread dispatcher, so every construction
 * adds new subscriptions. The class keeps the list of active calls without duplicates, a list of
 * blacklisted user addresses, and the application listener that subclasses relay call events to.
 * Subclasses supply call creation and the reactions to notification-service binding and to
 * unregistration results.
 */
package com.ixroto.mobile.impl.services.call;

import com.ixroto.mobile.api.services.call.CallApplicationListener;
import com.ixroto.mobile.api.services.call.CallServiceInterface;
import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.ImmutableList;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.ScreenOrientation;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.core.WebRTC.utils.Utils;
import com.ixroto.mobile.impl.services.call.receivers.ApplicationMessageReceiver;
import com.ixroto.mobile.impl.services.call.receivers.ApplicationMessageReceiverFactory;
import com.ixroto.mobile.impl.services.call.receivers.CallMessageReceiver;
import com.ixroto.mobile.impl.services.call.receivers.CallMessageReceiverFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CallServiceBase implements CallServiceInterface {
	
	private final static String TAG = "CallServiceBase";
	
	protected ApplicationMessageReceiver appMessageReceiver;
	protected CallMessageReceiver callMessageReceiver;
	protected CallServiceThreadDispatcher threadDispatcher;
	
	/**
	 * Calls are matched with equals, both when addCall checks for duplicates and when removeCall
	 * removes one.
	 */
	private List<Call> activeCallList = new ArrayList<Call>();
	/**
	 * Addresses are compared by exact string equality, and addBlacklist keeps each one at most
	 * once.
	 */
	private List<String> blackListCalls = new ArrayList<String>();
	private CallApplicationListener callApplicationInterface;
	
	public CallServiceBase(){

		// This receiver handles the registration and spidr_call message categories. It is
		// subscribed right away, before the subclass constructor body runs.
		callMessageReceiver = CallMessageReceiverFactory.createCallMessageReceiver(
				new ArrayList<String>(){
					{
						/* Message categories handled by the call message receiver. */
						add("registration");
						add("spidr_call");
					}
				});
		callMessageReceiver.subscribe();
		
		appMessageReceiver = ApplicationMessageReceiverFactory.createApplicationMessageReceiver("application");
		appMessageReceiver.subscribe();
		
		threadDispatcher  = CallServiceThreadDispatcher.getInstance();
	}
	
	public abstract void notificationAndroidServiceBinded();
	
	public abstract void unregisterFailed();
	
	public abstract void unregisterSucceeded();
	
	/**
	 * Returns false when the call is already listed, so the list holds each call at most once.
	 */
	public boolean addCall(Call call){
		
		boolean added = false;
		if(activeCallList.contains(call))
			LogManager.log(LogLevel.TRACE, TAG, "Call already added to the list");
		else{
			added = activeCallList.add(call);
		}
		return added;
	}
	
	protected boolean removeCall(Call call){
		
		boolean isRemoved = false;
		if(activeCallList.remove(call)){
			LogManager.log(LogLevel.TRACE, TAG, "Call removed from the call list : "+call.getCallId());
			isRemoved = true;
		}else{
			LogManager.log(LogLevel.TRACE, TAG, "Can not remove call from the call list as there is no call related : "+call.getCallId());
		}
		
		return isRemoved;
	}
	
	@Override
	public ImmutableList getActiveCalls() {
		
		// Each call returns a new ImmutableList built from activeCallList.
		return new ImmutableList(activeCallList);
	}
	
	public Call getCall(String callId) {
		
		Iterator<Call> iterator = activeCallList.iterator();
		
		// Linear search. Calls without an id are skipped, and null is returned when nothing
		// matches, including when callId is null.
		while (iterator.hasNext()) {
            Call call = (Call) iterator.next();
			if(call.getCallId() != null)
				if(call.getCallId().equals(callId))
					return call;
        }

		return null;
	}

	public CallApplicationListener getCallApplicationInterface() {

		return this.callApplicationInterface;
	}
	
	public boolean isBlackListed(String userAddr){
		
		return blackListCalls.contains(userAddr);
	}
	
	public void addBlacklist(String userAddr){
		
		if(!isBlackListed(userAddr)){

			blackListCalls.add(userAddr);
		}
	}
	
	public void removeFromBlacklist(String userAddr){
		
		// Because addBlacklist never stores duplicates, removing the first match removes the
		// address entirely.
		blackListCalls.remove(userAddr);
	}
	
	@Override
	public void setCallApplication(CallApplicationListener callApplicationinterface)
			throws MobileException {

		// A null listener throws code 4011 and leaves the previous listener in place.
		if(callApplicationinterface != null){

			this.callApplicationInterface = callApplicationinterface;
			LogManager.log(LogLevel.TRACE, TAG, "setCallApplicationInterface done");
		}
		else
			throw new MobileException(4011,"Call Application Listener can not be null");
	}
	
	@Override
	public void rotateCameraOrientationToPosition(final ScreenOrientation orientation){
		
		CallServiceThreadDispatcher.getInstance().dispatchTask(new Runnable() {
			
			@Override
			public void run() {
				// Maps the orientation's ordinal to degrees: ordinal 0 gives 90, ordinal 1 gives
				// 180 and ordinal 3 gives 360.
				Utils.setManualCameraOrientation(90 * (orientation.ordinal()+1));
				
			}
		});
	}
}
