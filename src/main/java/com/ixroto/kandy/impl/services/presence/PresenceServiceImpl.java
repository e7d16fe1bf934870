/*
 * Gives the app one shared presence service: retrievePresence hands the records and the listener,
 * unchanged, to the presence component that KandyCore's provider module returns at the time of the
 * call, and the answer reaches the listener from there.
 */
package com.ixroto.kandy.impl.services.presence;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.presence.IKandyPresenceService;
import com.ixroto.kandy.api.services.presence.KandyPresenceResponseListener;
import com.ixroto.kandy.core.KandyCore;

import java.util.ArrayList;

/**
 * Facade over the provider module's presence component.
 */
public final class PresenceServiceImpl implements IKandyPresenceService {

    private static PresenceServiceImpl instance = null;

    /**
     * Synchronized, so threads that race on the first call still get a single instance.
     */
    public static synchronized PresenceServiceImpl getInstance() {
        if (instance == null) {
            instance = new PresenceServiceImpl();
        }
        return instance;
    }

    private PresenceServiceImpl() {
    }

    @Override
    public void retrievePresence(ArrayList<KandyRecord> kandyRecords, KandyPresenceResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getPresenceService().fetchPresence(kandyRecords, listener);
    }
}
