package com.ixroto.kandy.api.services.push;

import android.content.Context;
import android.content.Intent;

import com.ixroto.kandy.api.services.common.KandyResponseListener;

import java.util.Map;

/**
 * Enables, disables and handles push notifications. Every outcome is reported through the listener
 * passed in, never through a return value.
 */
public interface IKandyPushService {


    /**
     * Method for enabling push notification for application
     *
     * @param registrationId push registration identifier of the device
     * @param return_data  String containing return data text.
     * @param resultListener Result listener.
     */
    void enablePushNotification(String registrationId, String return_data, KandyResponseListener resultListener);


    /**
     * Method for enabling push notification for application with an additional parameter
     */
    void enablePushNotification(String registrationId, String return_data, String extraData, KandyResponseListener resultListener);


    /**
     * Method to disable push notification
     *
     * @param return_data  String containing return data text.
     * @param resultListener Result listener.
     */
    void disablePushNotification(String return_data, KandyResponseListener resultListener);


    /**
     * Counterpart of the Map overload for a notification that arrives as an Intent; the result is
     * reported through resultListener.
     */
    void handlePushNotification(Context context, Intent intent, KandyResponseListener resultListener);


    /**
     * Handle push notification message.
     * @param context - Android application Context.
     * @param notificationData - Extra data, received with notification message.
     * @param resultListener Result listener.
     */
    void handlePushNotification(Context context, Map<String, String> notificationData, KandyResponseListener resultListener);


}
