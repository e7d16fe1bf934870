/*
 * Fans a single presence update out to every listener in the shared listeners set, while
 * subclasses supply the fetching side.
 */
package com.ixroto.kandy.presence;

import com.ixroto.kandy.api.services.presence.IKandyPresence;
import com.ixroto.kandy.presence.handler.PresenceUpdateListener;
import com.ixroto.kandy.presence.listener.PresenceFetcher;

import java.util.Set;

public abstract class PresenceNotifier implements PresenceFetcher, PresenceUpdateListener {

  /**
   * Protected and never assigned here, so subclasses own this set.
   */
  protected Set<PresenceUpdateListener> listeners;

  /**
   * Notifies registered listeners about a presence update.
   */
  @Override
  public final void onPresenceUpdate(IKandyPresence presence) {
    // A null set means no listeners, and the update is dropped.
    if (listeners != null)
      for (PresenceUpdateListener listener : listeners) {
        listener.onPresenceUpdate(presence);
      }

  }

}
