package com.ixroto.kandy.api.services.mpv;

import android.text.TextUtils;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**Holds the list of invitees.*/
public class KandyMultiPartyConferenceInvitees implements JsonConvertible {
	
	private static final String TAG = "KandyMultiPartyConferenceInvitees";
	private ArrayList<KandyRecord> mInviteByChat;
	private ArrayList<KandyRecord> mInviteByCall;
	private ArrayList<String> mInviteBySMS;
	private ArrayList<String> mInviteByMail;
	
	/**
	 * Create an empty object of invitees.
	 */
	public KandyMultiPartyConferenceInvitees() {
		super();
	}
	
	/**
	 * Create an object of invitees.
	 * @param aInviteByChat - invitees who will invite by chat.
	 * @param aInviteBySMS - invitees who will invite by sms.
	 * @param aInviteByMail - invitees who will invite by email.
	 * @param aInviteByCall - invitees who will invite by call.
	 */
	public KandyMultiPartyConferenceInvitees(
			ArrayList<KandyRecord> aInviteByChat,
			ArrayList<String> aInviteBySMS,
			ArrayList<String> aInviteByMail,
			ArrayList<KandyRecord> aInviteByCall) {
		// Lists are stored by reference, not copied, so later changes by the caller show up in the
		// getters and in toJson.
		this.mInviteByChat = aInviteByChat;
		this.mInviteBySMS = aInviteBySMS;
		this.mInviteByMail = aInviteByMail;
		this.mInviteByCall = aInviteByCall;
	}
	
