/*
 * Unpacks a NotificationData payload for an incoming call into typed fields and three parameter
 * objects. The constructor reads the top-level values by key, then reads caller and callee details
 * from the callNotificationParams section. It reads session data and actions from the
 * callDispositionParams section and hands the raw sessionParams map to SessionParams. IncomingCall
 * later reads caller name and numbers, SDP, call id and custom headers from these objects. The
 * setters are public, so any field can be replaced after construction.
 */
package com.ixroto.mobile.impl.services.call;

import com.ixroto.mobile.NotificationData;
import com.ixroto.mobile.impl.services.call.models.CallDispositionParams;
import com.ixroto.mobile.impl.services.call.models.CallNotificationParams;
import com.ixroto.mobile.impl.services.call.models.SessionParams;

import java.util.HashMap;

/**
 * The incoming call notification class is the notification that is received from the REST core on the application.
 * The notification class has methods to set and get values for all the parameters in the incoming call notification.
 */
public class IncomingCallNotification {

	// ==========================================================================================
	// Constants
	// ==========================================================================================
	private static final String STATUS_CODE_KEY = "statusCode";
	/**
	 * The first six keys are read from the top level of the payload. The keys from
	 * callerDisplayNumber to actions name fields inside the nested sections, and the last three
	 * name the sections themselves.
	 */
	private static final String EVENT_TYPE_KEY = "eventType";
	private static final String EVENT_ID_KEY = "eventId";
	private static final String NOTIFICATION_CHANNEL_ID_KEY = "notificationChannelId";
	private static final String ACTIVE_KEY = "active";
	private static final String TIME_KEY = "time";
	private static final String CALLER_DISPLAY_NUMBER_KEY = "callerDisplayNumber";
	private static final String CALLER_NAME_KEY = "callerName";
	private static final String CALLEE_DISPLAY_NUMBER_KEY = "calleeDisplayNumber";
	private static final String SESSION_DATA_KEY = "sessionData";
	private static final String ACTIONS_KEY = "actions";
	private static final String CALL_NOTIFICATIONS_PARAM_KEY = "callNotificationParams";
	private static final String CALL_DISPOSITION_PARAM_KEY = "callDispositionParams";
	private static final String SESSION_PARAM_KEY = "sessionParams";

	
	// ==========================================================================================
	// Private Fields
	// ==========================================================================================
	private int statusCode;
	private String eventType;
	private String eventId;
	private String notificationChannelId;
	private String active;
	private String time;

	private CallNotificationParams callNotificationParams;
	private CallDispositionParams callDispositionParams;
	private SessionParams sessionParams;

	
	// ==========================================================================================
	// Constructor
	// ==========================================================================================
	public IncomingCallNotification(NotificationData notificationData) {


	    String callerDisplayNumber = null;
	    String callerName = null;
	    String calleeDisplayNumber = null;
	    String sessionData = null;
	    String actions = null;

		// The status code is the only top-level value read as an int; the rest are read as
		// strings.
		setStatusCode(notificationData.getDataInt(STATUS_CODE_KEY));
		setEventType(notificationData.getDataString(EVENT_TYPE_KEY));
		setEventId(notificationData.getDataString(EVENT_ID_KEY));
		setNotificationChannelId(notificationData.getDataString(NOTIFICATION_CHANNEL_ID_KEY));
		setActive(notificationData.getDataString(ACTIVE_KEY));
		setTime(notificationData.getDataString(TIME_KEY));

        // getSubDataString takes the section key first and the field key second.
        callerDisplayNumber = notificationData.getSubDataString(CALL_NOTIFICATIONS_PARAM_KEY, CALLER_DISPLAY_NUMBER_KEY);
        callerName = notificationData.getSubDataString(CALL_NOTIFICATIONS_PARAM_KEY, CALLER_NAME_KEY);
        calleeDisplayNumber = notificationData.getSubDataString(CALL_NOTIFICATIONS_PARAM_KEY, CALLEE_DISPLAY_NUMBER_KEY);
        // The argument order is caller number, caller name, then callee number.
        CallNotificationParams callNotificationParams =  new CallNotificationParams(callerDisplayNumber,
                callerName,
                calleeDisplayNumber);
        setCallNotificationParams(callNotificationParams);

        // This sessionData comes from the disposition section. IncomingCall takes its call id from
        // the session params instead.
        sessionData = notificationData.getSubDataString(CALL_DISPOSITION_PARAM_KEY, SESSION_DATA_KEY);
        actions = notificationData.getSubDataString(CALL_DISPOSITION_PARAM_KEY, ACTIONS_KEY);


        CallDispositionParams callDispositionParam = new CallDispositionParams(sessionData, actions);
        setCallDispositionParams(callDispositionParam);

		// The section is cast to HashMap without a check, so a section held as another Map type
		// throws ClassCastException here. An absent section casts to null and is passed on to
		// SessionParams as null.
		HashMap<String, Object> map = (HashMap<String, Object>) notificationData.getData(SESSION_PARAM_KEY);
		SessionParams sessionParams = new SessionParams(map);
		setSessionParams(sessionParams);



	}

	// ==========================================================================================
	// Public methods
	// ==========================================================================================
	public String getActive() {

		return active;
	}

	public CallDispositionParams getCallDispositionParams() {

		return callDispositionParams;
	}

	public CallNotificationParams getCallNotificationParams() {

		return callNotificationParams;
	}

	public String getEventId() {

		return eventId;
	}

	public String getEventType() {

		return eventType;
	}

	public String getNotificationChannelId() {

		return notificationChannelId;
	}

	/**
	 * IncomingCall reads SDP, session data and custom SIP headers from this object.
	 */
	public SessionParams getSessionParams() {
		return sessionParams;
	}

	public int getStatusCode() {

		return statusCode;
	}

	public String getTime() {

		return time;
	}

	
	/**
	 * The constructor fills every field through these setters, so anything added to a setter also
	 * applies to parsing.
	 */
	public void setActive(String active) {

		this.active = active;
	}


	public void setCallDispositionParams(CallDispositionParams callDispositionParams) {

		this.callDispositionParams = callDispositionParams;
	}


	public void setCallNotificationParams(CallNotificationParams callNotificationParams) {

		this.callNotificationParams = callNotificationParams;
	}


	public void setEventId(String eventId) {

		this.eventId = eventId;
	}


	public void setEventType(String eventType) {

		this.eventType = eventType;
	}


	public void setNotificationChannelId(String notificationChannelId) {

		this.notificationChannelId = notificationChannelId;
	}


	public void setSessionParams(SessionParams sessionParams) {

		this.sessionParams = sessionParams;
	}


	public void setStatusCode(int statusCode) {

		this.statusCode = statusCode;
	}


	public void setTime(String time) {

		this.time = time;
	}

}
