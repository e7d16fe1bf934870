package com.ixroto.kandy.c.c.m.connect;

import com.ixroto.kandy.api.access.KandyConnectServiceNotificationListener;
import com.ixroto.kandy.api.access.KandyConnectionState;
import com.ixroto.kandy.api.access.KandyLoginResponseListener;
import com.ixroto.kandy.api.access.KandyLogoutResponseListener;
import com.ixroto.kandy.api.access.KandyRegistrationState;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.config2.AccessSettings;

/**
 * Service which Responsible to connect user to kandy
 */
public interface ConnectService {

    /**
     * Start login to kandy server
     *
     * @param userId        user Id which will login to kandy server
     * @param loginListener Listener for the login response.
     */
    public void login(String userId, KandyLoginResponseListener loginListener);

    /**
     * Start login to kandy by Kandy user Id
     *
     * @param kandyUserId   user Id which will login to kandy server
     * @param loginToken    user login token
     * @param loginListener Listener for the login response.
     */
    public void loginWithRecord(KandyRecord kandyUserId, String loginToken,
                                KandyLoginResponseListener loginListener);

    /**
     * Register current user to the server
     *
     * @param kandyUserId user ID object which wrapping the required userId fields
     * @param loginToken  user login token
     * @param listener    Listener for the register callback
     */
    public void registerWithRecord(KandyRecord kandyUserId, String loginToken, KandyLoginResponseListener
            listener);

    /**
     * Logout from kandy
     *
     * @param logoutListener Listener for the logout response.
     */
    public void logout(KandyLogoutResponseListener logoutListener);

    /**
     * UnRegister to kandy
     *
     * @param listener Listener for the unregister response.
     */
    public void unregister(KandyResponseListener listener);

    /**
     * Add connect service listener.
     * Allows to listen for connection state updates.
     *
     * @param listener listener to add
     */
    public void addConnectServiceListener(KandyConnectServiceNotificationListener listener);

    /**
     * Reset the connect service.
     */
    public void reset();

    /**
     * Stops the service's connection while the app sleeps; a login wakes it.
     */
    public void goToSleep();

    /**
     * Remove connect service listener
     *
     * @param listener listener to remove
     */
    public void removeConnectServiceListener(KandyConnectServiceNotificationListener listener);

    /**
     * Get local state of connection.
     *
     * @return State of connection
     */
    public KandyConnectionState getConnectionState();

    /**
     * Get local state of registration.
     *
     * @return State of registration
     */
    public KandyRegistrationState getRegistrationState();

    /**
     * Connection configuration holding the primary and secondary SPiDR configurations.
     */
    public AccessSettings getConnectionConfiguration();

}
