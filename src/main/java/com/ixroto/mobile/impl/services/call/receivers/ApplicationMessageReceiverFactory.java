/*
 * Hands out ApplicationMessageReceiver instances in pairs: a call finds no stored receiver,
 * creates one, stores it and returns it. The next call returns that same receiver and clears the
 * slot, so the third call creates a fresh one. The setter preloads the slot, so the next create
 * call returns the preset receiver.
 */
package com.ixroto.mobile.impl.services.call.receivers;

public class ApplicationMessageReceiverFactory {
    private static ApplicationMessageReceiver applicationMessageReceiver;
    static private ApplicationMessageReceiver tmpApplicationMessageReceiver;

    public static ApplicationMessageReceiver createApplicationMessageReceiver(String eventType) {

        if (applicationMessageReceiver == null) {
            applicationMessageReceiver = new ApplicationMessageReceiver(eventType);
            return applicationMessageReceiver;
        } else {
            // On this second call the eventType argument is not used; the stored receiver keeps
            // the type it was built with.
            tmpApplicationMessageReceiver = applicationMessageReceiver;
            applicationMessageReceiver = null;
            return tmpApplicationMessageReceiver;
        }
    }

    public static void setApplicationMessageReceiver(ApplicationMessageReceiver applicationMessageReceiver) {
        ApplicationMessageReceiverFactory.applicationMessageReceiver = applicationMessageReceiver;
    }
}
