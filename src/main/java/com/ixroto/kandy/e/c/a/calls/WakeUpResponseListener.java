/*
 * Receives the outcome of a wake-up message request and only logs it. Success is logged at debug
 * level, and failure at error level with the error message but without the error code.
 */
package com.ixroto.kandy.e.c.a.calls;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;

final class WakeUpResponseListener extends KandyResponseListener {
    final CallCoreService callCoreService;

    /**
     * Constructor with CallCoreService
     *
     * @param callCoreService the service
     */
    WakeUpResponseListener(CallCoreService callCoreService) {
        this.callCoreService = callCoreService;
    }

    @Override
    public final void onRequestFailed(int errorCode, String errorMessage) {
        KandyLog.e("SpidrCallCoreService", "onRequestFailed: failed to send wake up message " + errorMessage);
    }

    @Override
    public final void onRequestSucceded() {
        KandyLog.d("SpidrCallCoreService", "onRequestSucceded:  sending wake up message suceeded");
    }
}
