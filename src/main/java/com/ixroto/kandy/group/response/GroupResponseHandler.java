/*
 * Turns server responses to group requests into KandyGroup objects and passes them to the listener
 * given at construction. A response with a "groups" array is parsed as a list for the multi-group
 * listener. Any other response is parsed as one group for the single-group listener. Only
 * "group_id" is required per group, and other fields are optional and logged when absent. Members
 * and owners are merged into one participant list, and owners are flagged as admins.
 */
package com.ixroto.kandy.group.response;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.groups.KandyGroup;
import com.ixroto.kandy.api.services.groups.KandyGroupParticipant;
import com.ixroto.kandy.api.services.groups.KandyGroupResponseListener;
import com.ixroto.kandy.api.services.groups.KandyGroupsResponseListener;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;
import com.ixroto.kandy.chat.data.media.ImageMessageData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupResponseHandler extends ResponseHandler {

    /**
     * Each constructor sets exactly one of the two listeners, and the other stays null.
     */
    private KandyGroupResponseListener groupListener = null;

    private KandyGroupsResponseListener groupsListener = null;

    public GroupResponseHandler(final KandyGroupResponseListener groupListener) {
        super(groupListener);
        this.groupListener = groupListener;
    }

    public GroupResponseHandler(final KandyGroupsResponseListener groupsListener) {
        super(groupsListener);
        this.groupsListener = groupsListener;
    }

    @Override
    public final void parseResponse2(final JSONObject jsonResp) {

        // A null response is reported through notifyFailed with code 10501, and nothing is parsed.
        if (jsonResp == null) {
            notifyFailed(10501, " empty response");
            return;
        }

        try {
            // The response shape, not the constructor used, picks the path. A "groups" response
            // handled by a single-group handler is parsed but delivered to no one, because
            // groupsListener is null.
            if (jsonResp.has("groups")) {  //we expect set of groups in response
                JSONArray jsonArray = jsonResp.getJSONArray("groups");
                List<KandyGroup> groups = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // One group with a missing or rejected group_id aborts the whole list, and the
                    // catch reports failure instead of a partial list.
                    KandyGroup group = parseSingleGroup(jsonArray.getJSONObject(i));
                    groups.add(group);
                }
                if (groupsListener != null){
                    groupsListener.onRequestSucceded(groups);
                }
            } else { //it's supposed only one item. So we don't create array
                KandyGroup group = parseSingleGroup(jsonResp);
                if (groupListener != null){
                    groupListener.onRequestSucceded(group);
                }
            }
        } catch (KandyIllegalArgumentException e) {
            // Both parse exceptions are reported as code 80000 to whichever listener is non-null.
            KandyLog.e("KandyGroupResponseHandler", "parseResponse:  " + e.getLocalizedMessage(), e);
            if (groupListener != null){
                groupListener.onRequestFailed(80000, "Invalid response from server");
            }
            if (groupsListener != null){
                groupsListener.onRequestFailed(80000, "Invalid response from server");
            }
        } catch (JSONException e) {
            KandyLog.e("KandyGroupResponseHandler", "parseResponse:  " + e.getLocalizedMessage(), e);
            if (groupListener != null){
                groupListener.onRequestFailed(80000, "Invalid response from server");
            }
            if (groupsListener != null){
                groupsListener.onRequestFailed(80000, "Invalid response from server");
            }
        }
    }

    /**
     * Parses one group object and throws only for a missing or rejected "group_id" or for a
     * malformed members or owners array. Every other field is optional.
     */
    private static KandyGroup parseSingleGroup(JSONObject json) throws JSONException, KandyIllegalArgumentException {

        KandyGroup group = new KandyGroup();


        String strGroupId = KandyRecord.normalize(json.getString("group_id"));

        group.setGroupId(new KandyRecord(strGroupId, KandyRecordType.GROUP));

        // Each optional field has its own try, so a missing name, image, size, time or mute flag
        // leaves only that property unset.
        try {
            group.setGroupName(json.getString("group_name"));
        } catch (JSONException e) {
            KandyLog.w("KandyGroupResponseHandler", "parseSingleGroup:  " + e.getLocalizedMessage());
        }

        try {
            JSONObject imageJson = json.getJSONObject("group_image");
            // An empty image object is skipped here and leaves the group image unset, unlike the
            // update message, which treats {} as a removal.
            if(imageJson.names() != null) {
                ImageMessageData groupImage = new ImageMessageData();
                groupImage.initFromJson(imageJson);
                group.setGroupImage(groupImage);
            }
        } catch (JSONException e) {
            KandyLog.w("KandyGroupResponseHandler", "parseSingleGroup:  " + e.getLocalizedMessage());
        }

        try {
            group.setMaxMembers(json.getInt("max_members"));
        } catch (JSONException e) {
            KandyLog.w("KandyGroupResponseHandler", "parseSingleGroup:  " + e.getLocalizedMessage());
        }


        try {
            // The value is passed to Date(long), so it is read as milliseconds since the epoch.
            long timeJson = json.getLong("creation_time");
            group.setCreationDate( new Date(timeJson));
        } catch (JSONException e) {
            KandyLog.w("KandyGroupResponseHandler", "parseSingleGroup:  " + e.getLocalizedMessage());
        }

        try {
            boolean muted = json.getBoolean("muted");
            group.setGroupMute(muted);
        } catch (JSONException e) {
            KandyLog.w("KandyGroupResponseHandler", "parseSingleGroup:  " + e.getLocalizedMessage());
        }

        List<KandyGroupParticipant> participants = new ArrayList<KandyGroupParticipant>();

        // A member whose id is missing or rejected is logged and skipped. A non-object element
        // makes getJSONObject throw, which fails the whole group.
        if (json.has("members")) {

            JSONArray members = json.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                JSONObject participant = members.getJSONObject(i);
                KandyGroupParticipant participantEntity = parseParticipant(participant);
                if (participantEntity != null) {
                    participants.add(participantEntity);
                } else {
                    KandyLog.e("KandyGroupResponseHandler", "parseSingleGroup: null participant");
                }
            }
        }

        // Owners are appended after members with admin set to true. There is no de-duplication, so
        // a user listed in both arrays appears twice, once as admin.
        if (json.has(("owners"))) {

            JSONArray owners = json.getJSONArray("owners");
            for (int i = 0; i < owners.length(); i++) {
                JSONObject owner = owners.getJSONObject(i);
                KandyGroupParticipant ownerEntity = parseParticipant(owner);
                if (ownerEntity != null) {
                    ownerEntity.setAdmin(true);
                    participants.add(ownerEntity);
                } else {
                    KandyLog.e("KandyGroupResponseHandler", "parseSingleGroup: null admin");
                }
            }
            
        }
        
        // The list is empty, not null, when neither "members" nor "owners" is present.
        group.setGroupParticipants(participants);

        return group;
    }

    /**
     * Returns null when "full_user_id" is missing or rejected by KandyRecord. Callers skip null
     * results instead of failing.
     */
    private static KandyGroupParticipant parseParticipant(JSONObject participant) {

        KandyGroupParticipant participantEntity = null;

        try {
            String participantId = participant.getString("full_user_id");
            KandyRecord participantKandyId = new KandyRecord(participantId);
            participantEntity = new KandyGroupParticipant(participantKandyId);

        } catch (JSONException e) {
            KandyLog.w("KandyGroupResponseHandler", "parseSingleParticipant:  " + e.getLocalizedMessage());
            return null;
        } catch (KandyIllegalArgumentException e) {
            KandyLog.w("KandyGroupResponseHandler", "parseSingleParticipant:  " + e.getLocalizedMessage(), e);
            return null;
        }

        try {
            // Mute is optional, and without it the participant keeps its default mute state.
            boolean mute = participant.getBoolean("muted");
            participantEntity.setMute(mute);
        } catch (JSONException e) {
            KandyLog.w("KandyGroupResponseHandler", "parseSingleParticipant:  " + e.getLocalizedMessage());
        }

        return participantEntity;
    }
}
