package com.ixroto.mobile.impl.services.sdkmanager;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.impl.utilities.ImplementationConstants;
import com.ixroto.mobile.impl.utilities.concurency.ThreadDispatcher;
import com.google.gson.JsonObject;

/**
 * SDK manager singleton implementation for generic SDK purposes event
 * handling.
 * 
 */
public class SdkManager {

    private static final String TAG = "SdkManager";

    private static SdkManager instance;

    private ThreadDispatcher threadDispatcher;

    private SdkManager() {
        // The dispatcher is created once here, so every caller of getInstance shares the same one.
        threadDispatcher = new ThreadDispatcher();
    }

    /**
     * Returns the singleton instance, creating it on first use.
     * 
     * @return the SdkManager instance
     */
    public static SdkManager getInstance() {

        // Created on the first call and reused afterwards; the check and the assignment are not
        // synchronized.
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * handles the event based on the event type
     * 
     * @param event
     */
    public void handleEvent(Constants.SDKEvents event) {
        JsonObject summary = new JsonObject();
        JsonObject eventObject = new JsonObject();
        // Only the background and foreground events set the event type key; any other event leaves
        // eventObject empty.
        switch (event) {
        case EVENT_BACKGROUND:
            eventObject.addProperty(ImplementationConstants.EventType.KEY, ImplementationConstants.EventType.EVENT_BACKGROUND);
            break;
        case EVENT_FOREGROUND:
            eventObject.addProperty(ImplementationConstants.EventType.KEY, ImplementationConstants.EventType.EVENT_FOREGROUND);
            break;
        default:
            break;
        }
    }
}
