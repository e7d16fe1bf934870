/*
 * One invitee whose e-mail invitation failed: KandyError's message and code plus the invitee kept
 * as a raw string. It is filled either through the constructor or by initFromJson on an empty
 * instance.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.utils.KandyError;
import com.ixroto.kandy.api.utils.KandyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyMultiPartyConferenceFailedEMailInvitee  extends KandyError
{
	private static final String TAG = "KandyMultiPartyConferenceFailedEMailInvitee";

	public KandyMultiPartyConferenceFailedEMailInvitee()
	{
		super();
	}

	public KandyMultiPartyConferenceFailedEMailInvitee(String desination, String message, int code)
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
			// A missing invitee key only logs a warning and keeps the previous value, which is
			// null for an empty instance.
			this.mDesination = json.getString("invitee");
		}
		catch (JSONException e)
		{
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}		
	}

	public String getDesination() {
		return mDesination;
	}

	private String mDesination;	

	@Override
	public String toString() {
		return "KandyMultiPartyConferenceFailedEMailInvitee [mDesination=" + mDesination + "]";
	}
}
