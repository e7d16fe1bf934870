/*
 * Parses a participant-left group event. It reads the group id, the id of the user who left and
 * the list of admin ids sent with the event. Parse problems are logged rather than thrown. A
 * missing leaver or admins key is logged at warning level, and the matching field stays null.
 */
package com.ixroto.kandy.group.message;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantLeft;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventType2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object that represents Group Participant Left message.
 *
 */
public final class GroupParticipantLeftMessage extends GroupMessage implements IKandyGroupParticipantLeft {

	/** The {@link KandyRecord} id of the user that leave the group. */
	private KandyRecord leaver;

	/**
	 * The List<{@link KandyRecord}> of the admin id(s) received with the message.
	 */
	private List<KandyRecord> admins;
	
	@Override
	public List<KandyRecord> getAdmins() {
		return admins;
	}

	@Override
	public KandyRecord getLeaver() {
		return leaver;
	}


    /**
     * Initiate GroupParticipantLeftMessage object from json received from server.
     *
     * @param json Json data received from server.
     */
    @Override
    public final void initFromJson(final JSONObject json) {
        // Group id is parsed first by GroupMessage.
        super.initFromJson(json);

        try {
            String leaverStr = json.getString("leaver");
            leaver = new KandyRecord(leaverStr);
        } catch (JSONException e) {
            // A missing "leaver" key is treated as a warning only, and leaver stays null.
            KandyLog.w("KandyGroupParticipantLeft", "initFromJson:  " + e.getLocalizedMessage());
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("KandyGroupParticipantLeft", "initFromJson:  " + e.getLocalizedMessage(), e);
        }

        try {
            JSONArray adminsJsonArray = json.getJSONArray("admins");
            if (adminsJsonArray != null) {
                // Once the array is present, the list is created even when the array is empty, so
                // here an empty array gives an empty list, unlike the invitee parsing.
                admins = new ArrayList<>();
                for (int i = 0; i < adminsJsonArray.length(); i++) {
                    String adminId = (String) adminsJsonArray.get(i);
                    // The per-element try skips a rejected admin id and keeps looping; for ["a",
                    // "bad", "c"], admins ends up with two records.
                    try {
                        KandyRecord possibleAdmin = new KandyRecord(adminId);
                        admins.add(possibleAdmin);
                    } catch (KandyIllegalArgumentException e) {
                        KandyLog.e("KandyGroupParticipantLeft", "initFromJson:  " + e.getLocalizedMessage(), e);
                    }
                }
            }
        } catch (JSONException e) {
            // A missing "admins" key leaves admins null.
            KandyLog.w("KandyGroupParticipantLeft", "initFromJson:  " + e.getLocalizedMessage());
        }
    }

	@Override
	public EventType2 getEventType() {
		return EventType2.GROUP_CHAT_GROUP_LEAVE_MESSAGE;
	}
}
