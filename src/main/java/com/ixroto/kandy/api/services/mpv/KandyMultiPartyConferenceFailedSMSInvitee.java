/*
 * One invitee whose SMS invitation failed: KandyError's message and code plus the invitee kept as
 * a raw string. It is filled either through the constructor or by initFromJson on an empty
 * instance.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.utils.KandyError;
import com.ixroto.kandy.api.utils.KandyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyMultiPartyConferenceFailedSMSInvitee extends  KandyError
{

	private static final String TAG = "KandyMultiPartyConferenceFailedSMSInvitee";

	public KandyMultiPartyConferenceFailedSMSInvitee()
	{
		super();
	}

	public KandyMultiPartyConferenceFailedSMSInvitee(String desination, String message, int code)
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

	private String mDesination = null;

	@Override
	public String toString() {
		return "KandyMultiPartyConferenceFailedSMSInvitee [mDesination=" + mDesination + "]";
	}

}
