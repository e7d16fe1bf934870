/*
 * Routes each notification onward: TopicMapper turns its eventType into a topic, and the same data
 * is published again to the NotificationEngine on that topic.
 */
package com.ixroto.mobile;

final class EventMessageReceiver extends MessageReceiver {
    EventMessageReceiver(String name, Object service) {
        super(name, service);
    }

    @Override
    public void handleNotification(NotificationData data) {
        String eventType = data.getDataString("eventType");
        // The eventType picks the topic. The cast requires the service to be a NotificationEngine.
        String topic = TopicMapper.getInstance().getTopicNameForEventType(eventType);
        ((NotificationEngine) service).publishMessage(topic, data);
    }
}
