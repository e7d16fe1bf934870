/*
 * Runs calls for anonymous logins. A lazily created singleton builds one AnonymousCall per request
 * on the call task thread, remembers it as the active call, and reports creation back on the
 * requester's looper. Each call gets an internal listener from createCallListener. That listener
 * forwards a subset of call events to the application listener held by CallServiceBase, and it
 * starts anonymous unregistration when a call ends or ending it fails. Registration and
 * unregistration are JSON notifications published through NotificationEngine. Their outcome comes
 * back through unregisterSucceeded or unregisterFailed, which report the end result for the active
 * call to the application.
 */
package com.ixroto.mobile.impl.services.call;

import android.content.Context;
import android.os.Looper;

import com.ixroto.mobile.NotificationData;
import com.ixroto.mobile.NotificationEngine;
import com.ixroto.mobile.TopicMapper;
import com.ixroto.mobile.api.services.call.CallApplicationListener;
import com.ixroto.mobile.api.services.call.CallInterface;
import com.ixroto.mobile.api.services.call.IncomingCallInterface;
import com.ixroto.mobile.api.services.call.OutgoingCallCreateInterface;
import com.ixroto.mobile.api.services.call.OutgoingCallInterface;
import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.Globals;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallMeService extends CallServiceBase {

	private final static String TAG = "CallMeService";
	
	/**
	 * Internal listener of the most recently created call; each createOutgoingCall task replaces
	 * it.
	 */
	private CallApplicationListener callListener;
	/**
	 * Most recent call created here, returned by getActiveCall and used when unregistration
	 * outcomes are reported as call-end results; null until the first call is built.
	 */
	private AnonymousCall activeCall;

	private static CallMeService instance = null;
	/**
	 * When true, the next notificationAndroidServiceBinded sends the registration broadcast;
	 * starts false.
	 */
	private boolean awaitingNotificationService = false;
	
	private CallMeService(){
	}

	/**
	 * Builds the instance on first use and returns the same one until reset or setInstance
	 * replaces it; construction runs the CallServiceBase constructor, which subscribes the message
	 * receivers.
	 */
	public static CallMeService getInstance() {
		
		if(instance == null){
			instance = new CallMeService();
			LogManager.log(LogLevel.INFO, TAG, "Call Service initialized");
		}
		
		return instance;
	}
	
	/**
	 * Drops the singleton, so the next getInstance builds a fresh one with new receiver
	 * subscriptions; the old instance is not otherwise touched.
	 */
	public static void reset(){
		instance = null;
	}
	
	/**
	 * Replaces the singleton with the given object; if that object is null, the next getInstance
	 * builds a new one.
	 */
	public static void setInstance(CallMeService callService){
		instance = callService;
	}
	
	/**
	 * Returns a listener that relays call events to the listener from getCallApplicationInterface
	 * through threadDispatcher; events whose bodies are empty here never reach the application.
	 * Outcome callbacks go through dispatchCallback, while state, progress, media and
	 * additional-info changes go through dispatchNotification.
	 */
	public CallApplicationListener createCallListener(){
		return new CallApplicationListener() {

			@Override
			public void incomingCall(IncomingCallInterface incomingCall) {
			}

			@Override
			public void callStatusChanged(final CallInterface callInterface, final CallState callState) {
				
				// The state is read from the call object, not from the callState argument. When it
				// is ENDED, unregistration is queued before the application hears of the change,
				// and the end result is reported later by unregisterSucceeded or unregisterFailed.
				if (callInterface.getCallState().getType() == CallState.Type.ENDED) {
					startUnregistrationProcess();
				}
				
				threadDispatcher.dispatchNotification(new Runnable() {

					@Override
					public void run() {
						getCallApplicationInterface().callStatusChanged(callInterface, callState);
					}
				});
			}

			@Override
			public void ringingFeedbackSucceeded(
					IncomingCallInterface incomingCall) {
			}

			@Override
			public void ringingFeedbackFailed(
					IncomingCallInterface incomingCall, MobileError error) {
			}

			@Override
			public void establishCallSucceeded(final OutgoingCallInterface outgoingCall) {
				
				threadDispatcher.dispatchCallback(new Runnable() {

					@Override
					public void run() {
						getCallApplicationInterface().establishCallSucceeded(outgoingCall);
					}
				});
			}
			
			@Override
			public void establishCallFailed(final OutgoingCallInterface outgoingCall,
					final MobileError error) {

				threadDispatcher.dispatchCallback(new Runnable() {

					@Override
					public void run() {
						getCallApplicationInterface().establishCallFailed(outgoingCall, error);
					}
				});
			}

			@Override
			public void rejectCallSuccedded(IncomingCallInterface incomingCall) {
			}

			@Override
			public void rejectCallFailed(IncomingCallInterface incomingCall,
					MobileError error) {
			}

			@Override
			public void acceptCallSucceed(IncomingCallInterface incomingCall) {
			}

			@Override
			public void acceptCallFailed(IncomingCallInterface incomingCall,
					MobileError error) {
			}

			@Override
			public void ignoreSucceed(IncomingCallInterface incomingCall) {
			}

			@Override
			public void ignoreFailed(IncomingCallInterface incomingCall,
					MobileError error) {
			}

			@Override
			public void endCallSucceeded(CallInterface callInterface) {
			}

			@Override
			public void endCallFailed(final CallInterface callInterface, final MobileError error) {
				
				// The failure is relayed first and unregistration is still started, so the
				// application may receive this endCallFailed and later a second end result from
				// unregisterSucceeded or unregisterFailed.
				threadDispatcher.dispatchCallback(new Runnable() {

					@Override
					public void run() {
						getCallApplicationInterface().endCallFailed(callInterface, error);
					}
				});
				
				startUnregistrationProcess();
			}

			@Override
			public void holdCallSucceed(CallInterface callInterface) {
			}

			@Override
			public void holdCallFailed(CallInterface callInterface,
					MobileError error) {
			}

			@Override
			public void unHoldCallSucceed(CallInterface callInterface) {
			}

			@Override
			public void unHoldCallFailed(CallInterface callInterface,
					MobileError error) {
			}

			@Override
			public void errorReceived(MobileError error) {
			}

			@Override
			public void errorReceived(CallInterface callInterface,
					MobileError error) {
			}

			@Override
			public void muteCallSucceed(final CallInterface call) {
				
				threadDispatcher.dispatchCallback(new Runnable() {
					
					@Override
					public void run() {
						getCallApplicationInterface().muteCallSucceed(call);						
					}
				});
			}

			@Override
			public void muteCallFailed(final CallInterface call, final MobileError error) {

				threadDispatcher.dispatchCallback(new Runnable() {
					
					@Override
					public void run() {
						getCallApplicationInterface().muteCallFailed(call, error);						
					}
				});
			}

			@Override
			public void unMuteCallSucceed(final CallInterface call) {

				threadDispatcher.dispatchCallback(new Runnable() {
					
					@Override
					public void run() {
						getCallApplicationInterface().unMuteCallSucceed(call);						
					}
				});
			}

			@Override
			public void unMuteCallFailed(final CallInterface call,
					final MobileError error) {

				threadDispatcher.dispatchCallback(new Runnable() {
					
					@Override
					public void run() {
						getCallApplicationInterface().unMuteCallFailed(call, error);						
					}
				});
			}

			@Override
			public void joinSucceeded(CallInterface callInterface) {
			}

			@Override
			public void joinFailed(CallInterface callInterface,
					MobileError error) {
			}

			@Override
			public void videoStartSucceed(CallInterface callInterface) {
			}

			@Override
			public void videoStartFailed(CallInterface callInterface,
					MobileError error) {
			}

			@Override
			public void videoStopSucceed(CallInterface callInterface) {
			}

			@Override
			public void videoStopFailed(CallInterface callInterface,
					MobileError error) {
			}

			@Override
			public void sendCustomParametersSuccess(final CallInterface callInterface) {
				
				threadDispatcher.dispatchCallback(new Runnable() {
					
					@Override
					public void run() {
						getCallApplicationInterface().sendCustomParametersSuccess(callInterface);						
					}
				});
			}

			@Override
			public void sendCustomParametersFail(final CallInterface callInterface,
					final MobileError error) {

				threadDispatcher.dispatchCallback(new Runnable() {
					
					@Override
					public void run() {
						getCallApplicationInterface().sendCustomParametersFail(callInterface, error);						
					}
				});
			}

			@Override
			public void notifyCallProgressChange(final CallInterface callInterface) {

				threadDispatcher.dispatchNotification(new Runnable() {
					
					@Override
					public void run() {
						getCallApplicationInterface().notifyCallProgressChange(callInterface);						
					}
				});
			}

			@Override
			public void transferCallSucceed(CallInterface callInterface) {
			}

			@Override
			public void transferCallFailed(CallInterface callInterface,
					MobileError error) {
			}
			
			@Override
			public void mediaAttributesChanged(final CallInterface call, 
					final MediaAttributes newMediaAttributes) {
				
				threadDispatcher.dispatchNotification(new Runnable() {
					
					@Override
					public void run() {
						getCallApplicationInterface().mediaAttributesChanged(call, newMediaAttributes);						
					}
				});
			}
			
			@Override
			public void callAdditionalInfoChanged(final CallInterface callInterface, final Map<String,String> additionalInfoMap) {
				
				threadDispatcher.dispatchNotification(new Runnable() {
					
					@Override
					public void run() {
						getCallApplicationInterface().callAdditionalInfoChanged(callInterface, additionalInfoMap);						
					}
				});
			}
		};
	}

	@Override
	public void createOutgoingCall(String toAddr,
			CallApplicationListener callApplicationListener, OutgoingCallCreateInterface outgoingCallCreateInterface) {

        // The destination also serves as the caller address, so both addresses of the call are the
        // same.
        createOutgoingCall(toAddr, toAddr, callApplicationListener, outgoingCallCreateInterface);
	}

	@Override
	public void createOutgoingCall(String fromAddr, String toAddr, CallApplicationListener callApplicationListener,
			OutgoingCallCreateInterface outgoingCallCreateInterface) {

		// No originator is passed, so AnonymousCall receives null for it.
		createOutgoingCall(null,fromAddr, toAddr, callApplicationListener, outgoingCallCreateInterface);
	}

	@Override
	public void createOutgoingCall(final String orgnator,final String fromAddr, final String toAddr, final CallApplicationListener callApplicationListener,
			final OutgoingCallCreateInterface occi) {
		
		// With a null occi nothing is done, not even an error report, since there is nowhere to
		// send it.
		if(occi != null){

			if(fromAddr != null && toAddr != null && callApplicationListener != null){
				
				// Captured on the calling thread so that callCreated can be delivered back to it
				// once the task thread has built the call.
				final Looper newLooper = Looper.myLooper();
				
				threadDispatcher.dispatchTask(new Runnable() {
					
					@Override
					public void run() {
						
						// The new listener replaces the previous call's listener in callListener.
						// The callApplicationListener argument is only checked for null and is not
						// attached to the call, so events reach the application through
						// getCallApplicationInterface instead.
						callListener = createCallListener();
						
						/* ICE username and password must be empty in callme profile */
						Config.defaultICEPassword = "";
						// These are global Config values, so they stay empty for anything that
						// reads them later until something else sets them.
						Config.defaultICEUsername = "";

						/* Temporary call object constructed */
						final AnonymousCall call = new AnonymousCall(orgnator,fromAddr, toAddr, callListener);
						
						call.setCallerAddress(fromAddr);
						call.setCalleeAddress(toAddr);
						
						/* Voice only call */
						call.setVoiceEnabled(true);
						
						/* Add call to the active call list */
						addCall(call);
						// Set after addCall so that getActiveCall returns this call for later
						// unregistration results, even if addCall found it already listed.
						activeCall = call;
						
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
				// Reported synchronously on the caller's thread, unlike success. The originator is
				// not checked and may be null.
				occi.callCreationFailed(new MobileError(4011, "Orginator, terminator and callApplicationListener parameters can not be null"));
			}
		}
	}

	@Override
	public void createThreeWayCall(String callId,String creator,CallApplicationListener callApplicationListener,
			OutgoingCallCreateInterface outgoingCallCreateInterface) {
		
		LogManager.log(LogLevel.ERROR, TAG, "CallMeService does not support 3-way calls!");
		// Every three-way request fails at once with code 4005, and the call list is left
		// untouched.
		outgoingCallCreateInterface.callCreationFailed(new MobileError(4005, "CallMeService does not support 3-way calls!"));
	}

	public Context getContext() {
		return Globals.applicationContext;
	}

	@Override
	public void notificationAndroidServiceBinded() {
		
		// The flag is cleared before sending, so a repeated bind notification does not register a
		// second time.
		if(awaitingNotificationService) {
			LogManager.log(LogLevel.INFO, TAG,
					"NotificationServiceBinder is started..");

			awaitingNotificationService = false;
			
			sendRegistrationBroadcast();
		}
	}

	protected void sendRegistrationBroadcast() {

		// Publishes {"notificationMessage":{"eventType":"registerAnonym"}} on the task thread, to
		// the topic TopicMapper gives for that event type. A JSONException is only printed, so
		// nothing is published and no caller is told.
		threadDispatcher.dispatchTask(new Runnable() {
			
			@Override
			public void run() {
				
				JSONObject local = new JSONObject();
				JSONObject notification = new JSONObject();
				try {
					notification.put("eventType", "registerAnonym");
					local.put("notificationMessage", notification);
					NotificationEngine.getInstance().publishMessage(TopicMapper.getInstance().getTopicNameForEventType("registerAnonym"),new NotificationData(local));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same effect as sendRegistrationBroadcast, under the registration-process name.
	 */
	protected void startRegistrationProcess() {
		sendRegistrationBroadcast();
	}

	public void startUnregistrationProcess() {
		
		// Mirrors sendRegistrationBroadcast with eventType unregisterAnonym; on a JSONException it
		// prints the trace and publishes nothing.
		threadDispatcher.dispatchTask(new Runnable() {
			
			@Override
			public void run() {
				
				JSONObject local = new JSONObject();
				JSONObject notification = new JSONObject();
				try {
					notification.put("eventType", "unregisterAnonym");
					local.put("notificationMessage", notification);
					NotificationEngine.getInstance().publishMessage(TopicMapper.getInstance().getTopicNameForEventType("unregisterAnonym"),new NotificationData(local));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void unregisterFailed() {
		
		// Unregistration failure reaches the application as an end-call failure with code 4004 for
		// the active call, which is null if no call was ever created.
		final MobileException exception = new MobileException(4004, "Unable to end call");
		threadDispatcher.dispatchCallback(new Runnable() {
			
			@Override
			public void run() {
				getCallApplicationInterface().endCallFailed(getActiveCall(), new MobileError(exception));
			}
		});
	}

	@Override
	public void unregisterSucceeded() {
		
		// Unregistration success is what tells the application that the active call has ended.
		threadDispatcher.dispatchCallback(new Runnable() {
			
			@Override
			public void run() {
				getCallApplicationInterface().endCallSucceeded(getActiveCall());
				
			}
		});
	}
	
	protected AnonymousCall getActiveCall() {
		
		// Logs at INFO on every lookup, including those made by each unregistration callback.
		LogManager.log(LogLevel.INFO, TAG, "Active Call returned for anonymous Call");
		return activeCall;
	}
	

}
