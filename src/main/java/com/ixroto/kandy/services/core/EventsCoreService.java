package com.ixroto.kandy.services.core;

import android.text.TextUtils;

import com.ixroto.kandy.access.KandyAccessImpl;
import com.ixroto.kandy.analytics.report.AnalyticsReport;
import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.analytics.report.ReportType;
import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.access.KandyConnectionState;
import com.ixroto.kandy.api.access.KandyLoginResponseListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.common.IKandyUser;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.events.IKandyConversation;
import com.ixroto.kandy.api.services.events.IKandySumOfConversation;
import com.ixroto.kandy.api.services.events.KandyAllConversationsListener;
import com.ixroto.kandy.api.services.events.KandyAllConverstionWithMessagesListener;
import com.ixroto.kandy.api.services.events.KandyConversationsDeletedEvent;
import com.ixroto.kandy.api.services.events.KandyHistoryEventsDeletedEvent;
import com.ixroto.kandy.api.services.events.KandyPullHistoryEventsListner;
import com.ixroto.kandy.api.services.events.KandyTypingIndicationItem;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;
import com.ixroto.kandy.chat.event.EventDispatcher;
import com.ixroto.kandy.events.handlers.AllConversationsHandler;
import com.ixroto.kandy.events.handlers.AllConversationsWithMessagesHandler;
import com.ixroto.kandy.events.handlers.AllConversationsWithMessagesListener;
import com.ixroto.kandy.events.handlers.PendingEventsHandler;
import com.ixroto.kandy.events.handlers.PendingEventsListener;
import com.ixroto.kandy.events.requests.SessionItem;
import com.ixroto.kandy.event.privates.ConversationSummary;
import com.ixroto.kandy.event.privates.PrivateEvent;
import com.ixroto.kandy.event.privates.WakeupPrivateItem;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.AccessTokenProvider.AccessTokenType;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.e.c.a.calls.CallCoreService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * KandyEventsCoreService, represents the http requests of the events service.
 */
public final class EventsCoreService extends EventDispatcher{

    /**
     * Singleton
     */
    private static EventsCoreService instance = null;

    /**
     * Constructor
     */
    private EventsCoreService() {
        KandyLog.d("KandyEventsCoreService", "initialize KandyEventsCoreService");
    }

    /**
     * Singleton method
     */
    public static synchronized EventsCoreService getInstance() {
        // Lazy creation inside a synchronized method, so concurrent first calls share one
        // instance.
        if (instance == null) {
            instance = new EventsCoreService();
        }

        return instance;
    }

    /**
     * Returns the url for sending a message event
     *
     * @param destination The destination recipient (user/group)
     * @return The targeted url
     */
    private static String getMessageEventUrl(KandyRecord destination) {
        /*
         There are two different endpoint for sending an event->
    	 one for user and one for group, according to the type of the destination record
		 */
    	return KandyRecordType.CONTACT == destination.getType() ?
				KandyConfig.version+"/users/messages/event" :
				KandyConfig.version+"/users/chatgroups/chatgroup/messages/event";
    }

    /**
     * The token is checked before the destination, so a missing token reports 10510 even when
     * destination is also null. responseListener is called without a null check and must not be
     * null.
     */
    public static void sendWakeupEvent(KandyRecord destination, String uniqueId,
            KandyResponseListener responseListener) {
        KandyLog.d("KandyEventsCoreService", "sendWakeupEvent:  destination = " + destination);
        /*
         * Get Token
         */
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyEventsCoreService", "sendWakeupEvent:  invalid accessToken");
            responseListener.onRequestFailed(10510, "invalid access token");
            return;
        }

        /*
         * Check params
         */
        if (destination == null) {
            KandyLog.e("KandyEventsCoreService", "sendWakeupEvent:  invalid destination");
            responseListener.onRequestFailed(2002, "invalid destination");
            return;
        }

        WakeupPrivateItem wakeupItem = new WakeupPrivateItem();
        // The caller's uniqueId travels as the wakeup item's session id. The receiving side reads
        // it back through getSessionId() as "uniqueId", which pairs send and receive reports.
        wakeupItem.setSessionId(uniqueId);
        PrivateEvent privateEventToSend = new PrivateEvent(destination, wakeupItem);
        // Marks the event as outgoing before it is serialised with toJson().
        privateEventToSend.setIncoming(false);

