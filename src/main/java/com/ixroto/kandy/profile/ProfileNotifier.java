/*
 * Keeps a lazily created set of profile notification listeners and relays allow-send-read changes
 * to each of them. The remaining ProfileService calls are left to subclasses.
 */
package com.ixroto.kandy.profile;

import com.ixroto.kandy.api.services.profile.KandyAllowSendReadEvent;
import com.ixroto.kandy.api.services.profile.KandyProfileServiceNotificationListener;
import com.ixroto.kandy.profile.listener.ProfileService;

import java.util.HashSet;
import java.util.Set;

public abstract class ProfileNotifier implements
        KandyProfileServiceNotificationListener,
        ProfileService {

    protected Set<KandyProfileServiceNotificationListener> listeners;

    //region KandyProfileServiceNotificationListener calls
    @Override
    public final void addNotificationListener(KandyProfileServiceNotificationListener listener) {
        // The set is created on first registration; as a HashSet, adding the same listener twice
        // keeps one entry, so that listener is notified once.
        if (listeners == null)
            listeners = new HashSet<KandyProfileServiceNotificationListener>();
        this.listeners.add(listener);
    }

    @Override
    public final void removeNotificationListener(KandyProfileServiceNotificationListener listener) {
        if (listeners != null)
            this.listeners.remove(listener);

    }

    @Override
    public void onAllowSendReadChanged(KandyAllowSendReadEvent event) {
        // Before any registration the set is null and the event is dropped.
        if (listeners != null)
            for (KandyProfileServiceNotificationListener listener : listeners) {
                listener.onAllowSendReadChanged(event);
            }
    }
    //endregion KandyProfileServiceNotificationListener calls

}
