/*
 * Callback notified when the allow-send-read profile setting changes.
 */
package com.ixroto.kandy.api.services.profile;

public interface KandyProfileServiceNotificationListener {

     void onAllowSendReadChanged(KandyAllowSendReadEvent kandyAllowSendReadEvent);
}
