/*
 * Keeps a set of group notification listeners and, acting as a group notification listener itself,
 * relays each of its five group events to every registered listener. The set is created on the
 * first addNotificationListener; before that, removal and all notification methods return without
 * doing anything. Concrete subclasses supply the group operations of GroupServiceApi.
 */
package com.ixroto.kandy.group;

import com.ixroto.kandy.api.services.groups.IKandyGroupDestroyed;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantJoined;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantKicked;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantLeft;
import com.ixroto.kandy.api.services.groups.IKandyGroupUpdated;
import com.ixroto.kandy.api.services.groups.KandyGroupServiceNotificationListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.group.api.GroupServiceApi;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the registered group notification listeners and forwards group notifications to them
 */
public abstract class BaseGroupService implements KandyGroupServiceNotificationListener, GroupServiceApi {

    /**
     * Null until the first add; as a HashSet, a listener added twice is stored once (per its
     * equals), and notification order follows hash order, not registration order.
     */
    protected Set<KandyGroupServiceNotificationListener> listeners;

    @Override
    public final void addNotificationListener(KandyGroupServiceNotificationListener listener) {
        if (listeners == null){
            listeners = new HashSet<>();
        }

        KandyLog.d("KandyBaseGroupCoreService", "KandyBaseGroupCoreService:registerNotificationListener(): registered listener");
        // Adding or removing listeners while one of the notification loops below iterates this set
        // can make the HashSet iterator throw ConcurrentModificationException.
        listeners.add(listener);
    }

    @Override
    public final void removeNotificationListener(KandyGroupServiceNotificationListener listener) {
        if (listeners == null) {
            // Removing before any listener was added is a no-op.
            return;
        }

        KandyLog.d("KandyBaseGroupCoreService", "KandyBaseGroupCoreService:unregisterNotificationListener(): unregistered listener");
        listeners.remove(listener);
    }

    @Override
    public void onGroupDestroyed(IKandyGroupDestroyed destroyed) {
        if (listeners == null) {
            return;
        }

        // Each listener receives the same destroyed object; an exception thrown by one listener
        // stops delivery to the listeners after it, and the other relay methods behave the same
        // way.
        for (KandyGroupServiceNotificationListener listener : listeners) {
            listener.onGroupDestroyed(destroyed);
        }
    }

    @Override
    public void onGroupUpdated(IKandyGroupUpdated updated) {
        if (listeners ==  null) {
            return;
        }

        for (KandyGroupServiceNotificationListener listener : listeners) {
            listener.onGroupUpdated(updated);
        }
    }

    @Override
    public void onParticipantJoined(IKandyGroupParticipantJoined joined) {
        if (listeners ==  null) {
            return;
        }

        for (KandyGroupServiceNotificationListener listener : listeners) {
            listener.onParticipantJoined(joined);
        }
    }

    @Override
    public void onParticipantKicked(IKandyGroupParticipantKicked kicked) {
        if (listeners ==  null) {
            return;
        }

        for (KandyGroupServiceNotificationListener listener : listeners) {
            listener.onParticipantKicked(kicked);
        }
    }

    @Override
    public void onParticipantLeft(IKandyGroupParticipantLeft left) {
        if (listeners ==  null) {
            return;
        }

        for (KandyGroupServiceNotificationListener listener : listeners) {
            listener.onParticipantLeft(left);
        }
    }

}
