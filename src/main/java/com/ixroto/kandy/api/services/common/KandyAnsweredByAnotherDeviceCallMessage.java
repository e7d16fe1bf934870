/*
 * Call event signalling that a call was answered on another device; it counts as valid for only
 * five seconds after its local timestamp.
 */
package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventType2;

public class KandyAnsweredByAnotherDeviceCallMessage extends KandyCallEvent
{
    private static final String TAG = "KandyAnsweredByAnotherDeviceCallMessage";

    @Override
    public EventType2 getEventType()
    {
        return EventType2.CALL_ANSWERED_FROM_OTHER_DEVICE;
    }

    public boolean isExpired()
    {
        // Expired once more than 5000 ms have passed since the local timestamp; e.g. local 1000
        // and now 6000 gives 0, not expired, while now 6001 gives 1, expired.
        boolean expired = (System.currentTimeMillis() - (getLocalTimestamp() + 5000L)) > 0;

        KandyLog.d(TAG, "isExpired= " + expired + " KandyAnsweredByAnotherDeviceCallMessage[CALL_ANSWERED_FROM_OTHER_DEVICE_VALIDITY_PERIOD=5000]");

        return expired;
    }
}
