package com.ixroto.kandy.api.services.calls;

import com.ixroto.kandy.api.services.common.KandyResponseListener;

import java.util.List;

/**
 * This interface exposes features and properties to control and manipulate calls (inbound and
 * outbound).<br>
 * The call service performs call creation and
 * holds a list of references to all of the (still active) calls, using the {@link IKandyCall} and
 * {@link IKandyIncomingCall} interface.
 */
public interface IKandyCallService {
	
	/**
	 * Use to create new voip call instance that will be the initiating party of this call.
	 * This method will create the call.<br>
	 * 
	 *
	 * @param from         the local party for this call.
	 * @param to           the call target (callee). See {@link KandyRecord} for specific
	 *                     implementation details based on the call type.
	 * @param callOptions  call options. Can be: {@link KandyOutgingVoipCallOptions#START_CALL_WITHOUT_VIDEO},
	 *                     {@link KandyOutgingVoipCallOptions#START_CALL_WITH_VIDEO} or {@link KandyOutgingVoipCallOptions#AUDIO_ONLY_CALL}
	 *                     .
	 *
	 * @return the new outgoing voip call instance.
	 */
	public IKandyOutgoingCall createVoipCall(KandyRecord from, KandyRecord to, KandyOutgingVoipCallOptions callOptions);
	
	/**
	 * Use to create new <b>SIP trunk</b> call instance that will be the initiating party of this call.
	 * This method will create the call.<br>
	 * 
	 *
	 * @param from         the local party for this call.
	 * @param to           the call target (callee). <br>
	 *                     To set a SIP trunk as Callee, provide the Callee value in the following format:<br>
	 *                     "sip:&lt;E.164 number&gt;@&lt;sip domain&gt;"<br>
	 *
	 * @return the new outgoing call instance.
	 */
	public IKandyOutgoingCall createSIPTrunkCall(KandyRecord from, KandyRecord to);
	
	/**
	 * Use to create new <b>PSTN</b> call instance that will be the initiating party of this call.
	 * This method will create the call.<br>
	 * 
	 *
	 * @param from         the local party for this call.
	 * @param callerId     the callerId to show to the remote party.
	 * @param callOptions  call options:<br>
	 *                     {@link KandyOutgoingPSTNCallOptions#NONE} (for default use cases),<br>
	 *                     {@link KandyOutgoingPSTNCallOptions#BLOCKED} (for blocked caller id records).
	 *
	 * @return the new outgoing PSTN call instance. <b>Note: the null object check <b>must be</b> verified!</b>
	 */
	public IKandyOutgoingCall createPSTNCall(KandyRecord from, String callerId, KandyOutgoingPSTNCallOptions callOptions);

	/**
	 * Gets the list of active calls handled by this call service.<br>
	 *
	 * @return The list of active calls handled by this call service.
	 *         If the exception occurred then the return value is null.
	 *
	 */
	public List<IKandyCall> getCalls();

	/**
	 * Adds a notification listener to this service.<br>
	 * For more info see {@link KandyCallServiceNotificationListener}.
	 *
	 * @param listener  the listener to register as call notification listener.<br>
	 *                  Make sure to unregister the listener when the call notification from this service is not
	 *                  required, using
	 *                  {@link #unregisterNotificationListener(KandyCallServiceNotificationListener)}.
	 */
	public void registerNotificationListener(KandyCallServiceNotificationListener listener);

	/**
	 * Removes a notification listener from this call service. See {@link KandyCallServiceNotificationListener} and
	 * {@link #registerNotificationListener(KandyCallServiceNotificationListener)}.
	 *
	 * @param listener  the listener to remove from the notification call listeners list.
	 */
	public void unregisterNotificationListener(KandyCallServiceNotificationListener listener);

	/**
	 * Gets the Call Settings.
	 *
	 * @return the call settings.
	 */
	public KandyCallSettings getSettings();

	/**
	 * Allow to associate new DID (Direct Inward Dialing) (phone number) to the current user.<br>
	 * The did for assignment can be get with {@link IKandyBillingService#getUserCredit(KandyUserCreditResponseListener)}.
	 *
	 * @param computedNumberAsPerNationalDialPlan the did in the form of string.<br>
	 * @param listener                            the listener to watch events of associate did request.
	 *                                            {@link KandyResponseListener#onRequestSucceeded()} and {@link KandyResponseListener#onErrorOccurred(int, String)}
	 */
	public void associateDID(String computedNumberAsPerNationalDialPlan, KandyResponseListener listener);

	/**
	 * Allow to dissociate a DID (Direct Inward Dialing) (phone number) from the current user.<br>
	 *
	 * @param computedNumberAsPerNationalDialPlan the did in the form of string.<br>
	 * @param listener                            the listener to watch events of dissociate did request.
	 *                                            {@link KandyResponseListener#onRequestSucceeded()} and {@link KandyResponseListener#onErrorOccurred(int, String)}
	 */
	public void disassociateDID(String computedNumberAsPerNationalDialPlan, KandyResponseListener listener);   
	
	/**
	 * Set video call image orientation. This method must be called while video call in progress. 
	 */
	
	public void rotateCameraOrientationToPosition(KandyVideoCallImageOrientation position);
	
	/**
	 * Returns whether GSM call is in progress.
	 */
	
	public boolean isInGSMCall();
	
}
