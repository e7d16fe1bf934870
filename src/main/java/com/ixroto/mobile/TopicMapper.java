/*
 * Holds a fixed table from notification event types to topic names, filled once in the private
 * constructor and read through a lazily created singleton. Publishers ask it for the topic of an
 * event type before publishing. Anonymous registration requests map to "registration", but their
 * success and failure results map to "spidr_call".
 */
package com.ixroto.mobile;

import java.util.HashMap;

/**
 * Maps notification event types to the topics they are published on.
 */
public class TopicMapper {

    /**
     * Created on the first getInstance call.
     */
    private static TopicMapper instance;

    /**
     * Keys are matched by exact, case-sensitive string; each event type maps to one topic.
     */
    private HashMap<String, String> eventTypeList = new HashMap<String, String>();

    private TopicMapper(){
        // Call signalling events, including network changes and ICE candidates, all share the call
        // topic.
        addEventTypeToTopicList("call", "spidr_call");
        addEventTypeToTopicList("respondCallUpdate", "spidr_call");
        addEventTypeToTopicList("startCallUpdate", "spidr_call");
        addEventTypeToTopicList("callCancel", "spidr_call");
        addEventTypeToTopicList("callEnd", "spidr_call");
        addEventTypeToTopicList("ringing", "spidr_call");
        addEventTypeToTopicList("sessionComplete", "spidr_call");
        addEventTypeToTopicList("sessionProgress", "spidr_call");
        addEventTypeToTopicList("sessionFail", "spidr_call");
        addEventTypeToTopicList("activeNetworkChanged", "spidr_call");
        addEventTypeToTopicList("IceCandidate", "spidr_call");

        addEventTypeToTopicList("IM", "spidr_im");
        addEventTypeToTopicList("IMResponse", "spidr_im");

        addEventTypeToTopicList("presenceWatcher", "spidr_presence");
        addEventTypeToTopicList("presenceListener", "spidr_presence");

        // The two anonymous registration requests go to "registration" so that the receiver built
        // with that topic name handles them.
        addEventTypeToTopicList("registerAnonym", "registration");
        addEventTypeToTopicList("unregisterAnonym", "registration");
        addEventTypeToTopicList("enteredBackGround", "application");
        addEventTypeToTopicList("comesForeGround", "application");
        addEventTypeToTopicList("notificationServiceStarted", "application");

        // Registration outcomes are published on the call topic, not on "registration".
        addEventTypeToTopicList("registerFailure", "spidr_call");
        addEventTypeToTopicList("registerSuccess", "spidr_call");
        addEventTypeToTopicList("unregisterFailure", "spidr_call");
        addEventTypeToTopicList("unregisterSuccess", "spidr_call");
        addEventTypeToTopicList("connectorResult", "registration");
        // WebSocket, connectivity and internal status events share the "registration" topic.
        addEventTypeToTopicList("webSocketEventConnected", "registration");
        addEventTypeToTopicList("webSocketEventDisConnected", "registration");
        addEventTypeToTopicList("webSocketEventPing", "registration");
        addEventTypeToTopicList("internetConnectionEvent", "registration");
        addEventTypeToTopicList("internetDisConnectionEvent", "registration");
        addEventTypeToTopicList("renewalServiceBinder", "registration");
        addEventTypeToTopicList("gone", "registration");
        addEventTypeToTopicList("internalError", "registration");

        // Push messages have a topic of their own.
        addEventTypeToTopicList("spidrPushMessage", "spidr_push_notification");
    }

    private void addEventTypeToTopicList(String event, String topic) {
        // A repeated event type would replace the earlier topic; every key listed above is
        // distinct.
        eventTypeList.put(event, topic);
    }

    public static TopicMapper getInstance() {
        // Lazy creation; the whole table is built in the constructor on this first call.
        if (instance == null) {
            instance = new TopicMapper();
        }
        return instance;
    }

    public String getTopicNameForEventType(String eventType) {
        // Returns null for any event type not in the table; callers here pass the result straight
        // to publishMessage.
        String topicName = eventTypeList.get(eventType);
        return topicName;
    }

}
