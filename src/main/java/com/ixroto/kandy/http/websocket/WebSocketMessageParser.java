/*
 * Turns one WebSocket text frame into Kandy events. Text that is null, not JSON or without a
 * non-empty "message_type" yields null. A type of "notification" must carry a "message" object and
 * a numeric "pushType" string, and becomes a push event tagged as coming over the Kandy WebSocket.
 * Any other type, such as a pong, goes to the management event factory. On success the result is a
 * list holding exactly one event.
 */
package com.ixroto.kandy.http.websocket;

import android.text.TextUtils;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.PushProvider;
import com.ixroto.kandy.core2.PushType;
import com.ixroto.kandy.push.factory.PushMessageFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebSocketMessageParser {

    public static ArrayList<IKandyEvent> parseMessages(String message) {
        final String LOG_TAG = "KandyWebSocketConnectionHandler";

        // Stays null on every failure path. Callers get null, not an empty list, when nothing
        // usable arrives.
        ArrayList<IKandyEvent> events = null;

        JSONObject messageObj = null;
        KandyLog.d(LOG_TAG, "handleMessage: message: " + message);
        if (message == null) {
            KandyLog.e(LOG_TAG, "handleMessage: message: " + message);
            return events;
        }

        try {
            messageObj = new JSONObject(message);
        } catch (JSONException e) {
            KandyLog.e(LOG_TAG, "handleMessage:  this notification isn't from Web Scocket Notification service, ignore it. "
                    + e.getLocalizedMessage(), e);
            return events;
        }

        if (!messageObj.has("message_type")) {
            KandyLog.e(LOG_TAG, "handleMessage:  message_type not found. this notification isn't from Web Scocket Notification service, ignore it");
            return events;
        }
        String messageType = null;
        try {
            messageType = messageObj.getString("message_type");
        } catch (JSONException e) {
            KandyLog.e(LOG_TAG, "handleMessage:  " + e.getLocalizedMessage(), e);
        }

        if (TextUtils.isEmpty(messageType)) {
            KandyLog.e(LOG_TAG, "handleMessage:  message_type not found. this notification isn't from Web Scocket Notification service, ignore it");
            return events;
        }

        IKandyEvent event = null;

        // Matching ignores case, so "Notification" and "NOTIFICATION" take the push branch. Every
        // other value is treated as a management message.
        if (!messageType.equalsIgnoreCase("notification")) {

            KandyLog.d(LOG_TAG, "handleMessage:  websocket management message received");

            event = PushMessageFactory.createManagementEvent(messageObj);
        } else if (messageType.equalsIgnoreCase("notification")) {
            KandyLog.d(LOG_TAG, "handleMessage:  notification message received");
            JSONObject data = null;
            PushType pushType = null;
            try {
                data = messageObj.getJSONObject("message");

                // pushType is read as a string and parsed as a decimal integer before
                // PushType.fromCode maps it, so "3" gives code 3. A missing "message" or
                // "pushType" key makes the whole frame return null.
                final String pushTypeStr = messageObj.getString("pushType");
                pushType = PushType.fromCode(Integer.parseInt(pushTypeStr));
            } catch (JSONException e) {
                KandyLog.e(LOG_TAG, "handleMessage:  message_type not found. this notification isn't from Web Scocket Notification service, ignore it");
                return events;
            }

            event = PushMessageFactory.createPushEvent(data, pushType, PushProvider.KANDY_WS);
        }

        // Either factory may return null for content it does not recognize. Such frames are logged
        // and dropped instead of producing an empty list.
        if (event == null) {
            KandyLog.w(LOG_TAG, "handleMessage: failed to create event from " + messageObj);
            return events;
        }

        events = new ArrayList<>(1);
        events.add(event);

        return events;
    }

}
