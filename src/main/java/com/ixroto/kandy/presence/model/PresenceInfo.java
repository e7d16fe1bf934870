/*
 * Holds one user's record and last-seen Date, exposed through IKandyPresence. Values come either
 * from the setters, as the presence response handler uses them, or from initFromJson, which reads
 * full_user_id and last_seen from a JSON object.
 */
package com.ixroto.kandy.presence.model;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.presence.IKandyPresence;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains information about the user and his last seen time.
 */
public final class PresenceInfo implements IKandyPresence, JsonConvertible {

    /**
     * Last event date
     */
    private Date lastSeenDate;
    private KandyRecord user;

    public final void setUser(KandyRecord user) {
        this.user = user;
    }

    public final void setLastSeenDate(Date date) {
        this.lastSeenDate = date;
    }

    /**
     * @see IKandyPresence#getLastSeenDate()
     */
    @Override
    public final Date getLastSeenDate() {
        return lastSeenDate;
    }

    /**
     * @see IKandyPresence#getUser()
     */
    @Override
    public final  KandyRecord getUser() {
        return user;
    }

    /** {@inheritDoc} */
    @Override
    public final void initFromJson(JSONObject $json) {
        // A null object leaves both fields unchanged.
        if ($json != null) {
            try {
                // A missing id, or one KandyRecord rejects, is logged and leaves user as it was;
                // the last_seen step below still runs.
                String fullUserId = $json.getString("full_user_id");
                this.user = new KandyRecord(fullUserId);
            } catch (JSONException e) {
                e.printStackTrace();
                KandyLog.w("KandyPresence", "initFromJson:  " + e.getLocalizedMessage(), e);
            } catch (KandyIllegalArgumentException e) {
                KandyLog.e("KandyPresence", "initFromJson:  " + e.getLocalizedMessage(), e);
            }

            // A date already set, for example by setLastSeenDate, is kept rather than overwritten,
            // so calling initFromJson after the setter only fills in the user.
            if(this.lastSeenDate == null) {
                try {
                    long lastSeen = $json.getLong("last_seen");
                    // last_seen is read as milliseconds since the epoch; unlike the response
                    // handler, zero is not special here and yields a Date at the epoch itself.
                    this.lastSeenDate = new Date(lastSeen);
                } catch (JSONException e) {
                    e.printStackTrace();
                    KandyLog.w("KandyPresence", "initFromJson:  " + e.getLocalizedMessage(), e);
                }
            }

        }
    }

    /** {@inheritDoc} */
    @Override
    public final JSONObject toJson() {
        return null;
    }

}
