/*
 * Parses a create-and-invite reply into a conference room plus successful and failed invitee
 * groups and delivers them to the create-and-invite listener. Success is judged only by the room:
 * the reply fails with code 10501 when conference id, room number and PSTN number are all empty. A
 * missing invitee section is logged and leaves a fresh invitee object that was never initialized
 * from JSON, rather than failing the reply.
 */
package com.ixroto.kandy.core.mpv.handlers;

import android.text.TextUtils;

import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceCreateAndInviteListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceFailedInvitees;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceRoom;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceSuccessfullInvitees;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreateAndInviteResponseHandler extends ResponseHandler {

    public CreateAndInviteResponseHandler(final KandyMultiPartyConferenceCreateAndInviteListener kandyMultiPartyConferenceInviteListener) {
        super(kandyMultiPartyConferenceInviteListener);

        // The typed copy of the listener lets the callbacks below avoid casting the base-class
        // listener; when it is null, parsing still runs but no one is notified.
        this.createAndInviteListener = kandyMultiPartyConferenceInviteListener;
    }

    @Override
    public final void parseResponse2(JSONObject result) {
        KandyLog.d("KandyMultiPartyConferenceCreateAndInviteResponceHandler", "parseResponse:  " + result);

        KandyMultiPartyConferenceRoom room = new KandyMultiPartyConferenceRoom();
        room.initFromJson(result);

        KandyMultiPartyConferenceSuccessfullInvitees kandyMultiPartyConferenceSuccessfullInvitees =
                new KandyMultiPartyConferenceSuccessfullInvitees();
        KandyMultiPartyConferenceFailedInvitees kandyMultiPartyConferenceFailedInvitees =
                new KandyMultiPartyConferenceFailedInvitees();

        // getJSONObject throws JSONException when the key is absent or not an object, so each
        // section is read in its own try and one bad section does not block the other.
        try {
            kandyMultiPartyConferenceSuccessfullInvitees.initFromJson(result.getJSONObject("invitees_success"));
        } catch (JSONException e) {
            KandyLog.w("KandyMultiPartyConferenceCreateAndInviteResponceHandler", "parseResponse: " + e.getLocalizedMessage());
        }

        try {
            kandyMultiPartyConferenceFailedInvitees.initFromJson(result.getJSONObject("invitees_failures"));
        } catch (JSONException e) {
            KandyLog.w("KandyMultiPartyConferenceCreateAndInviteResponceHandler", "parseResponse: " + e.getLocalizedMessage());
        }

        // TextUtils.isEmpty treats null and the empty string alike; any one non-empty identifier
        // counts as success, e.g. a reply with only a PSTN number still reaches onRequestSuceeded.
        if (TextUtils.isEmpty(room.getConferenceId()) &&
                TextUtils.isEmpty(room.getRoomNumber()) &&
                TextUtils.isEmpty(room.getRoomPSTNNumber())) {

            if (createAndInviteListener != null) {
                KandyLog.e("KandyMultiPartyConferenceCreateAndInviteResponceHandler", "parseResponse:  failed to parse respponse");

                createAndInviteListener.onRequestFailed(10501,
                        "Failed to parse Multi Party Conference server response");
            }
        } else {
            if (createAndInviteListener != null) {
                createAndInviteListener.onRequestSuceeded(room, kandyMultiPartyConferenceSuccessfullInvitees,
                        kandyMultiPartyConferenceFailedInvitees);
            }
        }
    }

    private KandyMultiPartyConferenceCreateAndInviteListener createAndInviteListener;
}
