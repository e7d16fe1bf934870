package com.ixroto.mobile.impl.services.call;

import android.os.Handler;

import com.ixroto.mobile.MessageReceiver;
import com.ixroto.mobile.NotificationData;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONObject;

/**
 * This class is used to handle the ICE candidates operations. It collects pending ICE candidates and
 * sends them to the server over REST with a scheduled flush task.
 * 
 */
final class IceCandidateSender {

    /**
     * Built with no Looper, so it binds to the constructing thread's looper, and flushTask runs on
     * that thread. The constructor must run on a thread that has a Looper.
     */
    private Handler      mHandler = new Handler();
    /**
     * Package-visible so IceCandidateUpdateHandler can push a failed batch back. As a LIFO, it
     * sends the newest candidates first.
     */
    Stack <JSONObject> pendingCandidates  = new Stack<>();
    private String sessionId = null;

    private InternetEventReceiver internetReceiver;

    protected IceCandidateSender(String sessionId){
    	this.sessionId = sessionId;
        if(null == internetReceiver)
        {
            // Listens on "registration" messages. The receiver acts only on
            // internetConnectionEvent.
            internetReceiver  = new InternetEventReceiver("registration");
            internetReceiver.subscribe();
        }
    }



     /**
	  * Scheduled flush task.
	  */
    private Runnable flushTask = new Runnable() {
        public final void run() {
        	// With no session id, candidates stay queued until setSessionId and a later flush.
        	if(sessionId!=null){
        		// Prepare the Ice candidates array and pop the pending candidate
        		ArrayList arrayList = new ArrayList();
                // Drains everything into one batch, in reverse order of arrival.
                while(!pendingCandidates.empty())
                {
                    arrayList.add(pendingCandidates.pop());
                }

                // An empty batch sends no request.
                if(!arrayList.isEmpty())
                {
                    LogManager.log(Constants.LogLevel.INFO, "ICESender", "Sending update ice candidate request to server");
                    //Handler for ice candidate update response
                    String responseTag = (Config.loginType == Constants.LoginType.ANONYMOUS)? "callMeResponse" : "callControlResponse";
                    // The handler keeps the batch so it can requeue it on failure.
                    IceCandidateUpdateHandler iceCandidateUpdateHandler = new IceCandidateUpdateHandler(IceCandidateSender.this, responseTag, "UpdateIceCandidateResponse", arrayList);
                    RequestAdapterFactory.createRequestAdapter().sendICECandidateUpdateRequest(sessionId, arrayList, iceCandidateUpdateHandler);
                }
        	}
        }
    };

    /**
     * Method which is responsible to schedule the flush. It will add the delay to the existing flush task.
     */
    protected final void scheduleFlush()
    {
        // Removing the pending post before reposting debounces a burst. Candidates added at 0, 40
        // and 90 ms go out in one request at about 190 ms.
        mHandler.removeCallbacks(flushTask);
        mHandler.postDelayed(flushTask, 100);   //Added the delay of 100 milliseconds
    }

    protected final void setSessionId(String sessionId)
    {
    	this.sessionId = sessionId;
    }

    protected final void addCandidate(JSONObject iceCandidate) {
    	pendingCandidates.push(iceCandidate);
        scheduleFlush();
    }
    
    /**
	 * Stops listening for internet connection events.
	 */
    protected final void stopListening(){
		// Safe to call twice; later calls do nothing.
		if (null != internetReceiver) {
			internetReceiver.unsubscribe();
		}
		internetReceiver = null;
	}
    
    /**
     * This class is responsible to subscribe for the event when internet got connected. Once 
     * the internet is connected it would schedule the flush task which would be responsible to send
     * the ice candidates to the server
     * 
     *
     */
    private final class InternetEventReceiver extends MessageReceiver{

		public InternetEventReceiver(String messageType) {
			super(messageType);
		}

		@Override
		public final void handleNotification(NotificationData notificationData) {
			String code = notificationData.getDataString("eventType"); 
            LogManager.log(Constants.LogLevel.INFO, "ICESender", "Notification Event Type is " + code);
			// A reconnect triggers a flush, so candidates requeued after a failed send go out
			// again.
			if ("internetConnectionEvent".equals(code))
	        {
	            scheduleFlush();
	        }
		}
	}
 }
