/*
 * Event of type WAITING_VOICE_MAIL carrying four mailbox counters read from the keys "unread",
 * "total", "new" and "stored" of the event JSON.
 */
package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventBase;
import com.ixroto.kandy.core2.EventType2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Waiting voice mail event with the message counters of the mailbox
 */
public class KandyWaitingVoiceMailMessage extends EventBase {


    
	private static final String TAG = "KandyWaitingVoiceMailMessage";

	private int numOfUnreadMessages;

	private int totalMessages;

	private int newMessages;

	private int storedMessages;

	@Override
	public EventType2 getEventType() {
		return EventType2.WAITING_VOICE_MAIL;
	}

	public int getNewMessages() {
		return this.newMessages;
	}

	public int getNumOfUnreadMessages() {
		return this.numOfUnreadMessages;
	}

	public int getStoredMessages() {
		return this.storedMessages;
	}

	public int getTotalMessages() {
		return this.totalMessages;
	}

	@Override
	public void initFromJson(/* @ nullable */JSONObject json) {
        // A null argument returns before super.initFromJson, so this call sets neither the base
        // event fields nor the counters.
        if (json == null) {
            KandyLog.e(TAG, "initFromJson:  json data = null ");
            return;
    }

		super.initFromJson(json);

        // Each counter is read on its own, so a missing or non-integer key logs an error and keeps
        // that counter at its prior value, 0 on a new event.
        try {
            this.numOfUnreadMessages = json.getInt("unread");
        } catch (JSONException e) {
            KandyLog.e(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            this.totalMessages = json.getInt("total");
        } catch (JSONException e) {
            KandyLog.e(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            this.newMessages = json.getInt("new");
        } catch (JSONException e) {
            KandyLog.e(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            this.storedMessages = json.getInt("stored");
        } catch (JSONException e) {
            KandyLog.e(TAG, "initFromJson:  " + e.getLocalizedMessage() , e);
        }
	}

}
