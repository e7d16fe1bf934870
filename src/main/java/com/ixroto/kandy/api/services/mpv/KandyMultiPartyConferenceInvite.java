package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.core2.EventType2;

import org.json.JSONObject;

/***
 * Kandy Multi Party Video event: KandyMultiPartyConferenceInvite
 */
public class KandyMultiPartyConferenceInvite extends KandyMultiPartyConferenceEvent {
	
	/**
	 * The room is parsed from the same top-level JSON as the event, not from a nested key, and
	 * each call replaces any earlier room.
	 */
	private static final String TAG = "KandyMultiPartyConferenceInvite";
	private KandyMultiPartyConferenceRoom mRoom;
	
	@Override
	public EventType2 getEventType() {
		return EventType2.CONFERENCE_INVITE;
	}
	
	/**
	 * Get room which invite the user.
	 * @return - room info
	 */
	public KandyMultiPartyConferenceRoom getRoom() {
		return mRoom;
	}
	
	@Override
	public void initFromJson(JSONObject json) {
		super.initFromJson(json);
		
		mRoom = new KandyMultiPartyConferenceRoom();
		// Parse room details.
		mRoom.initFromJson(json);
	}
}
