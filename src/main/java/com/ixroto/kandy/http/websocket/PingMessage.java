/*
 * Builds the outgoing keep-alive ping as JSON. The manager gives an instance to its keep-alive
 * watchdog. The message always has "message_type", set to the lower-cased name of EventType2.PING.
 * "payload" is added only when it is non-null.
 */
package com.ixroto.kandy.http.websocket;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventBase;
import com.ixroto.kandy.core2.EventType2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class PingMessage extends EventBase {

    /**
     * Stays null unless set elsewhere, and then toJson leaves the "payload" key out.
     */
    private String payload; // Optional

    @Override
    public final EventType2 getEventType() {
        return EventType2.PING;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // Locale.US keeps lower-casing stable under locales such as Turkish, where "I" would
            // become a dotless i.
            json.put("message_type", EventType2.PING.toString().toLowerCase(Locale.US));
        } catch (JSONException e){
            // A put failure is only logged, so the caller may get an object without the type key
            // instead of an exception.
            KandyLog.e("KandyPingMessage", "toJson:  " + e.getLocalizedMessage(), e);
        }

        if (payload != null){
            try {
                json.put("payload", payload);
            } catch (JSONException e){
                KandyLog.e("KandyPingMessage", "toJson:  " + e.getLocalizedMessage(), e);
            }
        }

        return json;
    }
}
