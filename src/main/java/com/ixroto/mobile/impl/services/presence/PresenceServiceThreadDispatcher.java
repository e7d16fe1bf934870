/*
 * Holds the single ThreadDispatcher shared by PresenceService and Presence_MessageReceiver; it is
 * created when the class loads, so getInstance never returns null.
 */
package com.ixroto.mobile.impl.services.presence;

import com.ixroto.mobile.impl.utilities.concurency.ThreadDispatcher;

/**
 * Thread dispatcher
 */
public class PresenceServiceThreadDispatcher extends ThreadDispatcher
{
    private static PresenceServiceThreadDispatcher instance = new PresenceServiceThreadDispatcher();


    private PresenceServiceThreadDispatcher() {
    }


    public static PresenceServiceThreadDispatcher getInstance() {
        return instance;
    }

}
