package com.ixroto.mobile;

/**
 * Receives one NotificationData per call and routes it by its content.
 */
interface NotificationReceiver {
    void handleNotification(NotificationData data);
}
