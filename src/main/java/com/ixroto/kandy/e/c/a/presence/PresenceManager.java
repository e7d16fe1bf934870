package com.ixroto.kandy.e.c.a.presence;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.presence.IKandyPresence;
import com.ixroto.kandy.api.services.presence.KandyPresenceResponseListener;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.presence.PresenceNotifier;
import com.ixroto.mobile.api.services.presence.PresenceApplicationListener;
import com.ixroto.mobile.api.services.presence.PresenceInterface;
import com.ixroto.mobile.api.utilities.MobileError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Spidr presence core service that forwards presence callbacks to the registered listeners.
 */
public final class PresenceManager extends PresenceNotifier
        implements PresenceApplicationListener {

    /**
     * Created lazily under the class lock by getInstance. The class declares no constructor, so
     * its implicit public one still lets other instances be made.
     */
    private static PresenceManager instance = null;

    private KandyResponseListener startWatchListener;
    private KandyResponseListener stopWatchListener;
    private KandyResponseListener retrieveListener;

    public static synchronized PresenceManager getInstance(){
        if(instance == null){
            instance = new PresenceManager();
        }
        return instance;
    }

    /**
     * Always throws. Presence can only be delivered through onPresenceStateChanged callbacks.
     */
    @Override
    public final void fetchPresence(ArrayList<KandyRecord> userList,KandyPresenceResponseListener fetchPresenceListener) {
        throw new UnsupportedOperationException();
    }


    /**
     * Wraps the received presence state as {@link IKandyPresence} and notifies the registered listeners.
     *
     * @param presenceInterface Mobile external API presence interface state in order to wrap with {@link IKandyPresence} state
     */
    @Override
    public final void onPresenceStateChanged(PresenceInterface presenceInterface) {
      /*
       * Calls PresenceCoreService's onPresenceUpdate() method to notify
       * registered client about received presence update from
       * notification.
       */
        super.onPresenceUpdate(new IKandyPresence() {

            @Override
            public final KandyRecord getUser() {
                // The name is read from presenceInterface each time getUser is called, so every
                // call builds a new KandyRecord.
                String contactName = presenceInterface.getContactName();
                if (contactName != null) {
                    try {
                        // Normalize the user name
                        String normalizedName = KandyRecord.normalize(contactName);
                        return new KandyRecord(normalizedName);
                    } catch (KandyIllegalArgumentException e) {
                        KandyLog.e("SpidrPresenceInterfaceWrapper", "getUser:  " + e.getLocalizedMessage(), e);
                    }
                }

                // Null means either the contact name was null or normalize rejected it; the second
                // case is also logged.
                return null;
            }

            // This wrapper never carries a last-seen date.
            @Override
            public final Date getLastSeenDate() {
                return null;
            }

        });
    }

    /**
     * Callback method to notify that the startWatch request was succeeded.
     *
     * @param contacts The contact's list
     */
    @Override
    public final void startWatchSucceeded(List<String> contacts) {
		/*
		 * Notify registered watch list listener (if has one) that the
		 * set watcher request succeeded.
		 */
        if (startWatchListener != null) {
            // Success and failure callbacks do nothing while the matching listener field is null.
            startWatchListener.onRequestSucceded();
        }
    }

    /**
     * Callback method to notify that the stopWatch request was succeeded.
     *
     * @param contacts The contact's list
     */
    @Override
    public final void stopWatchSucceeded(List<String> contacts) {
    /*
     * Notify registered watch list listener (if has one) that the stop watch
     * request succeeded.
     */
        if (stopWatchListener != null) {
            stopWatchListener.onRequestSucceded();
        }
    }

    /**
     * Callback method to notify that the startWatch request was failed.
     *
     * @param error   operation error
     * @param contact The contacts
     */
    @Override
    public final void startWatchFailed(MobileError error, List<String> contact) {
		/*
		 * Notify registered watch list listener (if has one) that the
		 * set watcher request failed.
		 */
        if (startWatchListener != null) {
            // The error must not be null; its code and message are read without a check.
            startWatchListener.onRequestFailed(error.getErrorCode(),error.getErrorMessage());
        }
    }

    /**
     * Callback method to notify that the stopWatch request was failed.
     *
     * @param error   operation error
     * @param contact The contact
     */
    @Override
    public final void stopWatchFailed(MobileError error, List<String> contact) {
    /*
     * Notify registered watch list listener (if has one) that the stop watch
     * request failed.
     */
        if (stopWatchListener != null) {
            // As with start watch, a null error would throw here only when a listener is set.
            stopWatchListener.onRequestFailed(error.getErrorCode(),error.getErrorMessage());
        }
    }

    /**
     * Callback method to notify that the retrieve presence request was succeeded.
     */
    @Override
    public final void retrieveSucceeded() {
        /*
         * Notify registered watch list listener (if has one) that the retrieve presence
         * request succeeded.
         */
        if (retrieveListener != null) {
            retrieveListener.onRequestSucceded();
        }
    }

    /**
     * Callback method to notify that the retrieve presence request was failed.
     *
     * @param error operation error
     */
    @Override
    public final void retrieveFailed(MobileError error) {
            /*
             * Notify registered watch list listener (if has one) that the
         		 * retrieve presence request failed.
         		 */
        if (retrieveListener != null) {
            // The error is dereferenced only when a retrieve listener is set.
            retrieveListener.onRequestFailed(error.getErrorCode(),error.getErrorMessage());
        }
    }

}
