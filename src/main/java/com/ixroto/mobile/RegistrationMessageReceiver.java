/*
 * Handles notifications registered under "registration" by mapping their eventType string to calls
 * on the RegistrationService given to the constructor. A connect event marks the notification
 * state CONNECTED and then checks the registration time, and a disconnect marks it DISCONNECTED.
 * Ping and internet-connection events only check the time, and an internalError event passes its
 * MobileError on.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;

/**
 * Class to handle registration notifications .
 */
final class RegistrationMessageReceiver extends MessageReceiver {
    private final String logTag = "RegistrationMessageReceiver";

    public RegistrationMessageReceiver(RegistrationService service) {
        super("registration", service);
    }

    @Override
    public void handleNotification(NotificationData data) {
        String eventType = data.getDataString("eventType");
        LogManager.log(Constants.LogLevel.TRACE, logTag, "Registration message event " + eventType);

        RegistrationService registrationService = (RegistrationService) service;

        // Comparisons are written on the literal, so a missing eventType matches nothing and, like
        // any unknown type, is ignored.
        if ("gone".equals(eventType)) {
            registrationService.processGoneNotification();
        } else if ("webSocketEventConnected".equals(eventType)) {
            registrationService.setNotificationState(NotificationStates.CONNECTED);
            registrationService.checkRegistrationTime();
        } else if ("webSocketEventDisConnected".equals(eventType)) {
            registrationService.setNotificationState(NotificationStates.DISCONNECTED);
        } else if ("webSocketEventPing".equals(eventType)) {
            registrationService.checkRegistrationTime();
        } else if ("internetConnectionEvent".equals(eventType)) {
            registrationService.checkRegistrationTime();
        } else if ("internalError".equals(eventType)) {
            MobileError internalError = (MobileError) data.getData("internalErrorMobileError");
            registrationService.internalErrorReceivedFromRequest(internalError);
        }
    }
}
