/*
 * Parses a participant-joined group event by reading the group id, the inviting user's id and the
 * array of invited user ids into KandyRecord objects. The inviter and the invitees are parsed in
 * separate try blocks, so a bad or missing inviter does not stop the invitee list from being read.
 * Parse failures are logged, not thrown, and leave the affected field null.
 */
package com.ixroto.kandy.group.message;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantJoined;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventType2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object that represents Group Participant Joined message.
 *
 */
public final class GroupParticipantJoinedMessage extends GroupMessage implements IKandyGroupParticipantJoined {

    /**
     * The {@link KandyRecord} of the user that invite participant(s) to the group.
     */
    private KandyRecord inviter;

    /**
     * The list<{@link KandyRecord}> that contains the {@link KandyRecord} of the user(s)
     * invited to the group.
     */
    private List<KandyRecord> invitees;

    @Override
    public List<KandyRecord> getInvitees() {
        return invitees;
    }

    @Override
    public KandyRecord getInviter() {
        return inviter;
    }

    /**
     * Initiate GroupParticipantJoinedMessage object from json received from server.
     *
     * @param json Json data received from server.
     */
    @Override
    public final void initFromJson(final JSONObject json) {
        // Runs the GroupMessage parse first so the group id is set even if the fields below fail.
        super.initFromJson(json);
        try {
            // A missing or rejected inviter id is logged and leaves inviter null.
            String inviterStr = json.getString("inviter");
            inviter = new KandyRecord(inviterStr);
        } catch (JSONException e) {
            KandyLog.e("KandyGroupParticipantJoined", "initFromJson:  " + e.getLocalizedMessage(), e);
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("KandyGroupParticipantJoined", "initFromJson:  " + e.getLocalizedMessage(), e);
        }

        try {
            // A missing "invitees" key throws here, and invitees stays null.
            JSONArray inviteesJsonArray = json.getJSONArray("invitees");

            // An empty array also leaves invitees null rather than an empty list, so callers of
            // getInvitees must handle null.
            if (inviteesJsonArray.length() > 0) {
                invitees = new ArrayList<KandyRecord >(inviteesJsonArray.length());
                for (int i = 0; i < inviteesJsonArray.length(); ++i) {
                    String inviteeId = inviteesJsonArray.getString(i);
                    // A rejected id exits the whole loop through the outer catch, so invitees
                    // keeps only the records added before it; for ["a", "bad", "c"], only the
                    // record for "a" remains.
                    KandyRecord inviteeKandyId = new KandyRecord(inviteeId);
                    invitees.add(inviteeKandyId);
                }
            }

        } catch (JSONException e) {
            KandyLog.e("KandyGroupParticipantJoined", "initFromJson:  " + e.getLocalizedMessage(), e);
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("KandyGroupParticipantJoined", "initFromJson:  " + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public EventType2 getEventType() {
        return EventType2.GROUP_CHAT_GROUP_INVITE_MESSAGE;
    }
}
