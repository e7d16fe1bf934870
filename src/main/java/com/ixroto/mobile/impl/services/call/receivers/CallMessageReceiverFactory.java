/*
 * Hands out CallMessageReceiver instances in pairs: a call finds no stored receiver, creates one,
 * stores it and returns it. The next call returns that same receiver and clears the slot, so the
 * call after that creates a new one. The single-type overload wraps its argument in a one-item
 * list and delegates, and the setter preloads the receiver that the next create call returns.
 */
package com.ixroto.mobile.impl.services.call.receivers;

import java.util.ArrayList;

public class CallMessageReceiverFactory {
    private static CallMessageReceiver callMessageReceiver;
    static private CallMessageReceiver tmpCallMessageReceiver;

    public static CallMessageReceiver createCallMessageReceiver(String eventType) {
        ArrayList<String> eventTypes = new ArrayList<String>();
        eventTypes.add(eventType);
        return createCallMessageReceiver(eventTypes);

    }

    public static CallMessageReceiver createCallMessageReceiver(ArrayList<String> eventTypes) {

        if (callMessageReceiver == null) {
            callMessageReceiver = new CallMessageReceiver(eventTypes);
            return callMessageReceiver;
        } else {
            // Here the given event types are not used; the returned receiver keeps the types it
            // was created with.
            tmpCallMessageReceiver = callMessageReceiver;
            callMessageReceiver = null;
            return tmpCallMessageReceiver;
        }
    }

    public static void setCallMessageReceiver(CallMessageReceiver callMessageReceiver) {
        CallMessageReceiverFactory.callMessageReceiver = callMessageReceiver;
    }

}
