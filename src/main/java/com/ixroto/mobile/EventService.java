/*
 * Feeds notifications that arrive outside the websocket into the notification engine. Parsing and
 * publishing run as one task on the SDK worker thread, so receiveNotification returns at once and
 * the engine's handlers run on their usual thread.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a notification that reached the application by another way than the websocket (a push
 * message, in the websocket's form) and hands it to the notification engine on its push topic,
 * where the EventMessageReceiver routes it by its eventType.
 */
public class EventService {
    private static final String TAG = "EventService";
    private static EventService instance;

    public static synchronized EventService getInstance() {
        if (instance == null) {
            instance = new EventService();
        }
        return instance;
    }

    public void receiveNotification(final String json) {
        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                try {
                    NotificationData data = new NotificationData(new JSONObject(json));
                    NotificationEngine.getInstance().publishMessage("spidr_push_notification", data);
                } catch (JSONException e) {
                    // Text that is not a JSON object is logged and dropped, and the caller is not
                    // told of the failure.
                    LogManager.log(Constants.LogLevel.ERROR, TAG, "Notification cannot be parsed: " + e.getMessage());
                }
            }
        });
    }
}