	/**
	 * Parse JSON array containing JSON object with 'invitee' key: User ID.
	 * @param array - JSON array
	 * @return Parsed ArrayList<KandyRecord> object
	 */
	private ArrayList<KandyRecord> convertInviteByChatOrCall(JSONArray array) {
		// Always returns a list, empty when array is null, so once a chat or call key is present
		// the field is never null.
		ArrayList<KandyRecord> ret = new ArrayList<>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				String inviteeUserId = null;
				// An entry that is not an object or has no 'invitee' is logged and leaves
				// inviteeUserId null, so the check below drops it.
				try {
					inviteeUserId = array.getJSONObject(i)
							.getString("invitee");
				} catch (JSONException e) {
					KandyLog.w(TAG, "convertInviteByChat:  "
							+ e.getLocalizedMessage());
				}
				// A user ID rejected by KandyRecord is logged and skipped, so one bad entry never
				// aborts the rest of the list.
				try {
					// Verify
					if (!TextUtils.isEmpty(inviteeUserId)) {
						ret.add(new KandyRecord(inviteeUserId));
					}
				} catch (KandyIllegalArgumentException e) {
					KandyLog.w(TAG,
							"convertInviteByChat:  "
									+ e.getLocalizedMessage());
				}
			}
		}
		return ret;
	}
	
	/**
	 * Parse JSON array containing JSON object with 'invitee' key: non User ID.
	 * @param array - JSON array
	 * Fill the list with parsed string.
	 */
	private void convertInviteByOtherRoute(JSONArray array, ArrayList<String> list) {
		// Appends to the caller's list rather than replacing it, and a null array leaves the list
		// unchanged. Empty strings are dropped.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String inviteeNumOrMail = array.getJSONObject(i)
							.getString("invitee");
					// Verify
					if (!TextUtils.isEmpty(inviteeNumOrMail)) {
						list.add(inviteeNumOrMail);
					}
				} catch (JSONException e) {
					KandyLog.w(TAG, "convertInviteByOtherRoute:  " + e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Convert ArrayList of User ID to json.
	 * @param array - ArrayList of KandyRecord
	 * @return Parsed JSON array
	 */
	private JSONArray parseInviteByUserId(ArrayList<KandyRecord> array) {
		JSONArray ret = new JSONArray();
		for (KandyRecord user : array) {
			// Each record is sent by its URI under 'invitee'.
			JSONObject userJson = parseInvitee(user.getUri());
			if (userJson != null) {
				ret.put(userJson);
			}
		}
		return ret;
	}

	/**
	 * Convert ArrayList of String to json.
	 * @param array - ArrayList of String
	 * @return Parsed JSON array
	 */
	private JSONArray parseInviteWithStringValue(ArrayList<String> array) {
		JSONArray ret = new JSONArray();
		for (String user : array) {
			JSONObject userJson = parseInvitee(user);
			if (userJson != null) {
				ret.put(userJson);
			}
		}
		return ret;
	}

	/**
	 * Create json with key: 'invitee'
	 * @param userDetails - value for the key
	 * @return Parsed JSON object
	 */
	private JSONObject parseInvitee(String userDetails) {
		// A put failure is only logged; the object is still returned, so callers always get a
		// non-null value.
		JSONObject ret = new JSONObject();
		try {
			ret.put("invitee", userDetails);
		} catch (JSONException e) {
			KandyLog.w(TAG, "parseInvitee:  " + e.getLocalizedMessage());
		}
		return ret;
	}
	
	/**
	 * Return list of all invitee User IDs or String values.
	 * @return 'User ID', 'sms', 'mail', 'call' represented as strings.
	 */
	public ArrayList<String> getAllInvetees() {
		// Order is chat, SMS, mail, then call. Null lists are skipped, so an empty instance gives
		// an empty list, and duplicates across routes are kept.
		ArrayList<String> ret = new ArrayList<>();
		if (mInviteByChat != null) {
			for(int i = 0; i < mInviteByChat.size(); i++) {
				ret.add(mInviteByChat.get(i).getUri());
			}
		}
		if (mInviteBySMS != null) {
			ret.addAll(mInviteBySMS);
		}
		if (mInviteByMail != null) {
			ret.addAll(mInviteByMail);
		}
		if (mInviteByCall != null) {
			for(int i = 0; i < mInviteByCall.size(); i++) {
				ret.add(mInviteByCall.get(i).getUri());
			}
		}
		return ret;
	}

	/**
	 * Get invitees who will invite by call.
	 * @return mInviteByCall - invitees who will invite by call.
	 */
	public ArrayList<KandyRecord> getInviteByCall() {
		return mInviteByCall;
	}

	/**
	 * Get invitees who will invite by chat.
	 * @return mInviteByChat - invitees who will invite by chat.
	 */
	public ArrayList<KandyRecord> getInviteByChat() {
		return mInviteByChat;
	}

	/**
	 * Get invitees who will invite by mail.
	 * @return mInviteByMail - invitees who will invite by mail.
	 */
	public ArrayList<String> getInviteByMail() {
		return mInviteByMail;
	}

	/**
	 * Get invitees who will invite by sms.
	 * @return mInviteBySMS - invitees who will invite by sms.
	 */
	public ArrayList<String> getInviteBySMS() {
		return mInviteBySMS;
	}
	
	@Override
	public void initFromJson(JSONObject json) {
		// Each route is read in its own try, so a missing or malformed array for one route is
		// logged and the other routes still parse.
		try {
			// Get the list which holds invitees who was invite by sms.
			KandyLog.d(TAG, "initFromJson:  " + json);
			JSONArray inviteeArrayOfJSONObjects = json.getJSONArray("invite_by_sms");
			// SMS and mail lists are created only if absent and then appended to, so calling
			// initFromJson twice accumulates entries; chat and call are replaced instead.
			if (mInviteBySMS == null) {
				mInviteBySMS = new ArrayList<String>();
			}
			convertInviteByOtherRoute(inviteeArrayOfJSONObjects, mInviteBySMS);
		} catch (JSONException e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}
		try {
			// Get the list which holds invitees who was invite by email.
			JSONArray inviteeArrayOfJSONObjects = json.getJSONArray("invite_by_email");
			if (mInviteByMail == null) {
				mInviteByMail = new ArrayList<String>();
			}
			convertInviteByOtherRoute(inviteeArrayOfJSONObjects, mInviteByMail);
		} catch (JSONException e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}
		try {
			// Get the list which holds invitees who was invite by chat.
			JSONArray inviteeArrayOfJSONObjects = json.getJSONArray("invite_by_chat");
			// Replaced with a fresh list, dropping any entries set earlier.
			mInviteByChat = convertInviteByChatOrCall(inviteeArrayOfJSONObjects);
		} catch (JSONException e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}
		try {
			// Get the list which holds invitees who was invite by call.
			JSONArray inviteeArrayOfJSONObjects = json.getJSONArray("invite_by_call");
			mInviteByCall = convertInviteByChatOrCall(inviteeArrayOfJSONObjects);
		} catch (JSONException e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Set the invitees list to be invite by call.
	 * @param mInviteByCall - invitees list
	 */
	public void setInviteByCall(ArrayList<KandyRecord> mInviteByCall) {
		this.mInviteByCall = mInviteByCall;
	}
	
	/**
	 * Set the invitees list to be invite by chat.
	 * @param mInviteByChat - invitees list
	 */
	public void setInviteByChat(ArrayList<KandyRecord> mInviteByChat) {
		this.mInviteByChat = mInviteByChat;
	}
	
	/**
	 * Set the invitees list to be invite by mail.
	 * @param mInviteByMail - invitees list
	 */
	public void setInviteByMail(ArrayList<String> mInviteByMail) {
		this.mInviteByMail = mInviteByMail;
	}
	
	/**
	 * Set the invitees list to be invite by sms.
	 * @param mInviteBySMS - invitees list
	 */
	public void setInviteBySMS(ArrayList<String> mInviteBySMS) {
		this.mInviteBySMS = mInviteBySMS;
	}
	
	@Override
	public JSONObject toJson() {
		// Null lists are left out entirely, while empty lists are sent as empty arrays.
		JSONObject json = new JSONObject();
		if (mInviteByChat != null) {
			JSONArray usersJson = parseInviteByUserId(mInviteByChat);
			try {
				json.put("invite_by_chat", usersJson);
			} catch (JSONException e) {
				KandyLog.w(TAG,
						"createRoomAndInviteContacts:  "
								+ e.getLocalizedMessage());
			}
		}
		if (mInviteByCall != null) {
			JSONArray usersJson = parseInviteByUserId(mInviteByCall);
			try {
				json.put("invite_by_call", usersJson);
			} catch (JSONException e) {
				KandyLog.w(TAG,
						"createRoomAndInviteContacts:  "
								+ e.getLocalizedMessage());
			}
		}
		if (mInviteBySMS != null) {
			JSONArray usersJson = parseInviteWithStringValue(mInviteBySMS);
			try {
				json.put("invite_by_sms", usersJson);
			} catch (JSONException e) {
				KandyLog.w(TAG,
						"createRoomAndInviteContacts:  "
								+ e.getLocalizedMessage());
			}
		}
		if (mInviteByMail != null) {
			JSONArray usersJson = parseInviteWithStringValue(mInviteByMail);
			try {
				json.put("invite_by_email", usersJson);
			} catch (JSONException e) {
				KandyLog.w(TAG,
						"createRoomAndInviteContacts:  "
								+ e.getLocalizedMessage());
			}
		}
		
		// Wraps the routes under 'invitees', e.g.
		// {"invitees":{"invite_by_sms":[{"invitee":"..."}]}}. initFromJson reads the route keys at
		// the top level, so it takes the inner object, not this result.
		JSONObject result = new JSONObject();
		//The whole invitees list is stored under the object
		try {
			result.put("invitees", json);
		} catch (JSONException e) {
			KandyLog.w(TAG, "createRoomAndInviteContacts:  " + e.getLocalizedMessage());
		}
		return result;
	}

	@Override
	public String toString() {
		return "KandyMultiPartyConferenceInvitees [mInviteByChat=" + mInviteByChat
				+ ", mInviteByCall=" + mInviteByCall + ", mInviteBySMS="
				+ mInviteBySMS + ", mInviteByMail=" + mInviteByMail + "]";
	}
}
