/*
 * Whether the push notification channel is connected, as reported to the app.
 */
package com.ixroto.mobile;

public enum NotificationStates
{
    CONNECTED, DISCONNECTED
}
