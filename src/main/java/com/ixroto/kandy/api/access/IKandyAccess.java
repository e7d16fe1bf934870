package com.ixroto.kandy.api.access;

import com.ixroto.kandy.api.services.calls.KandyRecord;

/**
 * Reached through Kandy.getAccess(). Login and logout report their results once, through the given
 * listener. Connection and registration changes keep arriving through registered notification
 * listeners, and the two getters return the current state at any time. The token-based login and
 * the record-plus-password login share the same listener type.
 */
public interface IKandyAccess {

    /**
     * Perform login operation.
     *
     * @param notificationToken Notification token.
     * @param callback          Callback for login operation - see {@link KandyLoginResponseListener#onLoginSucceeded()}
     */
    void login(String notificationToken, KandyLoginResponseListener callback);

    /**
     * Perform login operation. 
     *
     * @param record   Kandy user's data.
     * @param password Kandy user's password.
     * @param callback Callback for login operation- see {@link KandyLoginResponseListener#onLoginSucceeded()}
     */
    void login(KandyRecord record, String password,
            KandyLoginResponseListener callback);

    /**
     * Perform logout operation.
     *
     * @param callback Callback for logout operation - see {@link KandyLogoutResponseListener#onLogoutSucceeded()}
     */
    void logout(KandyLogoutResponseListener callback);

    /**
     * Returns the connection state. Connection state changes are delivered via {@link KandyConnectServiceNotificationListener}.
     *
     * @return Kandy connection state
     */
    KandyConnectionState getConnectionState();

    /**
     * Returns the registration state.
     *
     * @return Kandy registration state
     */
    KandyRegistrationState getRegistrationState();

    /**
     * Used to go sleep - set the current state to be sleep and close event Chanel connection
     */
    void goToSleep();

    /**
     * Register a listener that notifies upon Kandy connect service notification messages
     *
     * @param callback Notification listener
     */
    void registerNotificationListener(KandyConnectServiceNotificationListener callback);

    /**
     * Removes a listener that notifies upon Kandy connect service notification messages
     *
     * @param callback Notification listener
     */
    void unregisterNotificationListener(KandyConnectServiceNotificationListener callback);

}
