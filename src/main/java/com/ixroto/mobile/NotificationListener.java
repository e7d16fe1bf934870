package com.ixroto.mobile;

/**
 * Listener for NotificationComponent set as creator of class.
 *
 * On receiving incoming message from server, NotificationComponent will notify its listener,
 * and even for connection status changed, NotificationComponent notifies its listener.
 */
interface NotificationListener {
    void onMessageReceived(String message);
    /**
     * The component argument is null when NotificationSocket reports. NotificationComponent passes
     * itself.
     */
    void onNotificationStatusChanged(NotificationComponent component, ConnectionState state);
}
