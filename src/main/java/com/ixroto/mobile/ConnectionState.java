package com.ixroto.mobile;

/**
 * ConnectionState will indicate about the connection status of the NotificationComponent.
 * This will be used during onNotificationStatusChanged in NotificationListener to provide connection status.
 */
enum ConnectionState {
    DISCONNECTED,
    CONNECTED,
    /**
     * Reported by NotificationSocket for close codes other than 1000 and 1006.
     */
    FAILED
}
