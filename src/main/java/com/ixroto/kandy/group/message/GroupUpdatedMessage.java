/*
 * Parses a group-updated event into the updater's id and a KandyGroupParams holding the new name
 * and image. Each field has its own try block, so any subset of "group_name", "group_image" and
 * "updater" may be absent, and the missing ones are logged. An empty "group_image" object is read
 * as a request to remove the group image. A missing key leaves the image untouched.
 */
package com.ixroto.kandy.group.message;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.groups.IKandyGroupUpdated;
import com.ixroto.kandy.api.services.groups.KandyGroupParams;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventType2;
import com.ixroto.kandy.response.ImageHolder;
import com.ixroto.kandy.chat.data.media.ImageMessageData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object that represents Group Updated message.
 *
 */
public final class GroupUpdatedMessage extends GroupMessage implements IKandyGroupUpdated {

    /**
     * The {@link KandyRecord} id of the user who updated the group.
     */
    private KandyRecord updater;

    /**
     * A {@link KandyGroupParams} instance of the updated Group parameters.
     */
    private KandyGroupParams groupParams;

    @Override
    public KandyGroupParams getGroupParams() {
        return groupParams;
    }

    @Override
    public KandyRecord getUpdater() {
        return updater;
    }

    /**
     * Initiate GroupUpdatedMessage object from json received from server.
     *
     * @param json Json data received from server.
     */
    @Override
    public final void initFromJson(JSONObject json) {
        super.initFromJson(json);
        // groupParams is created before any field is read, so getGroupParams is non-null after
        // this method runs, even when every field is missing.
        this.groupParams = new KandyGroupParams();
        try {
            // Without "group_name", the name in groupParams is simply left unset.
            groupParams.setGroupName(json.getString("group_name"));
        } catch (JSONException e) {
            KandyLog.w("KandyGroupUpdated", "initFromJson:  " + e.getLocalizedMessage());
        }

        try {
            // A missing "group_image" key throws here and leaves the image unset, which differs
            // from the removal case below.
            JSONObject imageJson = json.getJSONObject("group_image");
            // org.json returns null from names() for an empty object, so {} takes the else branch:
            // the URI is set to REMOVE_IMAGE and the image is cleared.
            if(imageJson.names() != null) {
                ImageMessageData groupImage = new ImageMessageData();
                // Image fields are parsed by ImageMessageData itself, and its failures land in the
                // catches below.
                groupImage.initFromJson(imageJson);
                groupParams.setGroupImage(groupImage);
            } else {
                groupParams.setGroupImageUri(ImageHolder.REMOVE_IMAGE);
                groupParams.setGroupImage(null);
            }
        } catch (JSONException e) {
            KandyLog.w("KandyGroupUpdated", "initFromJson:  " + e.getLocalizedMessage());
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("KandyGroupUpdated", "initFromJson:  " + e.getLocalizedMessage(), e);
        }

        try {
            String updaterStr = json.getString("updater");
            // A missing or rejected updater id leaves updater null.
            updater = new KandyRecord(updaterStr);
        } catch (JSONException e) {
            KandyLog.w("KandyGroupUpdated", "initFromJson:  " + e.getLocalizedMessage());
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("KandyGroupUpdated", "initFromJson:  " + e.getLocalizedMessage());
        }

    }

    @Override
    public EventType2 getEventType() {
        return EventType2.GROUP_CHAT_GROUP_UPDATE_MESSAGE;
    }
}
