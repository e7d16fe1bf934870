/*
 * Turns notifications on the subscription passed to the constructor into listener callbacks. Each
 * notification fetches the listener from PresenceService afresh and is dropped when none is set. A
 * "presenceWatcher" event becomes a Presence whose state comes from PresenceService's status and
 * activity mapping and is delivered with dispatchNotification; a "presenceListener" event of type
 * "startFailed" or "stopFailed" becomes startWatchFailed or stopWatchFailed through
 * dispatchCallback.
 */
package com.ixroto.mobile.impl.services.presence;

import com.ixroto.mobile.MessageReceiver;
import com.ixroto.mobile.NotificationData;
import com.ixroto.mobile.api.services.presence.PresenceApplicationListener;
import com.ixroto.mobile.api.utilities.MobileError;

import java.util.ArrayList;

public class Presence_MessageReceiver extends MessageReceiver {

    private static final String TAG = "PresenceMessageReceiver";
	private static final String presenceWatcherSubDataMainKey = "presenceWatcherNotificationParams";
    private static final String presenceWatcherSubDataName = "name";
    private static final String presenceWatcherSubDataStatus = "status";
    private static final String presenceWatcherSubDataActivity = "activity";
	private static final String presenceWatcherSubDataNote = "note";

	/**
	 * This is the listener for the application events
	 */
    private PresenceApplicationListener presenceApplicationListener;

    /**
     * This is the thread where the callbacks will be dispatched
     */
    private PresenceServiceThreadDispatcher threadDispatcher;


    /**
     * Passes the subscription name to MessageReceiver and takes the same dispatcher singleton that
     * PresenceService uses, so both queue work on one dispatcher.
     */
    public Presence_MessageReceiver(String subscription) {
	
        super(subscription);

        this.threadDispatcher = PresenceServiceThreadDispatcher.getInstance();
    }


    /**
     * Method used to get the presence service instance
     * @return A instance of the presence service
     */
    public PresenceService getPresenceService() {
        return PresenceService.getInstance();
    }


	@Override
    public void handleNotification(final NotificationData notificationData) {

        /**
         * Get the presence service
         */
        PresenceService presenceService = getPresenceService();
        
        /**
         * Get the presence application listener
         */
        this.presenceApplicationListener = presenceService.getPresenceApplicationListener();
        // Captured once so each Runnable calls the listener found for this notification, even if
        // the field is replaced by a later notification before the Runnable runs.
        final PresenceApplicationListener listener = this.presenceApplicationListener;


        /**
         * Only handle the notification if the listener is set
         */
        if(this.presenceApplicationListener != null) {

            /**
             * Check if the data is a presence watcher notification
             */
            if(notificationData.getData("eventType").equals("presenceWatcher")){
            	final Presence presence = new Presence();

            	// All four fields come from the "presenceWatcherNotificationParams" sub-object;
            	// for example name "bob", status "open" and activity "away" give a Presence for
            	// bob with state AWAY.
            	presence.setContactName(notificationData.getSubDataString(presenceWatcherSubDataMainKey,presenceWatcherSubDataName));

            	String presenceStatus = notificationData.getSubDataString(presenceWatcherSubDataMainKey,presenceWatcherSubDataStatus);
            	String presenceActivity = notificationData.getSubDataString(presenceWatcherSubDataMainKey,presenceWatcherSubDataActivity);
            	String presenceNote = notificationData.getSubDataString(presenceWatcherSubDataMainKey,presenceWatcherSubDataNote);

            	presence.setState(presenceService.getStateByActivityAndStatusAndNote(presenceActivity,presenceStatus,presenceNote));



            	Presence_MessageReceiver.this.threadDispatcher.dispatchNotification(new Runnable() {

            		@Override
            		public void run() {   
            			listener.onPresenceStateChanged(presence);
            		}
            	});

            }

            else if(notificationData.getData("eventType").equals("presenceListener")){
            	
            	// The contact names the failure refers to, passed unchanged to the failure
            	// callback; presenceEvent values other than startFailed and stopFailed are
            	// ignored.
            	final ArrayList<String> eventData = (ArrayList<String>) notificationData.getData("presenceEventData");
            	
            	if(notificationData.getDataString("presenceEvent").equals("startFailed")) {
            		
            		final String error = notificationData.getDataString("presenceEventError");
            		// The server's error text is appended to "Start watching failed: " and
            		// reported with code 4004; the stop branch below does the same with its own
            		// prefix.
            		Presence_MessageReceiver.this.threadDispatcher.dispatchCallback(new Runnable() {

                		@Override
                		public void run() {   
                			listener.startWatchFailed(new MobileError(4004,"Start watching failed: "+error), eventData);
                		}
                	});
            	}
            	else if(notificationData.getDataString("presenceEvent").equals("stopFailed")) {
            		
            		final String error = notificationData.getDataString("presenceEventError");
            		Presence_MessageReceiver.this.threadDispatcher.dispatchCallback(new Runnable() {

                		@Override
                		public void run() {   
                			listener.stopWatchFailed(new MobileError(4004,"Stop watching failed: "+error), eventData);
                		}
                	});
            	}

            }
        }
    }
}
