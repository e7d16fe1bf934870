package com.ixroto.mobile.impl.services.sdkmanager;

/**
 * general service state change handler events.
 * 
 */
public interface ServiceStateChangesHandler extends GeneralEventHandler {

    /**
     * called when the application enters the foreground
     */
    void applicationDidEnterForeground();

    /**
     * called when the application enters the background
     */
    void applicationDidEnterBackground();
}
