/*
 * Turns a presence JSON response into two lists and hands both to the caller's listener. Users
 * with a known last-seen time become PresenceInfo entries. Users whose last_seen is zero are
 * collected as records still to fetch. Parse errors are logged, and whatever was collected before
 * the error is still delivered.
 */
package com.ixroto.kandy.presence.handler;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.presence.IKandyPresence;
import com.ixroto.kandy.api.services.presence.KandyPresenceResponseListener;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.presence.model.PresenceInfo;
import com.ixroto.kandy.response.ResponseHandler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for handling the Presence response from the server.
 */
public final class PresenceResponseHandler extends ResponseHandler {

    private KandyPresenceResponseListener presenceListener;

    /**
     * A constructor for the PresenceResponseHandler.
     *
     * @param $responseCallback  - The callback interface that will yield the parsed response to the user.
     */
    public PresenceResponseHandler(KandyPresenceResponseListener $responseCallback) {
        super($responseCallback);
        // Kept as the specific listener type so parseResponse2 can call onRequestSucceed with two
        // lists.
        presenceListener = $responseCallback;
    }

    /** {@inheritDoc} */
    @Override
    public final void parseResponse2(JSONObject $result) {
        KandyLog.d("KandyPresenceResponseHandler", "parseResponse: result: " + $result);
        ArrayList<IKandyPresence> result = new ArrayList<IKandyPresence>();
        // Both lists start empty, so a null result or a failed parse still reports success, with
        // whatever entries were gathered.
        ArrayList<KandyRecord> usersToFetch = new ArrayList<KandyRecord>();
        if ($result != null) {
            try {
                // getJSONArray throws JSONException when users is missing, which jumps to the
                // catch and skips every entry.
                JSONArray usersarr = $result.getJSONArray("users");
                if (usersarr != null) {
                    for (int i=0; i < usersarr.length(); i++) {
                        JSONObject userObj = usersarr.getJSONObject(i);
                        // A missing last_seen or full_user_id in any entry aborts the loop, and
                        // entries already added are kept.
                        long lastSeenDate = userObj.getLong("last_seen");
                        String user = userObj.getString("full_user_id");
                        KandyRecord record = new KandyRecord(user);

                        // Zero marks a user without a stored time: for example, last_seen 0 puts
                        // the record in usersToFetch, while 1500000000000 becomes a PresenceInfo
                        // whose Date is that many milliseconds after the epoch.
                        if (lastSeenDate == 0)
                            usersToFetch.add(record);
                        else {
                            PresenceInfo pinfo = new PresenceInfo();
                            pinfo.setUser(record);
                            pinfo.setLastSeenDate(new Date(lastSeenDate));
                            result.add(pinfo);
                        }
                    }
                }
            } catch (JSONException e) {
                KandyLog.e("KandyPresenceResponseHandler", "parseResponse:  " + e.getLocalizedMessage(), e);
            } catch (KandyIllegalArgumentException e) {
                // Raised by the KandyRecord constructor when it rejects an id; like the JSON case,
                // it ends parsing early.
                KandyLog.e("KandyPresenceResponseHandler", "initFromJson:  " + e.getLocalizedMessage(), e);
            }
        }
        // The listener, when present, is called once per response whether or not parsing finished.
        if (presenceListener != null)
            presenceListener.onRequestSucceed(result, usersToFetch);
    }

}
