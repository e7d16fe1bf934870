/*
 * Base for topic handlers. A subclass gives its topics and an optional service, calls subscribe to
 * start receiving from the engine and unsubscribe to stop, and implements handleNotification for
 * each message.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import java.util.ArrayList;

/**
 * A handler of notifications that subscribes itself to one or more topics of the
 * NotificationEngine. The optional service is the object the subclass works for. Subscribing
 * and unsubscribing take effect on the SDK worker thread, after the task running there, since the
 * engine publishes on that thread and must not have its handler lists changed meanwhile.
 */
public abstract class MessageReceiver implements NotificationHandler {
    protected Object service;
    /**
     * Filled at construction and never changed afterwards, so subscribe and unsubscribe always act
     * on the same topics.
     */
    private final ArrayList<String> topics = new ArrayList<String>();

    public MessageReceiver(String topic) {
        this(topic, null);
    }

    public MessageReceiver(String topic, Object service) {
        this.topics.add(topic);
        this.service = service;
    }

    /**
     * Leaves service null, so a subclass that casts service must use one of the other
     * constructors.
     */
    public MessageReceiver(ArrayList<String> topics) {
        this.topics.addAll(topics);
    }

    public void subscribe() {
        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                for (String topic : topics) {
                    NotificationEngine.getInstance().addReceiverToMessageList(topic, MessageReceiver.this);
                }
            }
        });
    }

    public void unsubscribe() {
        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                for (String topic : topics) {
                    NotificationEngine.getInstance().removeReceiverFromMessageList(topic, MessageReceiver.this);
                }
            }
        });
    }

    @Override
    public abstract void handleNotification(NotificationData data);
}
