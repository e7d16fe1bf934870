package com.ixroto.kandy.presence.listener;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.presence.KandyPresenceResponseListener;

import java.util.ArrayList;

/**
 * Results arrive through the given listener, not as a return value.
 */
public interface PresenceFetcher {

    /**
     * Fetch the presence information for a group of users
     */
    public void fetchPresence(ArrayList<KandyRecord> $users, KandyPresenceResponseListener $listener);

}
