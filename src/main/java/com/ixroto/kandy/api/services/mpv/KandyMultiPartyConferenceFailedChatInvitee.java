/*
 * One invitee whose chat invitation failed, combining KandyError's message and code with the
 * invitee as a KandyRecord. It is built either directly or empty and then filled by initFromJson.
 * initFromJson hands the JSON to KandyError first and then turns the invitee string into a record.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.utils.KandyError;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyMultiPartyConferenceFailedChatInvitee extends KandyError {

	private static final String TAG = "KandyMultiPartyConferenceFailedChatInvitee";

	public KandyMultiPartyConferenceFailedChatInvitee()
	{
		super();
	}

	/**
	 * The destination is kept as passed, so a null record is stored as null.
	 */
	public KandyMultiPartyConferenceFailedChatInvitee(KandyRecord desination, String message, int code)
	{
		super(message, code);
		this.mDesination = desination;		
	}
	
	@Override
	public void initFromJson(JSONObject json)
	{
		super.initFromJson(json);
		
		try
		{
			String invitee = json.getString("invitee");
			// If the key is missing or KandyRecord rejects the id, only a warning is logged and
			// the destination keeps its previous value.
			this.mDesination = new KandyRecord(invitee);
		}
		catch (JSONException e)
		{
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		} catch (KandyIllegalArgumentException e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}		
	}

	public KandyRecord getDesination() {
		return mDesination;
	}

	private KandyRecord mDesination;	

	@Override
	public String toString() {
		return "KandyMultiPartyConferenceFailedChatInvitee [mDesination=" + mDesination + "]";
	}
}