        /*
         * Create requestConfig
         */
        RequestConfig requestConfig = AccessTokenProvider.newRequestConfig(accessToken);

        /*
         * Send request to create & send the message
         */
        HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(),
                getMessageEventUrl(destination), requestConfig, privateEventToSend.toJson(),
                new SuccessResponseHandler(responseListener));
        
        /*
         * Send log to Analytics;
         */
	    JSONObject jsonData = new JSONObject();
        // The report is built right after the post call and does not depend on the request's
        // outcome. With org.json, putting a null uniqueId removes the key, so the report then has
        // no "uniqueId".
        try {
            jsonData.put("uniqueId",uniqueId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        AnalyticsReport report = new AnalyticsReport(ReportType.PUSH, ClientAction.CALL_SEND_WAKEUP_MESSAGE,jsonData);
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(report);
    }
    // ------------------------------------------------------- Bulk Operations --------------------------------------------------------//

    private static String getDevicesMessagesUrl () {
        // One path serves two operations: requestPendingEvents POSTs to it to fetch, and
        // deleteEvents(ArrayList) sends DELETE to it.
        return KandyConfig.version+"/devices/messages";
    }

    public void handlePrivateEvent(PrivateEvent privateEventReceived, KandyResponseListener kandyResponseListener) {

    	if (privateEventReceived == null) {
    		KandyLog.d("KandyEventsCoreService", "handlePrivateEvent:  privateEvent = null");
    		return;
    	}
    	
    	SessionItem privateItem = privateEventReceived.getItem();
    	
    	if (privateItem == null) {
    		KandyLog.d("KandyEventsCoreService", "handlePrivateEvent:  privateItem = null");
    		return;
    	}
    	
    	// Only TYPING and WAKEUP items are handled. Any other type, like a null event or item
    	// above, returns without calling kandyResponseListener.
    	switch (privateItem.getPrivateItemType()) {
            case TYPING:
                KandyLog.d("KandyEventsCoreService", "handleTypingIndicationEvent: privateEvent: " + privateEventReceived);
                // The cast relies on a TYPING item always being a KandyTypingIndicationItem.
                KandyTypingIndicationItem typingIndicationItem = (KandyTypingIndicationItem) privateEventReceived.getItem();
                // The typing item is handed to the chat service along with both sender and
                // destination, so the receiver can tell a one-to-one chat from a group.
                KandyRecord sender = privateEventReceived.getSenderRecord();
                KandyRecord destination = privateEventReceived.getDestinationRecord();

                ((ChatCoreService)KandyCore.getInstance().getProviderModule().getChatService()).onUserTypingIndicationReceived(typingIndicationItem,sender,destination);
                break;
            case WAKEUP:
                KandyLog.d("KandyEventsCoreService", "handleWakeupEvent:  Wake up call message received " + privateEventReceived);
                KandyConnectionState connectionState = KandyAccessImpl.getInstance().getConnectionState();
                String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);

                //add it to pending map.
                KandyLog.d("KandyEventsCoreService", "Put it to mPendingEventMap, key:"+
                            privateEventReceived.getSenderRecord()+", value :"+privateEventReceived.getSessionId());
                
                // The wakeup event is stored under its sender record before the connection check.
                // It is therefore recorded whether the app is already connected, a login is
                // started, or the login fails.
                CallCoreService.getInstance().pendingEventMap.put(privateEventReceived.getSenderRecord(),
                        privateEventReceived);
                
                // Power saver is turned off before the connection check, so it is off on both
                // paths: already connected, and reconnecting through login.
                KandyLog.d("KandyEventsCoreService", "handleWakeupEvent:  turn on kandy web socket");
                //disable power saver enable flag for web socket disconnection
                KandyGlobalSettings.getInstance().setPowerSaverEnable(false);

                /*
                 * Check state Application is connected and kandy token is available
                 */
                if (!connectionState.equals(KandyConnectionState.CONNECTED)
                        || TextUtils.isEmpty(accessToken)) { // Application is disconnected

                    // This branch runs when the state is anything other than CONNECTED or the user
                    // token is null or empty. TextUtils.isEmpty covers both null and "".
                    KandyLog.w("KandyEventsCoreService", "handleWakeupEvent: connection state: " + connectionState);
                    // Get the Credentials (user id and password)
                    IKandyUser kandyUser = Kandy.getSession().getKandyUser();
                    // With no stored session user, no login is tried and kandyResponseListener
                    // receives no callback at all.
                    if (kandyUser != null) {
                        KandyLog.d("KandyEventsCoreService", "handleWakeupEvent:  kandyUser: " + kandyUser.toString());
                        try {
                            KandyLog.d("KandyEventsCoreService", "handleWakeupEvent: proceed with using kandy userId: " + kandyUser.getUserId());
                            // The KandyRecord constructor can throw KandyIllegalArgumentException
                            // for the user id. The catch below reports that to the listener as
                            // 1004, the same code as a failed login.
                            KandyRecord userCreated = new KandyRecord(kandyUser.getUserId());
                            KandyLog.d("KandyEventsCoreService", "handleWakeupEvent: Application disconnected try to connect");
                            // Login reuses the stored user id and password. Any login failure is
                            // reported to kandyResponseListener as 1004, whatever the server's
                            // code was; that code and its message only reach the log.
                            KandyCore.getAccess().login(userCreated,
                                    kandyUser.getPassword(), new KandyLoginResponseListener() {
                                @Override
                                public void onLoginSucceeded() {
                                    KandyLog.d("KandyEventsCoreService", "handleWakeupEvent: "
                                            + "handleWakeupEvent.new KandyLoginResponseListener() {...}:onLoginSucceeded, forward push event");
                                    // The receive report is sent only once login succeeds, before
                                    // success is signalled. The connected branch below follows the
                                    // same order.
                                    reportReceivedWakeupEvent(privateEventReceived);
                                    if (kandyResponseListener != null) {
                                        kandyResponseListener.onRequestSucceded();
                                    }
                                }

                                @Override
                                public void onRequestFailed(
                                        int responseCode, String err) {
                                    KandyLog.e("KandyEventsCoreService", "handleWakeupEvent: "
                                            + "handleWakeupEvent.new KandyLoginResponseListener() {...}"
                                            + ":onRequestFailed: responseCode: "+ responseCode
                                            + " err: " + err);
                                    if (kandyResponseListener != null) {
                                        kandyResponseListener.onRequestFailed
                                        (1004,
                                            "Application is not connected, Wake up call received, connect");
                                    }
                                }
                            });
                        } catch (KandyIllegalArgumentException e) {

                            KandyLog.e("KandyEventsCoreService", "handleWakeupEvent:  Application is not connected, push event cannot be handled err: "+ e.getLocalizedMessage());
                            if (kandyResponseListener != null) {
                                kandyResponseListener.onRequestFailed
                                (1004, "" +
                                        "Application is not connected, Wake up call received, connect");
                            }
                        }
                    }

                } else { // Application is connected and kandy token is available
                    KandyLog.d("KandyEventsCoreService", "handleWakeupEvent:  Wake up call message received state is connected no action needed");
                    reportReceivedWakeupEvent(privateEventReceived);
                    if (kandyResponseListener != null) {
                        kandyResponseListener.onRequestSucceded();
                    }
                }
                break;
            default:
                break;
        }
    }
    
    private static void reportReceivedWakeupEvent(PrivateEvent event){
    	try {
      		JSONObject jsonData = new JSONObject();
      		// Uses the same "uniqueId" key as the send-side report in sendWakeupEvent, so the two
      		// reports share an id.
      		jsonData.put("uniqueId", event.getSessionId());
      		jsonData.put("pushMethod", event.getRecevieMethod().toString());
      		AnalyticsReport report = new AnalyticsReport(ReportType.PUSH, ClientAction.CALL_RECEIVE_WAKEUP_MESSAGE,jsonData);
      		KandyCore.getInstance();
      		KandyServices.getRuntimeServices().addReport(report); 
      	}catch(JSONException e){
      		KandyLog.e("KandyEventsCoreService", "Push event could not be reported, "+e.getLocalizedMessage());
      	}	
    }

    /**
     * Builds the request config for the given messages uuids in order to perform an ack/cancel/reject request
     *
     * @param messagesId The list of events that should be handled
     * @param responseListener The listener to deliver the result
     * @return The built RequestConfig , null in case of invalid params
     */
    private static RequestConfig buildAckRequest(
            ArrayList<UUID> messagesId, KandyResponseListener responseListener) {

        /*
         * Get AccessToken
         */
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);

        /*
         * Check params
         */
        if (accessToken == null) {
            KandyLog.e("KandyEventsCoreService", "sendAckMessages:  invalid accessToken");
            if (responseListener != null) {
                responseListener.onRequestFailed(10510, "invalid access token");
            }
            return null;
        }
        // Checked after the token, so a missing token always reports 10510 first. A missing device
        // id reports 10501.
        if (KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId() == null) {
            KandyLog.e("KandyEventsCoreService", "sendAckMessages:  invalid device ID");
            if (responseListener != null) {
                responseListener.onRequestFailed(10501, "invalid device ID");
            }
            return null;
        }

        /*
         * Create Json from messagesId
         */
        if (messagesId != null && messagesId.size() > 0) {
            // The ids are sent as one JSON array string in the "messages" query param. For
            // example, two ids become ["<uuid1>","<uuid2>"].
            JSONArray jsonData = new JSONArray();
            for (UUID messageId : messagesId) {
                jsonData.put(messageId.toString());
            }

            String queryParams = jsonData.toString();

            /*
             * Create requestConfig
             */
            RequestConfig requestConfig = AccessTokenProvider.newRequestConfig(accessToken);

            /*
             * Add message Id's as query params
             */
            requestConfig.addQueryParam("messages", queryParams);

            return requestConfig;
        }
        else {
            // A null or empty list fails with 10501, the same code as a missing device id. Only
            // the message text tells the two apart.
            KandyLog.e("KandyEventsCoreService", "sendAckMessages:  invalid messages ID");
            if (responseListener != null) {
                responseListener.onRequestFailed(10501, "invalid messages ID");
            }

            return null;
        }
    }
    /**
     * Marks a list of messages as read
     *
     * @param messagesId The uuid list of the messages
     * @param responseListener The listener to deliver the result
     */
    @Override
    public void cancelEvents(ArrayList<UUID> messagesId,
            KandyResponseListener responseListener) {
        /*
         * Build the http request
         */
        RequestConfig requestConfig = buildAckRequest(messagesId, responseListener);

        /*
         * Check whether the request was built successfully
         */
        if (requestConfig != null) {
            /*
             * Send the request
             */
            HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(),
                    KandyConfig.version+"/devices/messages/read", requestConfig,
                    null, new SuccessResponseHandler(responseListener));
        }
    }

    /**
     * Delete multiple events for the current logged in user;
     * This can be used to mark single event as deleted or
     * to perform a bulk operation when multiple event uuid are in the list
     *
     * @param messagesId The uuid list of the messages
     * @param responseListener The listener to deliver the result
     */
    @Override
    public void deleteEvents(ArrayList<UUID> messagesId,
            KandyResponseListener responseListener) {
        /*
         * Build the http request
         */
        RequestConfig requestConfig = buildAckRequest(messagesId, responseListener);

        /*
         * Check whether the request was built successfully
         */
        if (requestConfig != null) {
            /*
             * Send a delete http request
             */
            HttpClient.delete(KandyGlobalSettings.getInstance().getKandyHostURL(),
                    getDevicesMessagesUrl(), requestConfig,
                    new SuccessResponseHandler(responseListener));
        }
    }


    /** ------------------------------------- User Operations ------------------------------------- **/

    /**
     * Send an typing indication event to destination
     *
     * @param typingIndicationItem The content of the event to send
     * @param destination The send event destination recipient (user/group)
     * @param responseListener The listener to deliver the result
     */
    @Override
    public void sendTypingIndication(KandyTypingIndicationItem typingIndicationItem,
            KandyRecord destination, KandyResponseListener responseListener) {

        KandyLog.d("KandyEventsCoreService", "sendUserTypingIndication: " +
                        "typingIndicationItem: "
                        + typingIndicationItem + " destination: "
                        + destination);
        /*
         * Get Token
         */
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null ) {
            KandyLog.e("KandyEventsCoreService", "sendUserTypingIndication:  invalid accessToken");
            if (responseListener != null) {
                responseListener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }

        /*
         * Check params
         */
        if (typingIndicationItem == null) {
            KandyLog.e("KandyEventsCoreService", "sendUserTypingIndication:  " +
                            "invalid privateItem");
            if (responseListener != null) {
                responseListener.onRequestFailed(2002, "invalid destination");
            }
            return;
        }

        if (destination == null) {
            KandyLog.e("KandyEventsCoreService", "sendUserTypingIndication:  invalid destination");
            if (responseListener != null) {
                responseListener.onRequestFailed(2002, "invalid destination");
            }
            return;
        }

        PrivateEvent privateEvent = new PrivateEvent(destination, typingIndicationItem);

        /*
         * Create requestConfig and add query params
         */
        RequestConfig requestConfig = AccessTokenProvider.newRequestConfig(accessToken);

        /*
         * Send request to create & send the message
         */
        HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(),
                getMessageEventUrl(destination), requestConfig, privateEvent.toJson(),
                new SuccessResponseHandler(responseListener));
    }

    /**
     * Pulls the history events of the given destination from the server
     *
     * @param destination The targeted event destination
     * @param maxResult The max result to pull
     * @param eventUuid The reference point
     * @param isPrevious True for older events, otherwise false.
     * @param historyEventListener The listener to deliver the result
     */
    @Override
    public void pullHistory(KandyRecord destination,
            int maxResult, long eventUuid, boolean isPrevious,
            final KandyPullHistoryEventsListner historyEventListener) {

        /*
         * Get Token
         */
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyEventsCoreService", "getEventsHistory:  invalid accessToken");
            if (historyEventListener != null) {
                historyEventListener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }

        if (destination == null) {
            KandyLog.d("KandyEventsCoreService", "getEventsHistory:  invalid kandyRecord");
            if (historyEventListener != null) {
                historyEventListener.onRequestFailed(2002, "invalid kandyRecord");
            }
            return;
        }

        /*
         * Build relative resource
         */
        final String resourcePath = KandyConfig.version+"/users/messages/conversations/conversation";

        /*
         * Create requestConfig and add query params
         */
        RequestConfig requestConfig = AccessTokenProvider.newRequestConfig(accessToken);
        // Contacts are identified by uri and all other record types by user name.
        // conversation_type tells the server which kind of id it is.
        if (destination.getType() == KandyRecordType.CONTACT) {
            requestConfig.addQueryParam("conversation_id", destination.getUri());
            requestConfig.addQueryParam("conversation_type", "single");
        } else {
            requestConfig.addQueryParam("conversation_id", destination.getUserName());
            requestConfig.addQueryParam("conversation_type", "group");
        }
        // With zero or a negative maxResult the param is left out, and the server's default page
        // size applies.
        if (maxResult > 0) {
            requestConfig.addQueryParam("number_of_records", maxResult);
        }
        // The reference point goes out as a "timestamp" param. Zero or a negative value omits it,
        // so paging starts from the server's default position.
        if (eventUuid > 0) {
            requestConfig.addQueryParam("timestamp", Long.toString(eventUuid));
        }
        // isPrevious = true pages toward older events ("backward"); false pages toward newer ones
        // ("forward").
        requestConfig.addQueryParam("order", isPrevious ? "backward" : "forward");

        PendingEventsListener peningEventsListener = new PendingEventsListener()
        {

            @Override
            public void onEvents(boolean endOfEvents, ArrayList<IKandyEvent> events) {
                // Events go to this dispatcher's registered listeners before the caller's callback
                // runs. The caller receives only whether more events remain, not the events.
                dispatchEvents(events);
                if (historyEventListener != null) {
                    historyEventListener.onResponseSucceded(!endOfEvents);
                }
            }

            @Override
            public void onRequestFailed(int responseCode, String err) {
                if (historyEventListener != null) {
                    historyEventListener.onRequestFailed(responseCode,err);
                }
            }
        };

        HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(),
                resourcePath, requestConfig, new PendingEventsHandler(peningEventsListener, (byte) 0));
    }

    /**
     * Delete an event for the current logged in user;
     * This can be used to mark single event as deleted
     *
     * @param messageId The uuid of the event
     * @param responseListener The listener to deliver the result
     */
    @Override
    public void deleteEvent(UUID messageId, KandyResponseListener responseListener) {

        /*
         * Check parameters
         */
        if (messageId == null) {
            // A null id fails with 2003 before any token or device check. responseListener is not
            // null-checked here and must be non-null.
            KandyLog.e("KandyEventsCoreService", "ackEvent:  invalid event uuid");
            responseListener.onRequestFailed(2003,
                    "invalid event uuid (null)");
            return;
        }

        // Wrapping the id in a one-element list sends it through deleteEvents, so it gets the same
        // token, device id and list checks as a bulk delete.
        ArrayList<UUID> messagesId = new ArrayList<UUID>(1);
        messagesId.add(messageId);

        deleteEvents(messagesId, responseListener);
    }

    /**
     * Deletes the given history events of the conversation with the specified kandyRecord.
     *
     * @param messagesUUID The event uuid list
     * @param destination The destination record
     * @param responseListener The listener to deliver the result
     */
    @Override
    public void sendReadReceipts(List<String> messagesUUID,
            KandyRecord destination, KandyResponseListener responseListener) {
        // This method sends a DELETE to the conversation's messages resource, with the given ids
        // in the "messages" query param.
        KandyLog.d("KandyEventsCoreService", "deleteHistoryEvents:  destination = " + destination
                + " eventUuids = " + messagesUUID);

        /*
         * Get Token
         */
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyEventsCoreService", "deleteHistoryEvents:  invalid accessToken");
            if (responseListener != null) {
                responseListener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }

        /*
         * Check Params
         */
        if (messagesUUID == null || messagesUUID.size() <= 0) {

            KandyLog.e("KandyEventsCoreService", "deleteHistoryEvents:  invalid events Id");
            if (responseListener != null) {
                responseListener.onRequestFailed(2002, "invalid events Id");
            }
            return;

        } else if (destination == null || destination.getUri() == null) {

            // A non-null uri is required even for group records, although a group's conversation
            // id comes from getUserName() below.
            KandyLog.e("KandyEventsCoreService", "deleteHistoryEvents:  invalid destination");
            if (responseListener != null) {
                responseListener.onRequestFailed(2002, "invalid destination");
            }
            return;
        }

        /*
         * Create requestConfig and add query params
         */
        RequestConfig requestConfig = AccessTokenProvider.newRequestConfig(accessToken);

        String destinationValue = null;
        if (destination.getType() == KandyRecordType.CONTACT) {
            destinationValue = destination.getUri();
        } else {
            destinationValue = destination.getUserName();
        }
        // If a group record has no user name, the request goes out with no conversation_id param.
        if (destinationValue != null) {
            requestConfig.addQueryParam("conversation_id", destinationValue);
        }

        // Ids are copied as given. They are not checked to be UUIDs and duplicates are not
        // removed.
        JSONArray jsonData = new JSONArray();
        for (String messageId : messagesUUID) {
            jsonData.put(messageId);
        }

        requestConfig.addQueryParam("messages", jsonData.toString());

        /*
         * Send a delete http request
         */
        HttpClient.delete(KandyGlobalSettings.getInstance().getKandyHostURL(), KandyConfig.version+"/users/messages/conversations/conversation/messages",
                requestConfig, new SuccessResponseHandler (responseListener));

    }
    /**
     * Get all conversations of the logged-in user together with their messages;
     * in case of failure this method will notify the listener via 'onRequestFailed' method
     * in case of success the received events are dispatched and the conversations are returned
     * thru the given KandyAllConverstionWithMessagesListener callback
     *
     * @param maxResult The max result to pull
     * @param eventUuid The reference point
     * @param isPrevious True for older events, otherwise false.
     * @param conversationWithMessagesListener - listener to be used to notify the operation status
     *
     */
    @Override
    public void requestConversationsWithMessages(
            int maxResult, long eventUuid, boolean isPrevious,
            final KandyAllConverstionWithMessagesListener conversationWithMessagesListener) {
        /*
         * Get Token
         */
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyEventsCoreService", "pullAllConversationsWithMessages:  invalid accessToken");
            if (conversationWithMessagesListener != null) {
                conversationWithMessagesListener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }

        /*
         * Build relative resource
         */
        final String resourcePath = KandyConfig.version+"/users/messages/conversations/wrapper";

        /*
         * Create requestConfig and add query params
         */
        RequestConfig requestConfig = AccessTokenProvider.newRequestConfig(accessToken);
        // Same paging params as pullHistory: zero or negative values leave out number_of_records
        // and timestamp.
        if (maxResult > 0) {
            requestConfig.addQueryParam("number_of_records", maxResult);
        }
        if (eventUuid > 0) {
            requestConfig.addQueryParam("timestamp", Long.toString(eventUuid));
        }
        requestConfig.addQueryParam("order", isPrevious ? "backward" : "forward");

        HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(),
                resourcePath, requestConfig, new AllConversationsWithMessagesHandler(
                        new AllConversationsWithMessagesListener() {

                    @Override
                    public void onRequestFailed( int responseCode, String err) {
                        if (conversationWithMessagesListener != null) {
                            conversationWithMessagesListener.onRequestFailed(responseCode, err);
                        }
                    }

                    @Override
                    public void onEventsAndConversations( boolean endOfEvents,
                            ArrayList<IKandyEvent> events, ConversationSummary summary,
                            ArrayList<IKandyConversation> conversations) {
                        // Events are dispatched before the caller is notified. The caller receives
                        // the summary and conversations, but not the events.
                        dispatchEvents(events);

                        if (conversationWithMessagesListener != null) {
                            conversationWithMessagesListener.onResponseSucceded(
                                    !endOfEvents, summary, conversations);
                        }
                    }
                }));
    }
    /**
     * Return an object containing all conversations(1-1 as well as groups)
     *
     * @param allConversationsListener The listener to deliver the result
     */
    @Override
    public void getAllConversations (KandyAllConversationsListener allConversationsListener) {

        /*
         * Get Token
         */
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyEventsCoreService", "getAllConversations:  invalid accessToken");
            if (allConversationsListener != null) {
                allConversationsListener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }

        /*
         * Build relative resource
         */
        final String resourcePath = KandyConfig.version+"/users/messages/conversations";

        /*
         * Create requestConfig and add query params
         */
        RequestConfig requestConfig = AccessTokenProvider.newRequestConfig(accessToken);

        // This is a POST with no body and no query params. The results go only to the caller's
        // listener; nothing is dispatched.
        HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(),
                resourcePath, requestConfig, new AllConversationsHandler(
                        new KandyAllConversationsListener() {

                    @Override
                    public void onRequestFailed(int responseCode, String err) {
                        if (allConversationsListener != null) {
                            allConversationsListener.onRequestFailed(responseCode, err);
                        }
                    }

                    @Override
                    public void onResponseSucceded( IKandySumOfConversation overall,
                            ArrayList<IKandyConversation> conversations) {
                        if (allConversationsListener != null) {
                            allConversationsListener.onResponseSucceded(overall, conversations);
                        }
                    }

                }));
    }

    @Override
    public void requestPendingEvents(
            final KandyResponseListener eventResponseListener) {
         /*
         * Get Token
         */
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyEventsCoreService", "getPendingMessages:  invalid accessToken");
            if (eventResponseListener != null) {
                eventResponseListener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }

        /*
         * Check device id parameter
         */
        if (KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId() == null) {
            KandyLog.e("KandyEventsCoreService", "getPendingMessages:  invalid device ID");
            if (eventResponseListener != null) {
                eventResponseListener.onRequestFailed(10501, "invalid device ID");
            }
            return;
        }


        /*
         * Create requestConfig
         */
        RequestConfig requestConfig = AccessTokenProvider.newRequestConfig(accessToken);

        /*
         * Send the request
         */
        //add null so no listener will be involved

        final PendingEventsListener pendingEventsListener = null;

        PendingEventsListener listener = new PendingEventsListener()
        {

            @Override
            public void onEvents(boolean responseTruncated,ArrayList<IKandyEvent> events) {
                // Pending events are dispatched first, then success is reported. The truncation
                // flag is not passed on to eventResponseListener.
                dispatchEvents(events);
                if (eventResponseListener != null) {
                    eventResponseListener.onRequestSucceded();
                }
                if (pendingEventsListener != null) {
                    pendingEventsListener.onEvents(responseTruncated,events);
                }
            }

            @Override
            public void onRequestFailed(int responseCode,
                    String err) {
                if (eventResponseListener != null) {
                    eventResponseListener.onRequestFailed(responseCode,err);
                }
                if (pendingEventsListener != null) {
                    pendingEventsListener.onRequestFailed(responseCode,err);
                }

            }

        };
        // This POSTs to the same devices/messages path that deleteEvents(ArrayList) sends DELETE
        // to.
        HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(),getDevicesMessagesUrl(), requestConfig,
                new PendingEventsHandler(listener));
    }

    /**
     * The singular resource is used when deleting selected conversations. pullHistory builds the
     * same path inline.
     */
    private static String getConversationUrl () {
        return KandyConfig.version+"/users/messages/conversations/conversation";
    }

    /**
     * The plural resource is used by clearEvents to delete everything. getAllConversations builds
     * the same path inline.
     */
    private static String getConversationsUrl () {
        return KandyConfig.version+"/users/messages/conversations";
    }

    /**
     * Delete all conversations for the logged-in kandy user.
     * the delete will be done on the server.
     *
     * @param responseListener listener to receive the server response
     */
    @Override
    public void clearEvents(KandyResponseListener responseListener) {
        KandyLog.d("KandyEventsCoreService", "deleteAllConversations:  ");
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyEventsCoreService", "deleteAllConversations:  invalid accessToken");
            if (responseListener != null) {
                responseListener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }

        /*
         * Create requestConfig and add query params
         */
        RequestConfig requestConfig = AccessTokenProvider.newRequestConfig(accessToken);

        // This DELETE on the conversations collection has no params, so it applies to all
        // conversations of the logged-in user.
        HttpClient.delete(KandyGlobalSettings.getInstance().getKandyHostURL(),
                getConversationsUrl(), requestConfig, new SuccessResponseHandler(
                        responseListener));
    }

    /**
     * Delete the given conversations for the logged in user;
     * This can be used to mark multiple conversation as deleted
     *
     * @param kandyRecords - list of all records that the user wants to delete from his account
     * @param responseListener listener to be used to notify that method's operation status
     */
    @Override
    public void deleteEvents(
            List<KandyRecord> kandyRecords, KandyResponseListener responseListener) {
        KandyLog.d("KandyEventsCoreService", "deleteConversations:  destinations = " + kandyRecords);
        /*
         * Get Token
         */
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyEventsCoreService", "deleteConversations:  invalid accessToken");
            if (responseListener != null) {
                responseListener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }

        /*
         * Check Params
         */
        if (kandyRecords == null || kandyRecords.size() <= 0) {
            KandyLog.e("KandyEventsCoreService", "deleteConversations:  invalid destinations");
            if (responseListener != null) {
                responseListener.onRequestFailed(2002,
                        "invalid destinations");
            }
            return;
        }

        /*
         * Create requestConfig and add query params
         */
        RequestConfig requestConfig = AccessTokenProvider.newRequestConfig(accessToken);

        JSONArray convJsonData = new JSONArray();

        // The conversation id is the uri for contacts and the user name for groups. Records whose
        // id is null are skipped.
        for (KandyRecord destination : kandyRecords) {
            String destinationValue = null;
            if (destination.getType() == KandyRecordType.CONTACT) {
                destinationValue = destination.getUri();
            } else {
                destinationValue = destination.getUserName();
            }
            if (destinationValue != null) {
                convJsonData.put(destinationValue);
            }
        }

        // The ids go as one JSON array string, for example ["<uri>","<groupName>"]. If every
        // record was skipped, "[]" is still sent.
        requestConfig.addQueryParam("conversations", convJsonData.toString());

        HttpClient.delete(KandyGlobalSettings.getInstance().getKandyHostURL(),
                getConversationUrl(), requestConfig, new SuccessResponseHandler(
                        responseListener));
    }


    /**
     * Public entry point so other services can fire the dispatcher's conversations-deleted
     * callback.
     */
    public void notifyConversationsDeleted (KandyConversationsDeletedEvent deletedEvent) {
        super.onConversationsDeleted(deletedEvent);
    }

    /**
     * Public entry point so other services can fire the dispatcher's history-deleted callback.
     */
    public void notifyHistoryEventsDeleted (KandyHistoryEventsDeletedEvent deletedEvent) {
        super.onHistoryEventsDeleted(deletedEvent);
    }
}
