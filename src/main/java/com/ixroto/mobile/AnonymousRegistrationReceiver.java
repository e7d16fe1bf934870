/*
 * Turns anonymous registration events into calls on the registration service, then announces the
 * outcome as a new notification. handleNotification reads the event type and acts only on
 * "registerAnonym" and "unregisterAnonym"; any other type is ignored. Each outcome callback builds
 * a message of the form {"notificationMessage":{"eventType":X}} and publishes it on the topic
 * TopicMapper gives for X. For all four outcome types that topic is "spidr_call", not the
 * "registration" topic this receiver is built with, so the result goes to call-side listeners.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of action receiver for Anonymous registration events.
 */

final class AnonymousRegistrationReceiver extends MessageReceiver {

    /**
     * Tag used for every log line written by this receiver.
     */
    private final String logTag = "AnonymousRegMessageReceiver";

    /**
     * See {@link MessageReceiver}
     *
     * @param service registration service
     */
    public AnonymousRegistrationReceiver(RegistrationService service) {
        // "registration" is the topic TopicMapper maps both registerAnonym and unregisterAnonym
        // to, which are the only event types this receiver acts on.
        super("registration", service);
    }

    @Override
    public final void handleNotification(final NotificationData notificationData) {
        // The comparisons below put the constant first, so a null event type matches neither
        // branch and the method does nothing.
        String eventType = notificationData.getDataString("eventType");
        // The base class holds the service it was given; the constructor only accepts a
        // RegistrationService, so this cast matches what was stored.
        RegistrationService regService = (RegistrationService) this.service;
        LogManager.log(Constants.LogLevel.TRACE, logTag, "Anonymous Registration message event " + eventType);

        if ("registerAnonym".equals(eventType)) {
            // Anonymous registration subscribes to CallMe alone.
            Constants.SubscribeServices services[] = {Constants.SubscribeServices.CallMe};
            // The value 3600 is passed to registerToServer as is; the result reaches listeners
            // only through this callback.
            regService.registerToServer(services, 3600, new OnCompletionListener() {
                @Override
                public final void onSuccess() {
                    JSONObject message = new JSONObject();
                    JSONObject jsonnotificationMessage = new JSONObject();
                    try {
                        jsonnotificationMessage.put("eventType", "registerSuccess");
                        message.put("notificationMessage", jsonnotificationMessage);
                        // TopicMapper maps "registerSuccess" to "spidr_call", so the success event
                        // is published there.
                        NotificationEngine.getInstance().publishMessage(TopicMapper.getInstance().getTopicNameForEventType("registerSuccess"), new NotificationData(message));
                    } catch (JSONException e) {
                        // If building the JSON fails, nothing is published, so listeners never
                        // learn the outcome.
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onFail(MobileError error) {
                    // The MobileError is not forwarded; the published message carries only the
                    // event type.
                    JSONObject message = new JSONObject();
                    JSONObject jsonnotificationMessage = new JSONObject();
                    try {
                        jsonnotificationMessage.put("eventType", "registerFailure");
                        message.put("notificationMessage", jsonnotificationMessage);
                        NotificationEngine.getInstance().publishMessage(TopicMapper.getInstance().getTopicNameForEventType("registerFailure"), new NotificationData(message));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        } else if ("unregisterAnonym".equals(eventType)) {
            regService.unregisterFromServer(new OnCompletionListener() {

                @Override
                public final void onSuccess() {

                    JSONObject message = new JSONObject();
                    JSONObject jsonnotificationMessage = new JSONObject();
                    try {
                        jsonnotificationMessage.put("eventType", "unregisterSuccess");
                        message.put("notificationMessage", jsonnotificationMessage);
                        // Published on "spidr_call", the topic TopicMapper gives for
                        // "unregisterSuccess".
                        NotificationEngine.getInstance().publishMessage(TopicMapper.getInstance().getTopicNameForEventType("unregisterSuccess"), new NotificationData(message));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onFail(MobileError error) {
                    JSONObject message = new JSONObject();
                    JSONObject jsonnotificationMessage = new JSONObject();
                    try {
                        jsonnotificationMessage.put("eventType", "unregisterFailure");
                        message.put("notificationMessage", jsonnotificationMessage);
                        // Published on "spidr_call", the topic TopicMapper gives for
                        // "unregisterFailure"; the MobileError itself is dropped.
                        NotificationEngine.getInstance().publishMessage(TopicMapper.getInstance().getTopicNameForEventType("unregisterFailure"), new NotificationData(message));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
