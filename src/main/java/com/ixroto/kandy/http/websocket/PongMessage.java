/*
 * Represents a pong received over the WebSocket, which the parser's management branch can produce.
 * Each instance is tagged as arriving over the Kandy WebSocket. initFromJson lets the base class
 * parse the shared fields first, then reads the optional "payload" string.
 */
package com.ixroto.kandy.http.websocket;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventBase;
import com.ixroto.kandy.core2.EventType2;
import com.ixroto.kandy.core2.PushProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class PongMessage extends EventBase {

    private String payload; // Optional

    {
        // Pong is received over the Kandy WebSocket
        setReceiveMethod(PushProvider.KANDY_WS);
    }

    @Override
    public final EventType2 getEventType() {
        return EventType2.PONG;
    }

    @Override
    public final void initFromJson(JSONObject json) {
        super.initFromJson(json);

        // A null json is tolerated; the base call has already received it, and nothing here is
        // read.
        if (json != null){
            if (json.has("payload")){
                try {
                    payload = json.getString("payload");
                } catch (JSONException e) {
                    // A "payload" that cannot be read as a string is only logged as a warning, and
                    // payload keeps its previous value.
                    KandyLog.w("KandyPongMessage", "initFromJson:  " + e.getLocalizedMessage(), e);
                }
            }
        }

    }

}
