/*
 * Base for conference services that receives conference events as a listener itself and fans each
 * one out to every registered listener. Listeners are kept in a lazily created HashSet, so a
 * listener added twice is kept once and notified once, and dispatch order is unspecified. Each on*
 * callback forwards the same event object unchanged and does nothing before the first
 * registration. The set is iterated directly, so listeners must not register or unregister others
 * from inside a callback, since a structural change during the for-each loop can make the HashSet
 * iterator throw ConcurrentModificationException.
 */
package com.ixroto.kandy.core.mpv;

import com.ixroto.kandy.api.services.mpv.IKandyMultiPartyConferenceNotificationListener;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceInvite;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantHold;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantJoined;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantLeft;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantMute;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantNameChanged;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantRemoved;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantUnHold;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantUnMute;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantVideoDisabled;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantVideoEnabled;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceRoomRemoved;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.mpv.api.MultiPartyConferenceService;

import java.util.HashSet;
import java.util.Set;

public abstract class MultiPartyConferenceServiceBase
        implements MultiPartyConferenceService, IKandyMultiPartyConferenceNotificationListener {

    /**
     * The {@link Set} of notification listeners.
     */
    private Set<IKandyMultiPartyConferenceNotificationListener> notificationListeners;

    /**
     * Register  to listen to {@link IKandyMultiPartyConferenceNotificationListener} events.
     *
     * @param listener
     *            a {@link IKandyMultiPartyConferenceNotificationListener} that will
     *            listen for Multi-Party Conference notifications.
     */
    @Override
    public final void registerNotificationListener(final IKandyMultiPartyConferenceNotificationListener listener) {
        // The set is created on first registration; until then it stays null, which every dispatch
        // method and unregisterNotificationListener check before touching it.
        if (notificationListeners == null) {
            notificationListeners = new HashSet<IKandyMultiPartyConferenceNotificationListener>();
        }

        // Logs only the call, not which listener, so repeated registrations look identical in the
        // log.
        KandyLog.d("KandyBaseMultiPartyConferenceBaseService", "registerNotificationListener:  ");

        // Membership follows the listener's equals and hashCode; HashSet also accepts null, and a
        // null entry would make dispatch throw NullPointerException when the loop reaches it.
        notificationListeners.add(listener);
    }

    /**
     * Unregister the listener from updates of notification listeners.
     *
     * @param listener
     *            a {@link IKandyMultiPartyConferenceNotificationListener} that will stop listening to Multi-Party Conference
     *            notifications.
     */
    @Override
    public final void unregisterNotificationListener(final IKandyMultiPartyConferenceNotificationListener listener) {
        // Calling this before any registration does nothing, and removing a listener that was
        // never added leaves the set unchanged.
        if (notificationListeners != null) {
            KandyLog.d("KandyBaseMultiPartyConferenceBaseService", "unregisterNotificationListener:  ");

            notificationListeners.remove(listener);
        }
    }

    /**
     * Every on* method below repeats this pattern: skip if nothing was ever registered, otherwise
     * pass the event to each listener in turn.
     */
    @Override
    public void onConferenceRoomRemoved(final KandyMultiPartyConferenceRoomRemoved kandyMultiPartyConferenceRoomRemoved) {
        if (notificationListeners != null) {
            // An exception thrown by one listener leaves this loop, so listeners later in
            // iteration order miss that event.
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onConferenceRoomRemoved(kandyMultiPartyConferenceRoomRemoved);
            }
        }
    }

    @Override
    public void onInviteRecieved(final KandyMultiPartyConferenceInvite kandyMultiPartyConferenceInvite) {
        if (notificationListeners != null) {
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onInviteRecieved(kandyMultiPartyConferenceInvite);
            }
        }
    }

    @Override
    public void onParticipantHold(final KandyMultiPartyConferenceParticipantHold kandyMultiPartyConferenceParticipantHold) {
        if (notificationListeners != null) {
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onParticipantHold(kandyMultiPartyConferenceParticipantHold);
            }
        }
    }

    /**
     * The base keeps no participant state, so a listener sees only join and leave events delivered
     * after it registered.
     */
    @Override
    public void onParticipantJoinedRoom(final KandyMultiPartyConferenceParticipantJoined kandyMultiPartyConferenceParticipantJoined) {
        if (notificationListeners != null) {
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onParticipantJoinedRoom(kandyMultiPartyConferenceParticipantJoined);
            }
        }
    }

    @Override
    public void onParticipantLeftRoom(final KandyMultiPartyConferenceParticipantLeft kandyMultiPartyConferenceParticipantLeft) {
        if (notificationListeners != null) {
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onParticipantLeftRoom(kandyMultiPartyConferenceParticipantLeft);
            }
        }
    }

    /**
     * Mute and unmute, like hold and unhold or video enabled and disabled, arrive as separate
     * callbacks; nothing here pairs or deduplicates them, so repeated events reach listeners
     * repeatedly.
     */
    @Override
    public void onParticipantMute(final KandyMultiPartyConferenceParticipantMute kandyMultiPartyConferenceParticipantMute) {
        if (notificationListeners != null) {
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onParticipantMute(kandyMultiPartyConferenceParticipantMute);
            }
        }
    }

    @Override
    public void onParticipantNameChanged(final KandyMultiPartyConferenceParticipantNameChanged kandyMultiPartyConferenceParticipantNameChanged) {
        if (notificationListeners != null) {
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onParticipantNameChanged(kandyMultiPartyConferenceParticipantNameChanged);
            }
        }
    }

    @Override
    public void onParticipantRemoved(final KandyMultiPartyConferenceParticipantRemoved kandyMultiPartyConferenceParticipantRemoved) {
        if (notificationListeners != null) {
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onParticipantRemoved(kandyMultiPartyConferenceParticipantRemoved);
            }
        }
    }

    @Override
    public void onParticipantUnHold(final KandyMultiPartyConferenceParticipantUnHold kandyMultiPartyConferenceParticipantUnHold) {
        if (notificationListeners != null) {
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onParticipantUnHold(kandyMultiPartyConferenceParticipantUnHold);
            }
        }
    }

    @Override
    public void onParticipantUnMute(final KandyMultiPartyConferenceParticipantUnMute kandyMultiPartyConferenceParticipantUnMute) {
        if (notificationListeners != null) {
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onParticipantUnMute(kandyMultiPartyConferenceParticipantUnMute);
            }
        }
    }

    /**
     * Nothing here hands the event to another thread, so listeners run on whichever thread invoked
     * this callback.
     */
    @Override
    public void onParticipantVideoDisabled(final KandyMultiPartyConferenceParticipantVideoDisabled kandyMultiPartyConferenceParticipantVideoDisabled) {
        if (notificationListeners != null) {
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onParticipantVideoDisabled(kandyMultiPartyConferenceParticipantVideoDisabled);
            }
        }
    }

    @Override
    public void onParticipantVideoEnabled(final KandyMultiPartyConferenceParticipantVideoEnabled kandyMultiPartyConferenceParticipantVideoEnabled) {
        if (notificationListeners != null) {
            for (IKandyMultiPartyConferenceNotificationListener listener : notificationListeners) {
                listener.onParticipantVideoEnabled(kandyMultiPartyConferenceParticipantVideoEnabled);
            }
        }
    }
}
