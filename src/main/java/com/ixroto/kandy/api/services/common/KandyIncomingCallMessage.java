/*
 * Incoming call event that adds the SDP body to the common call fields. When the SDP is a JSON
 * object, it takes session data from the notification message's session parameters, replacing any
 * top-level value. Events are ordered by their UTC-corrected timestamp and expire 30 seconds after
 * it.
 */
package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventType2;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyIncomingCallMessage extends KandyCallEvent implements Comparable<KandyIncomingCallMessage> {
	private static final String TAG = "KandyIncomingCallMessage";
	
	/* SDP body */
	private String mSDP;
	

	/* KandyIncomingCallMessage Constructor */
	public KandyIncomingCallMessage() {
	}

	@Override
	public void initFromJson(JSONObject jsonObject) {
		super.initFromJson(jsonObject);
		try {
			mSDP = jsonObject.getString("sdp");
		} catch (JSONException e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}
		
		try {
			// If any level of sdp.notificationMessage.sessionParams.sessionData is missing, this
			// is logged and the session data set by the base parse is kept.
			JSONObject sdpObject = jsonObject.getJSONObject("sdp");
			JSONObject notificationMessageObj = sdpObject.getJSONObject("notificationMessage");
			JSONObject sessionParamObj = notificationMessageObj.getJSONObject("sessionParams");

            String sessionData = sessionParamObj.getString("sessionData");
            KandyLog.d(TAG, "initFromJson: session data  "+sessionData);
            setSessionData(sessionData);
		} catch (JSONException e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}

	}

	/**
	 * SDP content
	 * @return String SDP
	 */
	public String getSDP() {
		return mSDP;
	}

	@Override
	public EventType2 getEventType() {
		return EventType2.INCOMING_CALL;
	}

	public boolean isExpired() {
		KandyLog.d(TAG, "KandyIncomingCallMessage[INCOMING_CALL_VALIDITY_PERIOD=30000]");
		// Expired once the current time is more than 30000 ms past the corrected timestamp; e.g.
		// corrected 10000 and now 40000 is not expired, while now 40001 is expired.
		boolean expired = (System.currentTimeMillis() - (getUTCCorrectionTimestemp() + 30000L)) > 0;
		return expired;
	}

	/**
	 * SDP content
	 * @param sdp String SDP
	 */
	public void setSDP(String sdp) {
		mSDP = sdp;
	}

	@Override
	public int compareTo(KandyIncomingCallMessage other)
	{
		// The sign of the long difference gives the order; the cast to int keeps that sign only
		// for differences within the int range, about 24.8 days in milliseconds.
		return (int) (this.getUTCCorrectionTimestemp() - other.getUTCCorrectionTimestemp());  
	}

	@Override
	public int hashCode() {
		// Adds the session's current correction to the raw timestamp on every call, so the hash
		// changes if that correction changes.
		return Long.valueOf(this.timestamp + Kandy.getSession().getUTCTimestampCorrection()).hashCode();
	}

	@Override
	public String toString(){
		// Shows only the call ID and the SDP, or "no SDP" when it is null.
		String s = "KandyIncomingCallMessage [mCallId=" + getCallId();
		if(mSDP != null)
			s += " SDP :" + mSDP + "]";
		else
			s += " no SDP]";
		return s;
	}
}
