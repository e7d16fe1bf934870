/*
 * Parses the reply to a batch participant-actions update and reports succeeded and failed actions
 * to the update listener. The reply must carry a report object, else the request fails with 10501;
 * inside it, done and fail each map an action-type name to an array of entries keyed by target.
 * The two parsers are independent static helpers that return an empty list when their section is
 * missing and skip single bad entries, so a reply with a report is always delivered as success,
 * possibly with both lists empty.
 */
package com.ixroto.kandy.core.mpv.handlers;

import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceActionType;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantActionParmas;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantFailedActionParmas;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceUpdateParticipantActionsListener;
import com.ixroto.kandy.api.utils.KandyError;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateParticipantActionsResponseHandler extends ResponseHandler {

    public UpdateParticipantActionsResponseHandler(
            final KandyMultiPartyConferenceUpdateParticipantActionsListener kandyMultiPartyConferenceUpdateParticipantActionsListener) {

        super(kandyMultiPartyConferenceUpdateParticipantActionsListener);
    }

    @Override
    public final void parseResponse2(JSONObject result) {
        KandyLog.d("KandyMultiPartyConferenceUpdateParticipantActionsResponceHandler", "parseResponse:  result = " + result);

        if(result == null) {
            notifyFailed(10501, " empty response");
        } else {
            JSONObject report;
            try {
                // A missing report is treated as a malformed reply, so the whole update fails here
                // rather than being reported as two empty lists.
                report = result.getJSONObject("report");
            } catch (JSONException e) {
                KandyLog.w("KandyMultiPartyConferenceUpdateParticipantActionsResponceHandler", "initFromJson:  " + e.getLocalizedMessage());

                notifyFailed(10501, " empty response");
                return;
            }

            // Order of these two calls does not matter: both only read report and build fresh
            // lists.
            List<KandyMultiPartyConferenceParticipantFailedActionParmas> failedActions = parseFailedActions(report);
            List<KandyMultiPartyConferenceParticipantActionParmas> sucessfulActions = parseSuccessfulActions(report);
            ((KandyMultiPartyConferenceUpdateParticipantActionsListener)listener).onRequestSuceeded(sucessfulActions, failedActions);
        }
    }

    /**
     * Worked example: done = {T: [{target: a}, {target: b}]} yields two entries, (a, T) and (b,
     * T), with T converted by KandyMultiPartyConferenceActionType.fromString.
     */
    private static List<KandyMultiPartyConferenceParticipantActionParmas> parseSuccessfulActions(JSONObject report) {
        List<KandyMultiPartyConferenceParticipantActionParmas> doneActions = new ArrayList<KandyMultiPartyConferenceParticipantActionParmas>();

        try {
            JSONObject jsonDone = report.getJSONObject("done");
            // names() on an org.json JSONObject returns null when the object has no keys; the
            // length() call then throws, the outer catch logs it, and an empty done section yields
            // an empty list.
            JSONArray actionTypes = jsonDone.names();

            for(int i = 0; i < actionTypes.length(); ++i) {
                String actionType = actionTypes.getString(i);
                JSONArray actions = jsonDone.getJSONArray(actionType);

                for(int j = 0; j < actions.length(); ++j) {
                    // The per-entry try means one entry without target, or one that is not an
                    // object, is skipped and logged while its siblings are still collected.
                    try {
                        JSONObject participantAction = actions.getJSONObject(j);
                        String target = participantAction.getString("target");
                        // If fromString throws for an unknown type name, the inner catch drops
                        // just that entry.
                        KandyMultiPartyConferenceActionType conferenceActionType = KandyMultiPartyConferenceActionType.fromString(actionType);

                        KandyMultiPartyConferenceParticipantActionParmas actionParmas =
                                new KandyMultiPartyConferenceParticipantActionParmas(target, conferenceActionType);
                        doneActions.add(actionParmas);
                    } catch (Exception e) {
                        KandyLog.w("KandyMultiPartyConferenceUpdateParticipantActionsResponceHandler", "initFromJson:  " + e.getLocalizedMessage());
                    }
                }
            }
        } catch (Exception e) {
            // A type whose value is not an array throws from getJSONArray and ends the whole scan
            // here, returning only entries gathered from earlier types.
            KandyLog.w("KandyMultiPartyConferenceUpdateParticipantActionsResponceHandler", "initFromJson:  " + e.getLocalizedMessage());
        }

        return doneActions;
    }

    /**
     * Failed entries add optional reason and status_code fields; e.g. {target: c, reason: r} under
     * type T yields a failed action for (c, T) with KandyError(r, -1).
     */
    private static List<KandyMultiPartyConferenceParticipantFailedActionParmas> parseFailedActions(JSONObject report) {
        List<KandyMultiPartyConferenceParticipantFailedActionParmas> failedActions = new ArrayList<KandyMultiPartyConferenceParticipantFailedActionParmas>();

        try {
            JSONObject jsonFail = report.getJSONObject("fail");
            JSONArray actionTypes = jsonFail.names();

            for(int i = 0; i < actionTypes.length(); ++i) {
                String actionType = actionTypes.getString(i);
                JSONArray actions = jsonFail.getJSONArray(actionType);

                for(int j = 0; j < actions.length(); ++j) {
                    try {
                        JSONObject participantAction = actions.getJSONObject(j);
                        String target = participantAction.getString("target");

                        // reason is optional: if absent, the error description stays null instead
                        // of the entry being skipped.
                        String description = null;
                        try {
                            description = participantAction.getString("reason");
                        } catch (Exception e) {
                            KandyLog.w("KandyMultiPartyConferenceUpdateParticipantActionsResponceHandler", "initFromJson:  " + e.getLocalizedMessage());
                        }

                        // -1 remains the error code when status_code is missing or not convertible
                        // to an int.
                        int errorCode = -1;
                        try {
                            errorCode = participantAction.getInt("status_code");
                        } catch (Exception e) {
                            KandyLog.w("KandyMultiPartyConferenceUpdateParticipantActionsResponceHandler", "initFromJson:  " + e.getLocalizedMessage());
                        }


                        KandyError kandyError = new KandyError(description, errorCode);
                        KandyMultiPartyConferenceActionType conferenceActionType = KandyMultiPartyConferenceActionType.fromString(actionType);
                        KandyMultiPartyConferenceParticipantActionParmas actionParmas =
                                new KandyMultiPartyConferenceParticipantActionParmas(target, conferenceActionType);

                        KandyMultiPartyConferenceParticipantFailedActionParmas failedActionParmas =
                                new KandyMultiPartyConferenceParticipantFailedActionParmas(actionParmas, kandyError);
                        failedActions.add(failedActionParmas);
                    } catch (Exception e) {
                        KandyLog.w("KandyMultiPartyConferenceUpdateParticipantActionsResponceHandler", "initFromJson:  " + e.getLocalizedMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Same rule as the done section: a missing fail key, an empty fail object or a
            // non-array type stops the scan with what was gathered so far.
            KandyLog.w("KandyMultiPartyConferenceUpdateParticipantActionsResponceHandler", "initFromJson:  " + e.getLocalizedMessage());
        }

        return failedActions;
    }
}
