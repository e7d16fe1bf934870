/*
 * The single callback through which the notification engine hands each message to a subscriber.
 */
package com.ixroto.mobile;

/**
 * Receives one NotificationData per call and routes it by its content.
 */
interface NotificationHandler {
    void handleNotification(NotificationData data);
}
