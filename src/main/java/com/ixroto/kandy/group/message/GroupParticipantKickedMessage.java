package com.ixroto.kandy.group.message;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantKicked;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventType2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object that represents Group Participant Kicked message.
 *
 */
public final class GroupParticipantKickedMessage extends GroupMessage implements IKandyGroupParticipantKicked {

	/**
	 * The {@link KandyRecord} id of the user that booted other participant(s).
	 */
	private KandyRecord booter;

	/**
	 * The List<{@link KandyRecord}> in the group containing {@link KandyRecord} id of the user(s)
	 * who been kick from group.
	 */
	private List<KandyRecord> booted;
	
	@Override
	public List<KandyRecord> getBooted() {
		return booted;
	}

	@Override
	public KandyRecord getBooter() {
		return booter;
	}

    /**
     * Initiate GroupParticipantKickedMessage object from json received from server.
     *
     * @param json Json data received from server.
     */
	@Override
    public final void initFromJson(final JSONObject json) {
        // Group id first. Booter and booted are parsed independently, so a bad booter does not
        // skip the booted list.
        super.initFromJson(json);

        try {
            String booterStr = json.getString("booter");
            booter = new KandyRecord(booterStr);
        } catch (JSONException e) {
            KandyLog.e("KandyGroupParticipantKicked", "initFromJson:  " + e.getLocalizedMessage(), e);
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("KandyGroupParticipantKicked", "initFromJson:  " + e.getLocalizedMessage(), e);
        }

        try {
            JSONArray bootedJsonArray = json.getJSONArray("booted");
            // A missing or empty "booted" array leaves booted null rather than an empty list, so
            // getBooted() can return null.
            if (bootedJsonArray.length() > 0) {
                booted = new ArrayList<KandyRecord>(bootedJsonArray.length());
                for (int i = 0; i < bootedJsonArray.length(); ++i) {
                    String bootedId = bootedJsonArray.getString(i);
                    // An invalid id stops the loop, and booted keeps only the ids parsed before
                    // it.
                    KandyRecord bootedKandyId = new KandyRecord(bootedId);
                    booted.add(bootedKandyId);
                }
            }
        } catch (JSONException e) {
            KandyLog.e("KandyGroupParticipantKicked", "initFromJson:  " + e.getLocalizedMessage(), e);
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("KandyGroupParticipantKicked", "initFromJson:  " + e.getLocalizedMessage(), e);
        }
    }

	@Override
	public EventType2 getEventType() {
		return EventType2.GROUP_CHAT_GROUP_BOOT_MESSAGE;
	}
}
