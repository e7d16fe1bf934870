package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds participant action params.
 */
public class KandyMultiPartyConferenceParticipantActionParmas implements JsonConvertible {
	
	private static final String TAG = "KandyMultiPartyConferenceParticipantActionParmas";
	private String mParticipantId;
	private KandyMultiPartyConferenceActionType mActionType;
	
	/**
	 * Creates participant action with params.
	 *
	 * @param aParticipantId the participant id
	 * @param aAction the action
	 */
	public KandyMultiPartyConferenceParticipantActionParmas(String aParticipantId, KandyMultiPartyConferenceActionType aAction) {
		super();
		this.mParticipantId = aParticipantId;
		this.mActionType = aAction;
	}

	/**
	 * Reads nothing; the fields change only through the constructor and the setters.
	 */
	@Override
	public void initFromJson(JSONObject json) {
		
	}

	/**
	 * Sets the action type.
	 *
	 * @param aActionType the new action type
	 */
	public void setActionType(KandyMultiPartyConferenceActionType aActionType) {
		this.mActionType = aActionType;
	}

	/**
	 * Sets the participant id.
	 *
	 * @param aParicipantId the new participant id
	 */
	public void setParticipantId(String aParicipantId) {
		this.mParticipantId = aParicipantId;
	}

	@Override
	public JSONObject toJson() {
		// Both fields are written even if unset; a null participant id or action removes that key,
		// so the output can lack either.
		JSONObject json = new JSONObject();
	    
	    try {
	    	json.put("participant_id", mParticipantId);
		} catch (JSONException e) {
			KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage());
		}
	    
	    try {
	    	// The action is written as the enum object, which JSONObject turns into text through
	    	// its toString.
	    	json.put("action", mActionType);
		} catch (JSONException e) {
			KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage());
		}
		
		return json;
	}

	@Override
	public String toString() {
		return "ParticipantActionParmas [ParticipantId=" + mParticipantId
				+ ", ActionType=" + mActionType + "]";
	}
}
