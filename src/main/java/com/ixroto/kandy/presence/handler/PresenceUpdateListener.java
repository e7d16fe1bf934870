package com.ixroto.kandy.presence.handler;

import com.ixroto.kandy.api.services.presence.IKandyPresence;

/**
 * PresenceNotifier implements this and relays each call to its own registered listeners.
 */
public interface PresenceUpdateListener {

    /**
     * Called when a presence update has occurred for a specific user.
     * Receives an {@link IKandyPresence} object
     */
    public void onPresenceUpdate(IKandyPresence presence);

}
