/*
 * Copies a notification payload from NotificationData into typed fields by fixed JSON keys and
 * wraps the nested sessionParams map in SessionParams. It reads the same keys in the same order as
 * the ring, cancel and update notification models, but this constructor has no TRACE logging of
 * its own. All fields stay mutable through the setters.
 */
package com.ixroto.mobile.impl.services.call.models;

import com.ixroto.mobile.NotificationData;

import java.util.HashMap;

public class CallSessionNotification {

	// property JSON keys
	private static final String STATUS_CODE_KEY = "statusCode";
	private static final String EVENT_TYPE_KEY = "eventType";
	private static final String EVENT_ID_KEY = "eventId";
	private static final String NOTIFICATION_CHANNEL_ID_KEY = "notificationChannelId";
	private static final String ACTIVE_KEY = "active";
	private static final String TIME_KEY = "time";
	private static final String SESSION_PARAM_KEY = "sessionParams";	
	
	// Properties
	private int statusCode;
	private String eventType;
	private String eventId;
	private String notificationChannelId;
	
	private String active;
	private String time;
	private SessionParams sessionParams;
	
	/**
	 * The session parameters are not optional here. The sessionParams entry must be a HashMap,
	 * because SessionParams dereferences it and a null map throws NullPointerException.
	 */
	public CallSessionNotification(NotificationData notificationData) {

		setStatusCode(notificationData.getDataInt(STATUS_CODE_KEY));
        setEventType(notificationData.getDataString(EVENT_TYPE_KEY));
        setEventId(notificationData.getDataString(EVENT_ID_KEY));
        setNotificationChannelId(notificationData.getDataString(NOTIFICATION_CHANNEL_ID_KEY));
        setActive(notificationData.getDataString(ACTIVE_KEY));
        // time is stored as the raw payload string; no date parsing happens.
        setTime(notificationData.getDataString(TIME_KEY));

        // SessionParams       
        setSessionParams(new SessionParams((HashMap<String, Object>) notificationData.getData(SESSION_PARAM_KEY)));
    }

	public String getActive() {
		return this.active;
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
	 * Returns the field itself rather than a copy, so changes made through its setters are seen by
	 * every holder of this notification.
	 */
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
