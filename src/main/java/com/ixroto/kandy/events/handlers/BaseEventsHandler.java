/*
 * Shared JSON parsing for event and conversation responses: subclasses call these helpers on the
 * same result from their parseResponse2 and combine the outputs. The helpers report problems
 * through notifyFailed on the inherited listener, and tell the caller by returning null or a
 * default value. parseEvents also has a side effect: it updates the store module's clock
 * correction from the server timestamp.
 */
package com.ixroto.kandy.events.handlers;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;
import com.ixroto.kandy.api.services.events.IKandyConversation;
import com.ixroto.kandy.api.services.events.KandyConversationType;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.chat.data.ResponseErrorCode;
import com.ixroto.kandy.event.privates.ConversationHolder;
import com.ixroto.kandy.event.privates.ConversationSummary;
import com.ixroto.kandy.push.factory.PushMessageFactory;
import com.ixroto.kandy.response.ResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEventsHandler extends ResponseHandler {

    /**
     * Package-private, unlike the other keys, so other handlers in this package can refer to it.
     */
    static final String CONVERSATIONS = "conversations";
    private static final String END_OF_EVENTS = "end_of_events";
    private static final String MESSAGES = "messages";
    private static final String MESSAGE_TYPE = "messageType";
    private static final String NUM_OF_GROUPS = "total_num_of_conversation_groups";
    private static final String NUM_OF_PRIVATES = "total_num_of_conversation_singles";
    private static final String NUM_OF_CONS = "total_num_of_conversations";
    private static final String SERVER_TIME = "server_timestamp";
    private static final String TAG = "KandyBaseEventsHandler";

    public BaseEventsHandler(KandyBaseResponseListener listener) {
        super(listener);
    }

    /**
     * Returns the messages as events sorted oldest first. It returns null, after notifying
     * failure, when result is null, lacks "messages", holds a non-array there, or contains any
     * message without "messageType". includeSent is only forwarded to
     * PushMessageFactory.createEvent.
     */
    public final ArrayList<IKandyEvent> parseEvents(boolean includeSent, JSONObject result) {
        KandyLog.d(TAG, "parseResponse:  result = " + result);

        if (result != null && result.has(MESSAGES)) {

            try {
                // A missing or non-numeric server_timestamp throws before the store call, so only
                // a warning is logged and the stored correction is left unchanged. Example: a
                // local clock of 1,000,500 ms and a server time of 1,000,000 ms store a correction
                // of 500.
                long serverTime = result.getLong(SERVER_TIME);
                // stores the difference between local and server time
                KandyCore.getInstance().getStoreModule()
                        .setTimestampCorrection(System.currentTimeMillis() - serverTime);

            } catch (JSONException e) {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }

            ArrayList<IKandyEvent> eventArray = new ArrayList<IKandyEvent>();
            try {
                JSONArray ja = result.getJSONArray(MESSAGES);
                for (int i = 0; i < ja.length(); i++) {
                    try {
                        // An element that is not a JSON object throws here and is skipped by the
                        // inner catch, so the remaining entries are still parsed.
                        JSONObject jsonMessage = ja.getJSONObject(i);
                        if (jsonMessage.has(MESSAGE_TYPE)) {
                            IKandyEvent event = PushMessageFactory.createEvent(includeSent,
                                    jsonMessage);
                            // Messages for which the factory returns null are left out instead of
                            // failing the response.
                            if (event != null)
                                eventArray.add(event);
                        } else {
                            KandyLog.e(TAG, "parseResponse missing message type "
                                    + jsonMessage);
                            // A single untyped message fails the whole parse, and the events
                            // collected so far are discarded.
                            notifyFailed(ResponseErrorCode.EMPTY_RESPONSE.getCode(),
                                    "missing message type " + jsonMessage);
                            return null;
                        }
                    } catch (JSONException e) {
                        KandyLog.e(TAG, "parseResponse failed to parse message", e);
                    }
                }
            } catch (JSONException e) {
                KandyLog.d(TAG, "parseResponse failed to get message array e=" + e);
                notifyFailed(ResponseErrorCode.NO_ARRAY_IN_RESPONSE_RESPONSE.getCode(),
                        "KandyChatPendingMsgHandler failed to get message array");
                return null;
            }

            // Events are ordered by getTimestamp ascending, and equal timestamps keep their server
            // order because Collections.sort is stable.
            Collections.sort(eventArray, new TimestampComparator());

            return eventArray;

        } else {
            KandyLog.d(TAG, "parseResponse result is null");
            notifyFailed(ResponseErrorCode.EMPTY_RESPONSE.getCode(),
                    "KandyChatPendingMsgHandler empty response");
        }
        return null;
    }

    /**
     * Builds one ConversationHolder per entry of "conversations". It returns null only for a null
     * result or a missing key; otherwise it returns a list, which may be partial if a
     * JSONException stops the loop midway.
     */
    public final ArrayList<IKandyConversation> parseConversations(JSONObject result) {

        KandyLog.d(TAG, "parseResponse:  result = " + result);

        if (result == null) {
            KandyLog.d(TAG, "parseConversations result is null");
            notifyFailed(ResponseErrorCode.EMPTY_RESPONSE.getCode(),
                    "KandyBaseEventsHandler empty response");
            return null;
        }
        if (!result.has(CONVERSATIONS)) {
            KandyLog.d(TAG, "parseConversations result dosnt have conversations key");
            notifyFailed(ResponseErrorCode.EMPTY_RESPONSE.getCode(),
                    "KandyBaseEventsHandler result dosnt have conversations key");
            return null;
        }
        ArrayList<IKandyConversation> conversationArray = new ArrayList<IKandyConversation>();
        JSONArray ja;
        try {
            ja = result.getJSONArray(CONVERSATIONS);
            for (int i = 0; i < ja.length(); i++) {
                String destinationAsString = null;
                KandyRecordType kandyRecordType = null;
                JSONObject json = ja.getJSONObject(i);
                String conversationTypeAsString;
                try {
                    // Entries without a conversation_type are skipped after a warning.
                    conversationTypeAsString = json.getString("conversation_type");
                } catch (JSONException e) {
                    KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
                    continue;
                }
                if (json.has("group_id")) {
                    destinationAsString =
                            KandyRecord.normalize(json.getString("group_id"));
                    kandyRecordType = KandyRecordType.GROUP;
                }

                // Checked after group_id, so an entry carrying both keys becomes a CONTACT record
                // with the raw destination; only group ids are normalized.
                if (json.has("destination")) {
                    destinationAsString = json.getString("destination");
                    kandyRecordType = KandyRecordType.CONTACT;
                }

                try {
                    // If neither key was present, destination and type are still null here.
                    // Entries that the KandyRecord constructor rejects with
                    // KandyIllegalArgumentException are skipped.
                    KandyRecord conversationRecord = new KandyRecord(destinationAsString, kandyRecordType);
                    ConversationHolder conversationKandy = new ConversationHolder();
                    conversationKandy.setConversationKandyRecord(conversationRecord);
                    conversationKandy.setConversationType(KandyConversationType
                            .fromString(conversationTypeAsString));
                    conversationArray.add(conversationKandy);
                } catch (KandyIllegalArgumentException e) {
                    KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
                }
            }
        } catch (JSONException e) {
            // Reached when "conversations" is not an array, or an entry is not an object or its id
            // cannot be read. The failure is reported, but the entries parsed before it are still
            // returned.
            KandyLog.d(TAG, "parseResponse failed to get converstion array e=" + e);
            notifyFailed(ResponseErrorCode.NO_ARRAY_IN_RESPONSE_RESPONSE.getCode(),
                    "KandyBaseEventsHandler failed to get message array");
        }
        return conversationArray;

    }

    /**
     * Never null for a non-null result, because each count defaults to 0 on its own when its key
     * is missing or not an int. Example: a response holding only total_num_of_conversations 5
     * gives a summary of 5, 0, 0.
     */
    protected final ConversationSummary parseConversationSummary(JSONObject result) {

        if (result == null) {
            KandyLog.d(TAG, "parseSumOfConversation result is null");
            notifyFailed(ResponseErrorCode.EMPTY_RESPONSE.getCode(),
                    "KandyBaseEventsHandler empty response");
            return null;
        }
        int numOfConversation = 0;
        try {
            numOfConversation = result.getInt(NUM_OF_CONS);
        } catch (JSONException e) {
            KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
        }
        int numOfGroups = 0;
        try {
            numOfGroups = result.getInt(NUM_OF_GROUPS);
        } catch (JSONException e) {
            KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
        }
        int numOfPrivate = 0;
        try {
            numOfPrivate = result.getInt(NUM_OF_PRIVATES);
        } catch (JSONException e) {
            KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
        }

        ConversationSummary megradsummary = new ConversationSummary(numOfConversation,
                numOfGroups, numOfPrivate);

        return megradsummary;

    }

   /**
    * Returns false both when end_of_events is missing and when result is null. Only the null case
    * also notifies failure.
    */
   public final boolean parseEndOfEvents(JSONObject result) {
        boolean endOfEvents = false;
        KandyLog.d(TAG, "parseResponse:  result = " + result);
        if (result == null) {
            KandyLog.d(TAG, "parseResponse result is null");
            notifyFailed(ResponseErrorCode.EMPTY_RESPONSE.getCode(),
                    "KandyChatPendingMsgHandler empty response");
        } else {
            try {
                endOfEvents = result.getBoolean(END_OF_EVENTS);
            } catch (JSONException e) {
                KandyLog.w(TAG, "parseResponse:  " + e.getLocalizedMessage());
            }
        }
        return endOfEvents;
    }

    /**
     * Non-static inner class, so it needs an enclosing handler instance, as in parseEvents.
     * Elements are cast to IKandyEvent, so sorting any other type throws ClassCastException.
     */
    public final class TimestampComparator implements Comparator<Object> {

        @Override
        public final int compare(Object o1, Object o2) {
            IKandyEvent eventResult1 = (IKandyEvent) o1;
            IKandyEvent eventResult2 = (IKandyEvent) o2;

            long ts1 = eventResult1.getTimestamp();
            long ts2 = eventResult2.getTimestamp();
            // Comparing explicitly instead of returning ts1 - ts2 avoids narrowing a long
            // difference to int, which could flip the sign for timestamps far apart.
            if (ts1 < ts2) {
                return -1;
            } else if (ts1 == ts2) {
                return 0;
            }
            return 1;
        }

    }

}
