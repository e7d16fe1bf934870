/*
 * Receives server notifications for instant messages and turns them into listener calls on the IM
 * dispatcher. An "IM" event becomes an IncomingIM delivered through incomingIM. An "IMResponse"
 * event is matched by call id against IMService's sent list.
 */
package com.ixroto.mobile.impl.services.im;

import com.ixroto.mobile.MessageReceiver;
import com.ixroto.mobile.NotificationData;
import com.ixroto.mobile.api.services.im.ImApplicationListener;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;

public class IM_MessageReceiver extends MessageReceiver {
	private static final String TAG = "IM_MessageReceiver";

	private IMServiceThreadDispatcher threadDispatcher = IMServiceThreadDispatcher.getInstance();

	public IM_MessageReceiver(String name) {
		super(name);
	}

	public IMService getImService() {
		return IMService.getInstance();
	}

	@Override
	public void handleNotification(NotificationData data) {
		final IMService imService = getImService();
		final ImApplicationListener applicationListener = imService.getApplicationListener();
		// Without a listener the notification is dropped after logging, and no placeholder is
		// stored for an IMResponse.
		if(applicationListener == null) {
			LogManager.log(Constants.LogLevel.ERROR, TAG, "IMService Listener was not set correctly!!");
			return;
		}

		//Handle incoming message
		if(data.getData("eventType").equals("IM")) {
			final IncomingIM incomingIM = new IncomingIM(data);
			incomingIM.setImApplicationListener(applicationListener);
			
			// Incoming messages go through dispatchNotification, while send results use
			// dispatchCallback.
			threadDispatcher.dispatchNotification(new Runnable() {
				@Override 
				public void run() {
					applicationListener.incomingIM(incomingIM);
				}
			});
		}
		
		//Handle message sent response
		else if(data.getData("eventType").equals("IMResponse")) {
			final String callId = (String)data.getSubData("imresponseNotificationParams", "callid");
			// If OutgoingIM already stored itself under this id, the REST reply came first, so
			// success fires now and the entry is removed; otherwise the null placeholder lets
			// OutgoingIM fire success when its reply arrives.
			if(imService.isIMinSentMessageList(callId)) {
				final OutgoingIM sentIM = imService.getSentMsgList().get(callId);
				threadDispatcher.dispatchCallback(new Runnable() {
					@Override
					public void run() {
						applicationListener.sendSucceeded(sentIM);
					}
				});
				imService.removeMessageFromList(callId);
			} else {
				//Message Sent Response received before returning the response from send IM Rest API
				//Put the callId in the list, so that the further process will be taken involved
				imService.getSentMsgList().put(callId, null);
			}
		}
	}
}
