/*
 * Reacts to application lifecycle notifications by reading their "eventType" string. A move to the
 * background pauses every active call, a return to the foreground resumes every active call, and a
 * start of the notification service is passed on to the call service. Any other event type is only
 * logged and changes nothing.
 */
package com.ixroto.mobile.impl.services.call.receivers;

import com.ixroto.mobile.MessageReceiver;
import com.ixroto.mobile.NotificationData;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallServiceBase;
import com.ixroto.mobile.impl.services.call.CallServiceProvider;

import java.util.Iterator;

public class ApplicationMessageReceiver extends MessageReceiver {
	
	private static final String TAG = "Application_MessageReceiver"; 

	public ApplicationMessageReceiver(String eventType) {
		super(eventType);


	}

    /**
     * The call service is fetched again for each notification; a subclass can override this to
     * supply a different service.
     */
    protected CallServiceBase createCallService( ) {
        return CallServiceProvider.createCallService();
    }

    @Override
    public void handleNotification(NotificationData notification) {
        CallServiceBase callService =  createCallService();
		LogManager.log(Constants.LogLevel.TRACE, TAG, "started handleNotification");
		String eventType = notification.getDataString("eventType");
		LogManager.log(Constants.LogLevel.INFO, TAG, "Event Type is " + eventType);

		if (("enteredBackGround").equals(eventType)) {
			LogManager.log(Constants.LogLevel.TRACE, TAG, "background !!!");
			// The raw iterator yields untyped elements, so each one is cast to Call before it is
			// paused.
			Iterator iterator = callService.getActiveCalls().listIterator();
			while (iterator.hasNext()) {
				((Call) iterator.next()).paused();	
			}
		} else if (("comesForeGround").equals(eventType)) {
			LogManager.log(Constants.LogLevel.TRACE, TAG, "foreground !!!");
            Iterator iterator = callService.getActiveCalls().listIterator();
            while (iterator.hasNext()) {
                ((Call) iterator.next()).resumed();
            }
		} else if (("notificationServiceStarted").equals(eventType)) {
			LogManager.log(Constants.LogLevel.TRACE, TAG, "notification Android service started");
            // Unlike the other two branches, this one touches no calls; it only informs the
            // service.
            callService.notificationAndroidServiceBinded();
		
		}	
	}

}
