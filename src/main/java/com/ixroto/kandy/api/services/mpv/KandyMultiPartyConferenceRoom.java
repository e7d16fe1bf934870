/*
 * Holds one conference room's access details (conference id, IP access number, PSTN number, pin
 * code and invite method) and converts them to and from a JSON object that nests them under
 * "conference_details". initFromJson reads each key in its own try block, so a missing key is
 * logged and skipped while the other fields still load, and toJson writes the same five keys back
 * in the same nesting. initFromString only parses text and hands the result to initFromJson.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyMultiPartyConferenceRoom implements JsonConvertible {

	private static final String TAG = "KandyMultiPartyConferenceRoom";
	private String mRoomNumber;
	private String mRoomPinCode;
	private String mRoomPSTNNumber;
	private String mConferenceId;
	private KandyMultiPartyConferenceInviteMethod mInviteMethod;

	public KandyMultiPartyConferenceRoom() {
		// CHAT is the starting value, and initFromJson replaces it only with CALL, so an absent or
		// other invite_method keeps CHAT; toJson and toString call getName on this field, so it
		// has to stay non-null.
		mInviteMethod = KandyMultiPartyConferenceInviteMethod.CHAT; // default
																	// value
	}

	public String getConferenceId() {
		return mConferenceId;
	}

	public KandyMultiPartyConferenceInviteMethod getInviteMethod() {
		return mInviteMethod;
	}

	/**
	 * @return the mRoomNumber
	 */
	public String getRoomNumber() {
		return mRoomNumber;
	}

	/**
	 * @return the mRoomPSTNNumber
	 */
	public String getRoomPSTNNumber() {
		return mRoomPSTNNumber;
	}

	/**
	 * @return the mRoomPinCode
	 */
	public String getRoomPinCode() {
		return mRoomPinCode;
	}

	@Override
	public void initFromJson(JSONObject json) {

		try {
			// If "conference_details" is absent or is not an object, org.json throws here, the
			// outer catch logs a warning and no field is changed.
			JSONObject conferenceDetails = json.getJSONObject("conference_details");

			if (conferenceDetails != null) {
				// Each key gets its own try, so a missing key leaves just that field as it was
				// (null on a new object) and parsing moves on to the next key.
				try {
					mConferenceId = conferenceDetails.getString("conference_id");
				} catch (Exception e) {
					KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage());
				}

				try {
					mRoomNumber = conferenceDetails.getString("ip_access");

				} catch (Exception e) {
					KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage());
				}

				try {
					mRoomPSTNNumber = conferenceDetails.getString("pstn_access");

				} catch (Exception e) {
					KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage());
				}

				try {
					mRoomPinCode = conferenceDetails.getString("pin_code");

				} catch (Exception e) {
					KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage());
				}

				try {
					// The has check means an absent invite_method produces only a debug log
					// instead of a caught exception.
					if(conferenceDetails.has("invite_method")){
						
						KandyMultiPartyConferenceInviteMethod inviteMethod = KandyMultiPartyConferenceInviteMethod.fromString(conferenceDetails.getString("invite_method"));
						
						// Only CALL is copied into the field; every other parsed value falls to
						// the default branch and leaves the current method in place.
						switch (inviteMethod) {
						
						case CALL:
							mInviteMethod = KandyMultiPartyConferenceInviteMethod.CALL;
							break;
	
						default:
							break;
						
						}
						KandyLog.e(TAG, "initFromJson: inviteMethod: " + inviteMethod + " use default for invite method");
					} else {
						KandyLog.d(TAG, "initFromJson missing invite_method" );
					}
					
					
				} catch (Exception e) {
					KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage());
				}
			}

		} catch (Exception e) {
			KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage());
		}
	}

	/**
	 * Parses the text and delegates to initFromJson; malformed text is logged and leaves the
	 * object unchanged.
	 */
	public void initFromString(String json) {

		try {
			JSONObject crjson = new JSONObject(json);
			initFromJson(crjson);
		} catch (JSONException e) {
			KandyLog.w(TAG,"initFromJson:  " + e.getLocalizedMessage());
		}
	}

	public void setConferenceId(String mConferenceId) {
		this.mConferenceId = mConferenceId;
	}

	@Override
	public JSONObject toJson() {

		// des1 collects the room fields and des wraps it as {"conference_details": des1}, which is
		// the shape initFromJson reads, so a room survives a round trip.
		JSONObject des = new JSONObject();
		JSONObject des1 = new JSONObject();

		try {
			// org.json removes a key when put is given a null value, so any field that is still
			// null is left out of the output rather than written as null.
			des1.put("conference_id", mConferenceId);
		} catch (JSONException e) {
			KandyLog.w(TAG,"toJson:  " + e.getLocalizedMessage());
		}

		try {
			des1.put("ip_access", mRoomNumber);
		} catch (JSONException e) {
			KandyLog.w(TAG,"toJson:  " + e.getLocalizedMessage());
		}

		try {
			des1.put("pstn_access", mRoomPSTNNumber);
		} catch (JSONException e) {
			KandyLog.w(TAG,"toJson:  " + e.getLocalizedMessage());
		}
		try {
			des1.put("pin_code", mRoomPinCode);
		} catch (JSONException e) {
			KandyLog.w(TAG,"toJson:  " + e.getLocalizedMessage());
		}
		try {
			// The name written here is the string that initFromJson later passes to fromString.
			des1.put("invite_method", mInviteMethod.getName());
		} catch (JSONException e) {
			KandyLog.w(TAG,"toJson:  " + e.getLocalizedMessage());
		}

		try {
			des.put("conference_details", des1);
		} catch (JSONException e) {
			KandyLog.w(TAG,"toJson:  " + e.getLocalizedMessage());
		}

		return des;
	}

	@Override
	public String toString() {
		return "KandyMultiPartyConferenceRoom [mRoomNumber=" + mRoomNumber + ", mRoomPinCode=" + mRoomPinCode + ", mRoomPSTNNumber=" + mRoomPSTNNumber
				+ ", mConferenceId=" + mConferenceId + ", mInviteMethod=" + mInviteMethod.getName() + "]";
	}

}
