/*
 * Collects the invitees whose invitation failed, grouped by channel: chat, SMS and e-mail.
 * initFromJson reads the invite_by_sms, invite_by_email and invite_by_chat arrays in that order,
 * each in its own try. It hands each array to a helper that parses every element into the matching
 * failed-invitee type and appends it to the stored list. A missing array leaves its list
 * untouched, so a list that was never passed in or parsed stays null.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KandyMultiPartyConferenceFailedInvitees implements JsonConvertible{

	private static final String TAG = "KandyMultiPartyConferenceFailedInvitees";

	public KandyMultiPartyConferenceFailedInvitees(){
		super();
	}

	/**
	 * The lists are kept by reference, not copied, so later parsing appends into the caller's own
	 * ArrayList objects.
	 */
	public KandyMultiPartyConferenceFailedInvitees(ArrayList<KandyMultiPartyConferenceFailedChatInvitee> inviteByChat,
			ArrayList<KandyMultiPartyConferenceFailedSMSInvitee> inviteBySMS,
			ArrayList<KandyMultiPartyConferenceFailedEMailInvitee> inviteByMail)
	{
		super();
		this.mInviteByChat = inviteByChat;
		this.mInviteBySMS = inviteBySMS;
		this.mInviteByMail = inviteByMail;
	}

	private ArrayList<KandyMultiPartyConferenceFailedChatInvitee> mInviteByChat;
	private ArrayList<KandyMultiPartyConferenceFailedSMSInvitee> mInviteBySMS;
	private ArrayList<KandyMultiPartyConferenceFailedEMailInvitee> mInviteByMail;



	public ArrayList<KandyMultiPartyConferenceFailedChatInvitee> getInviteByChat() {
		return mInviteByChat;
	}

	public ArrayList<KandyMultiPartyConferenceFailedEMailInvitee> getInviteByMail() {
		return mInviteByMail;
	}

	public ArrayList<KandyMultiPartyConferenceFailedSMSInvitee> getInviteBySMS() {
		return mInviteBySMS;
	}

	@Override
	public void initFromJson(JSONObject json)
	{
		// Each channel is parsed separately, so a missing invite_by_sms key does not stop the
		// e-mail and chat arrays from loading.
		try
		{
			KandyLog.d(TAG,"initFromJson:  " + json);
			JSONArray sms = json.getJSONArray("invite_by_sms");
			convertInviteBySMS(sms, mInviteBySMS);
		}
		catch (JSONException e)
		{
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}

		try {
			JSONArray mail = json.getJSONArray("invite_by_email");
			convertInviteByMail(mail, mInviteByMail);
		}
		catch (JSONException e)
		{
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}


		try {

			JSONArray chat = json.getJSONArray("invite_by_chat");
			convertInviteByChat(chat);
		}
		catch (JSONException e)
		{
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
		}
	}

	
	/**
	 * Appends rather than replaces: if initFromJson runs twice on the same object, every invitee
	 * is added again. For example, two SMS entries parsed twice leave four in the list.
	 */
	private void convertInviteBySMS(JSONArray jsonPositives, ArrayList<KandyMultiPartyConferenceFailedSMSInvitee> theObjects)
	{
		if(jsonPositives!=null)
		{
			for(int i=0; i<jsonPositives.length() ;i++)
			{
				try
				{
					// getJSONObject throws for an element that is not an object, which skips only
					// that element; the rest of the array still loads.
					JSONObject jsonObject = jsonPositives.getJSONObject(i);

                    KandyMultiPartyConferenceFailedSMSInvitee temp = new KandyMultiPartyConferenceFailedSMSInvitee();
					temp.initFromJson(jsonObject);					

					// The list is created only once a first element parses, so an empty array
					// leaves the field null rather than empty.
					if (theObjects == null) {
						theObjects = new ArrayList<KandyMultiPartyConferenceFailedSMSInvitee>();
						// keep the newly created list so the parsed invitees are not lost
						this.mInviteBySMS = theObjects;
					}

					theObjects.add(temp);		
				}
				catch (JSONException e)
				{
					KandyLog.w(TAG, "convertInviteBySMS:  " + e.getLocalizedMessage());
				}
			}
			
		}
	}
	
	private void convertInviteByMail(JSONArray jsonPositives, ArrayList<KandyMultiPartyConferenceFailedEMailInvitee> theObjects)
	{
		if(jsonPositives!=null)
		{
			for(int i=0; i<jsonPositives.length() ;i++)
			{
				try
				{
					JSONObject jsonObject = jsonPositives.getJSONObject(i);

					KandyMultiPartyConferenceFailedEMailInvitee temp = new KandyMultiPartyConferenceFailedEMailInvitee();
					temp.initFromJson(jsonObject);					

					if (theObjects == null) {
						theObjects = new ArrayList<KandyMultiPartyConferenceFailedEMailInvitee>();
						// keep the newly created list so the parsed invitees are not lost
						this.mInviteByMail = theObjects;
					}

					theObjects.add(temp);		
				}
				catch (JSONException e)
				{
					KandyLog.w(TAG, "convertInviteByMail:  " + e.getLocalizedMessage());
				}
			}
			
		}
	}
	
	/**
	 * Follows the same flow as the SMS and e-mail helpers, but works on mInviteByChat directly, so
	 * it needs no list argument or write-back.
	 */
	private void convertInviteByChat(JSONArray jsonPositives)
	{
		if(jsonPositives!=null)
		{
			for(int i=0; i<jsonPositives.length() ;i++)
			{
				try
				{
					JSONObject jsonObject = jsonPositives.getJSONObject(i);

					KandyMultiPartyConferenceFailedChatInvitee temp = new KandyMultiPartyConferenceFailedChatInvitee();
					temp.initFromJson(jsonObject);					

					if (mInviteByChat == null)
						this.mInviteByChat = new ArrayList<KandyMultiPartyConferenceFailedChatInvitee>();

					this.mInviteByChat.add(temp);		
				} catch (JSONException e) {
					KandyLog.w(TAG, "convertInviteByChat:  " + e.getLocalizedMessage());
				}
			}
			
		}
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * Replaces the whole chat list by reference, and later parsing appends to that same list; the
	 * SMS and e-mail setters below work the same way.
	 */
	public void setInviteByChat(ArrayList<KandyMultiPartyConferenceFailedChatInvitee> inviteByChat) {
		this.mInviteByChat = inviteByChat;
	}

	public void setInviteBySMS(ArrayList<KandyMultiPartyConferenceFailedSMSInvitee> inviteBySMS) {
		this.mInviteBySMS = inviteBySMS;
	}

	public void setInviteByMail(ArrayList<KandyMultiPartyConferenceFailedEMailInvitee> inviteByMail) {
		this.mInviteByMail = inviteByMail;
	}
	
	/**
	 * ArrayList.toString calls each invitee's own toString, so each entry shows only its
	 * destination, not its error message or code.
	 */
	@Override
	public String toString() {
		return "KandyMultiPartyConferenceFailedInvitees [mInviteByChat=" + mInviteByChat + ", mInviteBySMS="
				+ mInviteBySMS + ", mInviteByMail=" + mInviteByMail + "]";
	}
	
}
