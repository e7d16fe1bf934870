package com.ixroto.mobile;

import java.util.ArrayList;

/**
 * A handler of notifications that subscribes itself to one or more topics of the
 * NotificationEngine. The optional service is the object the subclass works for.
 */
public abstract class MessageReceiver implements NotificationHandler {
    protected Object service;
    private final ArrayList<String> topics = new ArrayList<String>();

    public MessageReceiver(String topic) {
        this(topic, null);
    }

    public MessageReceiver(String topic, Object service) {
        this.topics.add(topic);
        this.service = service;
    }

    public MessageReceiver(ArrayList<String> topics) {
        this.topics.addAll(topics);
    }

    public void subscribe() {
        for (String topic : topics) {
            NotificationEngine.getInstance().addReceiverToMessageList(topic, this);
        }
    }

    public void unsubscribe() {
        for (String topic : topics) {
            NotificationEngine.getInstance().removeReceiverFromMessageList(topic, this);
        }
    }

    @Override
    public abstract void handleNotification(NotificationData data);
}
