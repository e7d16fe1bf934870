/*
 * Reads a notification payload from NotificationData into typed fields, like the other
 * notification models, and also gathers the optional callNotificationParams sub-object into a
 * CallNotificationParams. The constructor copies the top-level fields first, then the caller and
 * callee data if present, then builds SessionParams from the nested map, logging at TRACE around
 * the work. getReasonText forwards to that SessionParams, so callers do not have to reach into it.
 */
package com.ixroto.mobile.impl.services.call.models;

import com.ixroto.mobile.NotificationData;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;

import java.util.HashMap;

public class CallEndNotification {

	// property JSON keys
	private static final String STATUS_CODE_KEY = "statusCode";
	private static final String EVENT_TYPE_KEY = "eventType";
	private static final String EVENT_ID_KEY = "eventId";
	private static final String NOTIFICATION_CHANNEL_ID_KEY = "notificationChannelId";
	
	/**
	 * Key of the nested object whose three entries, named by the keys below, feed
	 * CallNotificationParams.
	 */
	private static final String CALL_NOTIFICATIONS_PARAM_KEY = "callNotificationParams";
	
	private static final String ACTIVE_KEY = "active";
	private static final String TIME_KEY = "time";
	private static final String SESSION_PARAM_KEY = "sessionParams";
	
	// callNotificationParams params JSON keys
	private static final String CALLER_DISPLAY_NUMBER_KEY = "callerDisplayNumber";
	private static final String CALLER_NAME_KEY = "callerName";
	private static final String CALLEE_DISPLAY_NUMBER_KEY = "calleeDisplayNumber";

	private static final String TAG = "CallEndNotification";

	// Properties
	private int statusCode;
	private String eventType;
	private String eventId;
	private String notificationChannelId;
	
	/**
	 * Stays null when the payload has no callNotificationParams entry, so callers of
	 * getCallNotificationParams must handle null.
	 */
	private CallNotificationParams callNotificationParams;
	
	private String active;
	private String time;
	private SessionParams sessionParams;

	/**
	 * Requires sessionParams to be present as a HashMap, because SessionParams reads from the map
	 * directly. A null map ends in NullPointerException and another type in ClassCastException.
	 */
	public CallEndNotification(NotificationData notificationData) {
		LogManager.log(Constants.LogLevel.TRACE, TAG, "initializing");
		
        setStatusCode(notificationData.getDataInt(STATUS_CODE_KEY));
        setEventType(notificationData.getDataString(EVENT_TYPE_KEY));
        setEventId(notificationData.getDataString(EVENT_ID_KEY));
        setNotificationChannelId(notificationData.getDataString(NOTIFICATION_CHANNEL_ID_KEY));
        setActive(notificationData.getDataString(ACTIVE_KEY));
        setTime(notificationData.getDataString(TIME_KEY));
        
        // Only the presence of the outer key is checked, and each of the three sub-values is read
        // separately by getSubDataString. A missing block is logged as a warning and construction
        // carries on.
        if(notificationData.existsData(CALL_NOTIFICATIONS_PARAM_KEY)){
            setCallNotificationParams(new CallNotificationParams(
            		notificationData.getSubDataString(CALL_NOTIFICATIONS_PARAM_KEY, CALLER_DISPLAY_NUMBER_KEY), 
            		notificationData.getSubDataString(CALL_NOTIFICATIONS_PARAM_KEY, CALLER_NAME_KEY), 
            		notificationData.getSubDataString(CALL_NOTIFICATIONS_PARAM_KEY, CALLEE_DISPLAY_NUMBER_KEY)));
        }
		else
			LogManager.log(Constants.LogLevel.WARNING, TAG, "call notifications data not found");

        // SessionParams
        setSessionParams(new SessionParams((HashMap<String, Object>) notificationData.getData(SESSION_PARAM_KEY)));
        
        LogManager.log(Constants.LogLevel.TRACE, TAG, "initialized");
    }

	public String getActive() {
		return this.active;
	}

	public CallNotificationParams getCallNotificationParams() {
		return this.callNotificationParams;
	}	
	
	public String getEventId() {
		return this.eventId;
	}

	public String getEventType() {
		return this.eventType;
	}

	public String getNotificationChannelId() {
		return this.notificationChannelId;
	}

	/**
	 * Delegates to the SessionParams built in the constructor, which turns an absent reasonText
	 * into an empty string. It throws NullPointerException only if setSessionParams was later
	 * given null.
	 */
	public String getReasonText() {
		return this.sessionParams.getReasonText();
	}
	
	public SessionParams getSessionParams() {
		return this.sessionParams;
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public String getTime() {
		return this.time;
	}

	public void setActive(String active) {
		this.active = active;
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

	public void setStatusCode(int code) {
		this.statusCode = code;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
