/*
 * Combines a conference room, the call duration, participants, administrator ids and optional
 * invitees, and maps them to and from a single JSON object. The room keeps its keys under
 * "conference_details" in that object, and the other sections sit next to it at the top level.
 * Each section is parsed and written in its own try block, so a bad section is logged and skipped
 * without affecting the rest.
 */
package com.ixroto.kandy.api.services.mpv;

import android.text.TextUtils;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KandyMultiPartyConferenceRoomDetails implements IKandyMultiPartyConferenceRoomDetails, JsonConvertible {

	private static final String TAG = "KandyMultiPartyConferenceRoomDetails";
	List<IKandyMultiPartyConferenceParticipant> mParticipants;
	KandyMultiPartyConferenceRoom mConferenceRoom;
	int mCallDuration;
	List<String> mAdministrators;
	private KandyMultiPartyConferenceInvitees mInvitees;

	public KandyMultiPartyConferenceRoomDetails() {
		mConferenceRoom = new KandyMultiPartyConferenceRoom();
		mParticipants = new ArrayList<IKandyMultiPartyConferenceParticipant>();
		mInvitees = null;
		mAdministrators = new ArrayList<String>();
	}

	@Override
	public List<String> getAdministrators() {

		return mAdministrators;
	}

	@Override
	public int getCallDuration() {
		return mCallDuration;
	}

	@Override
	public KandyMultiPartyConferenceRoom getConferenceRoom() {
		return mConferenceRoom;
	}

	public KandyMultiPartyConferenceInvitees getInvitees() {
		return mInvitees;
	}

	@Override
	public List<IKandyMultiPartyConferenceParticipant> getParticipants() {
		return mParticipants;
	}

	@Override
	public void initFromJson(JSONObject json) {

		// A fresh room is made on each parse so that fields from an earlier parse cannot survive;
		// the room reads its own "conference_details" key from the same top-level object.
		mConferenceRoom = new KandyMultiPartyConferenceRoom();
		mConferenceRoom.initFromJson(json);

		try {
			// If the key is missing the duration keeps its previous value, which is 0 on a new
			// object.
			mCallDuration = json.getInt("call_duration_in_seconds");
		} catch (Exception e) {
			KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage());
		}

		// The list is cleared before parsing. A missing array leaves it empty, and a bad element
		// stops the loop: with three items and the second malformed, only the first is kept.
		mParticipants.clear();
		try {
			JSONArray arr = json.getJSONArray("participants");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject itemObj = arr.getJSONObject(i);
				KandyMultiPartyConferenceParticipant part = new KandyMultiPartyConferenceParticipant();
				part.initFromJson(itemObj);
				mParticipants.add(part);
			}
		} catch (Exception e) {
			KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage());
		}

		// Each administrator entry is an object holding "participant_id"; entries whose id is
		// empty are skipped, and a bad entry drops that entry and every one after it.
		mAdministrators.clear();
		try {
			JSONArray arr = json.getJSONArray("administrators");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject itemObj = arr.getJSONObject(i);
				String admin = itemObj.getString("participant_id");
				if (!TextUtils.isEmpty(admin)) {

					mAdministrators.add(admin);
				}
			}
		} catch (Exception e) {
			KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage());
		}

		try {
			JSONObject inviteesJson = json.getJSONObject("invitees");
			// An existing invitees object is reused, and a new one is made only the first time
			// invitees appear; if the key is absent, the previous value stays, which is null on a
			// new object.
			if(mInvitees == null) {
				mInvitees = new KandyMultiPartyConferenceInvitees();
			}
			mInvitees.initFromJson(inviteesJson);

			
		} catch (Exception e) {
			KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage());
		}
	}

	/**
	 * The list reference is stored as given, so a later initFromJson clears and refills that same
	 * list in place.
	 */
	public void setAdministrators(List<String> administrators) {

		this.mAdministrators = administrators;
	}

	public void setCallDuration(int callDuration) {
		this.mCallDuration = callDuration;
	}

	public void setConferenceRoom(KandyMultiPartyConferenceRoom conferenceRoom) {
		this.mConferenceRoom = conferenceRoom;
	}
	
	public void setInvitees(KandyMultiPartyConferenceInvitees mInvitees) {
		this.mInvitees = mInvitees;
	}

	public void setParticipants(List<IKandyMultiPartyConferenceParticipant> participants) {
		this.mParticipants = participants;
	}

	@Override
	public JSONObject toJson() {

		// Output starts from the room's JSON, so "conference_details" and the keys below end up
		// side by side in one object.
		JSONObject des = mConferenceRoom.toJson();
		try {
			des.put("call_duration_in_seconds", mCallDuration);
		} catch (JSONException e) {
			KandyLog.w(TAG,"toJson:  " + e.getLocalizedMessage());
		}

		try {
			JSONArray arr = new JSONArray();
			for (int i = 0; i < mParticipants.size(); i++) {
				// Each participant must be a KandyMultiPartyConferenceParticipant for this cast;
				// only JSONException is caught around the loop.
				KandyMultiPartyConferenceParticipant part = (KandyMultiPartyConferenceParticipant) mParticipants.get(i);
				arr.put(part.toJson());
			}
			des.put("participants", arr);
		} catch (JSONException e) {
			KandyLog.w(TAG,"toJson:  " + e.getLocalizedMessage());
		}
		
		try {
			if(mInvitees != null){
				JSONObject inviteesJson = mInvitees.toJson();
				// The invitees JSON comes wrapped under an "invitees" key, so the inner object is
				// taken out to avoid nesting it twice; if that key is missing, the warning is
				// logged and invitees are left out.
				des.put("invitees", inviteesJson.getJSONObject("invitees"));
			}
		} catch (JSONException e) {
			KandyLog.w(TAG,"toJson:  " + e.getLocalizedMessage());
		}

		try {
			JSONArray arr = new JSONArray();
			for (int i = 0; i < mAdministrators.size(); i++) {
				String admin = mAdministrators.get(i);
				JSONObject itemObj = new JSONObject();
				// Each id is written as {"participant_id": id}, the same shape initFromJson reads
				// back.
				itemObj.put("participant_id", admin);
				arr.put(itemObj);
			}
			des.put("administrators", arr);
		} catch (JSONException e) {
			KandyLog.w(TAG,"toJson:  " + e.getLocalizedMessage());
		}

		return des;
	}

	@Override
	public String toString() {
		return "KandyMultiPartyConferenceRoomDetails [mConferenceRoom= " + mConferenceRoom + ", mCallDuration= " + mCallDuration + ", mParticipants= "
				+ mParticipants + ", mAdministrators= " + mAdministrators + " ]";
	}

}
