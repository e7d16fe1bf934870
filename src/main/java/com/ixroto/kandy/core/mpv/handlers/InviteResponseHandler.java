/*
 * Parses an invite reply into successful and failed invitee groups and delivers both to the invite
 * listener. Each group is read independently, so a missing or malformed section is logged and
 * delivered as a fresh object never initialized from JSON. The handler itself never reports
 * failure: even a reply with neither section ends in onRequestSuceeded.
 */
package com.ixroto.kandy.core.mpv.handlers;

import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceFailedInvitees;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceInviteListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceSuccessfullInvitees;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviteResponseHandler extends ResponseHandler {

    public InviteResponseHandler(final KandyMultiPartyConferenceInviteListener kandyMultiPartyConferenceInviteListener) {
        super(kandyMultiPartyConferenceInviteListener);

        this.inviteListener = kandyMultiPartyConferenceInviteListener;
    }

    @Override
    public final void parseResponse2(JSONObject result) {
        KandyLog.d("KandyMultiPartyConferenceInviteHandler", "parseResponse:  " + result);

        KandyMultiPartyConferenceSuccessfullInvitees kandyMultiPartyConferenceSuccessfullInvitees =
                new KandyMultiPartyConferenceSuccessfullInvitees();
        KandyMultiPartyConferenceFailedInvitees kandyMultiPartyConferenceFailedInvitees =
                new KandyMultiPartyConferenceFailedInvitees();

        // There is no room to validate here, so these two reads are the whole parse.
        try {
            kandyMultiPartyConferenceSuccessfullInvitees.initFromJson(result.getJSONObject("invitees_success"));
        } catch (JSONException e) {
            KandyLog.w("KandyMultiPartyConferenceInviteHandler", "parseResponse: " + e.getLocalizedMessage());
        }

        try {
            kandyMultiPartyConferenceFailedInvitees.initFromJson(result.getJSONObject("invitees_failures"));
        } catch (JSONException e) {
            KandyLog.w("KandyMultiPartyConferenceInviteHandler", "parseResponse: " + e.getLocalizedMessage());
        }

        // A null listener skips delivery silently; the parse above then has no effect beyond
        // logging.
        if(inviteListener != null) {
            inviteListener.onRequestSuceeded(kandyMultiPartyConferenceSuccessfullInvitees, kandyMultiPartyConferenceFailedInvitees);
        }
    }

    private KandyMultiPartyConferenceInviteListener inviteListener;
}
