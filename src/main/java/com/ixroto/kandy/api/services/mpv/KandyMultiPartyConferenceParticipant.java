/*
 * Holds one conference participant's id, nickname, call duration and audio and video media states.
 * initFromJson fills it from a JSON object and toJson writes it back under the same keys, with the
 * two states nested in a call_state object. Both read and write key by key, so one bad or absent
 * key loses only that field.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**Holds participant info.*/
public class KandyMultiPartyConferenceParticipant implements IKandyMultiPartyConferenceParticipant, JsonConvertible {
	
	private static final String TAG = "KandyMultiPartyConferenceParticipant";
	private String mParticipantId;
	/**
	 * Seconds in the call, read from call_duration_in_seconds; it stays 0 on a new object when
	 * that key is absent.
	 */
	private int mCallDuration;
	private String mNickName;
	private KandyMultiPartyConferenceParticipantCallMediaState mVideoState;
	private KandyMultiPartyConferenceParticipantCallMediaState mAudioState;
	
	/**Create participant object.*/
	public KandyMultiPartyConferenceParticipant() {
		super();
	}

	/**
	 * Create participant object.
	 *
	 * @param aParticipantId the participant id
	 */
	public KandyMultiPartyConferenceParticipant(String aParticipantId) {
		this.mParticipantId = aParticipantId;
	}

	@Override
	public KandyMultiPartyConferenceParticipantCallMediaState getAudioState() {
		return mAudioState;
	}

	@Override
	public int getCallDuration() {
		return mCallDuration;
	}

	@Override
	public String getNickName() {
		return mNickName;
	}

	@Override
	public String getParticipantId() {
		return mParticipantId;
	}

	@Override
	public KandyMultiPartyConferenceParticipantCallMediaState getVideoState() {
		return mVideoState;
	}

	@Override
	public void initFromJson(JSONObject json) {
		// Each key has its own try block: a missing or mistyped key throws from getString or
		// getInt, is logged, and leaves only that field as it was.
		try {
			mParticipantId = json.getString("participant_id");
		} catch (Exception e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}
		
		try {
			mNickName = json.getString("participant_nick_name");
		} catch (Exception e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}
		
		try {
			mCallDuration = json.getInt("call_duration_in_seconds");
		} catch (Exception e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}
		
		// Both states are reset to NONE before call_state is read, so a missing call_state or
		// state key gives NONE rather than null or a value from an earlier parse; fromString also
		// maps unknown text such as "muted" to NONE.
		try {
			mAudioState = KandyMultiPartyConferenceParticipantCallMediaState.NONE;
			mVideoState = KandyMultiPartyConferenceParticipantCallMediaState.NONE;
			
			JSONObject state = json.getJSONObject("call_state");
			if (state.has("audio_state")) {
				mAudioState = KandyMultiPartyConferenceParticipantCallMediaState.fromString(state.getString("audio_state"));
			}
			if (state.has("video_state")) {
				mVideoState = KandyMultiPartyConferenceParticipantCallMediaState.fromString(state.getString("video_state"));
			}
			
		} catch (Exception e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
	    
	    try {
	    	// org.json's put removes the key when the value is null, so a participant with no id
	    	// or nickname yields JSON without that key.
	    	json.put("participant_id", mParticipantId);
		} catch (JSONException e) {
			KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage());
		}
	    
	    try {
	    	json.put("participant_nick_name", mNickName);
		} catch (JSONException e) {
			KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage());
		}
	    
	    try {
	    	json.put("call_duration_in_seconds", mCallDuration);
		} catch (JSONException e) {
			KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage());
		}
	    
	    // The states are nested under call_state to mirror initFromJson; the enums are stored as
	    // objects and print through their toString, so INCOMING_AND_OUTGOING appears as
	    // incoming_outgoing.
	    JSONObject callState = new JSONObject();
	    
	    try {
			callState.put("audio_state", mAudioState);
		} catch (JSONException e) {
			KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage());
		}
	    
	    try {
			callState.put("video_state", mVideoState);
		} catch (JSONException e) {
			KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage());
		}
	    
		try {
	    	json.put("call_state", callState);
		} catch (JSONException e) {
			KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage());
		}
		
		return json;
	}

	@Override
	public String toString() {
		return "KandyMultiPartyConferenceParticipant [mParticipantId=" + mParticipantId
				+ ", mCallDuration=" + mCallDuration + ", mNickName="
				+ mNickName + ", mAudioState=" + mAudioState + ", mVideoState="
				+ mVideoState + "]";
	}
}
