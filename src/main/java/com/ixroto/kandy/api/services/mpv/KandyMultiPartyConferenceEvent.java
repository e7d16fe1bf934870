/*
 * Base for conference notifications. initFromJson first lets EventBase read the common fields,
 * then pulls the sender, destination, conference id and participant id from the payload. Each of
 * the four reads sits in its own try, so a missing or bad field is logged and left null while the
 * others still load. The getters return whatever was parsed.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventBase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class KandyMultiPartyConferenceEvent extends EventBase {
	
	private static final String TAG = "KandyMultiPartyConferenceEvent";
	
	/**
	 * Built as a CONTACT record from sender.full_user_id, and it stays null if that object or key
	 * is missing or KandyRecord rejects the id.
	 */
	private KandyRecord mSender;

	@Override
	public void initFromJson(JSONObject json) {
		super.initFromJson(json);
		KandyLog.d(TAG,"initFromJson: " +json);
		{ // full_user_id
			try {
				JSONObject jsonObject = json.getJSONObject("sender");
				String fullId = jsonObject.getString("full_user_id");
                mSender = new KandyRecord(fullId,KandyRecordType.CONTACT);

			} catch (JSONException e) {
				KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
			} catch (KandyIllegalArgumentException e) {
				KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
			}
		}

        { // destination
            try {

                // Unlike the sender, the destination is a plain top-level string, and its record
                // is built without an explicit type.
                String fullId = json.getString("destination");
                KandyLog.d(TAG,"initFromJson:  fullId = "+fullId);
                mDestination = new KandyRecord(fullId);

            } catch (JSONException e) {
                KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
            } catch (KandyIllegalArgumentException e) {
                KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
            }
        }
		
		{ // conferenceId
			try {
				// The id is nested, so it is read from conference_details.conference_id rather
				// than from the top level.
				JSONObject conferenceDetails = json.getJSONObject("conference_details");
				mConferenceId = conferenceDetails.getString("conference_id");

			} catch (JSONException e) {
				KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
			}
		}
		
		{ // participantId
			try {
				// Read from the top level of the payload; a missing key leaves the id null.
				mParticipantId = json.getString("participant_id");

			} catch (JSONException e) {
				KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
				}
		}
	}

	private KandyRecord mDestination;	
	private String mConferenceId;
	private String mParticipantId;	
	
	public KandyRecord getSender() {
		return mSender;
	}

	public KandyRecord getDestination() {
		return mDestination;
	}

	public String getConferenceId() {
		return mConferenceId;
	}

	public String getParticipantId() {
		return mParticipantId;
	}		
	
	@Override
	public String toString() {
		// The event type comes from EventBase, so the text shows the concrete event even though
		// the label is fixed.
		return "KandyMultiPartyConferenceEvent [ Eventtype= " +getEventType() +", mSender=" + mSender + ", mDestination="
				+ mDestination + ", mConferenceId=" + mConferenceId
				+ ", mParticipantId=" + mParticipantId + "]";
	}

}
