package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventType2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provide data of KandyMultiPartyConferenceParticipantNameChanged event.
 */
public class KandyMultiPartyConferenceParticipantNameChanged extends KandyMultiPartyConferenceEvent {

	/**
	 * TAG is used only for log lines from this class.
	 */
	private static final String TAG = "KandyMultiPartyConferenceParticipantNameChanged";
	String mNewName;
	
	public KandyMultiPartyConferenceParticipantNameChanged(){
		
	}
	
	/**
	 * Get the event type
	 * 
	 * @see EventType2
	 * @return EventType2 event type
	 */
	@Override
	public EventType2 getEventType() {
		
		return EventType2.CONFERENCE_PARTICIPANT_NAME_CHANGE;
	}
	
	/**
	 * Get nick name of the participant.
	 * @return String nickname.
	 */
	public String getNewName(){
		
		return mNewName;
	}
	
	/**
	 * initializing the object from JSONObject
	 * 
	 * @param json - event json object
	 */
	@Override
	public void initFromJson(JSONObject json){
		
		// Base fields are filled first, so a missing nickname never stops them from being set.
		super.initFromJson(json);
		
		try {
			// The new name comes from the "nickname" key. If that key is absent, the error is
			// logged and mNewName keeps its previous value, which is null on a fresh object.
			mNewName = json.getString("nickname");
		} catch (JSONException e) {
			KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage(), e);
		}
		
	}
	
	@Override
	public String toString() {
		return super.toString() + " [mNewName=" + mNewName + "]";
	}
	
}
