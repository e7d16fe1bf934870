package com.ixroto.mobile.impl.utilities;

import com.ixroto.mobile.api.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a model class that holds the subscription information. It will set the user
 * preferences (the services that he wants to subscribe to, the duration for
 * which he needs the subscription and the notification type) and this object
 * can be used to form request body.
 * 
 */
public class SubscriptionParameters {

    /**
     * The time for which we need the subscription.
     */
    private int expireTime;

    /**
     * List of services supported.
     */
    private List<String> services = new ArrayList<String>();

    /**
     * Type of notification.
     */
    private Constants.NotificationType notificationType;

    /**
     * Returns the expiration time of the subscription.
     * 
     * @return int - Time in seconds.
     */
    public int getExpireTime() {
        return expireTime;
    }

    /**
     * Gets the JSON object for the subscribe request.
     * 
     * @return JSONObject - JSON Object for the subscription request.
     * @throws JSONException
     */
    public JSONObject getJsonObject() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        JSONObject subscribeRequest = new JSONObject();

        // Build the service JSON array
        JSONArray serviceArray = new JSONArray();
        for (String service : getServices()) {
            serviceArray.put(service);
        }

        // expireTime is 0 if setExpireTime was never called.
        subscribeRequest.put("expires", getExpireTime());
        subscribeRequest.put("service", serviceArray);
        subscribeRequest.put("localization", LocalizationUtility.getDefaultLocalization());

        // notificationType comes from Config, not from this object's field, which only appears in
        // toString.
        subscribeRequest.put("notificationType", Config.notificationType.toString());

        // Add supported feature names.
        if (!Config.supportedFeatures.getRegisterFeatures().isEmpty()) {
            // The "supported" key is left out entirely when no register features are set.
            subscribeRequest.put("supported", new JSONArray(Config.supportedFeatures.getRegisterFeatures()));
        }
        if (Config.notificationType.equals(Constants.NotificationType.LongPolling)) {
            // pollingTimer (30) is added only in long-polling mode.
            subscribeRequest.put("pollingTimer", Config.longPollingTime);
        }
        // useTurn is sent as the string "true", and only when a TURN server has neither a username
        // nor a password.
        if (Config.requestTurnCredential()) {
            subscribeRequest.put("useTurn", "true");
        }

        jsonObject.put("subscribeRequest", subscribeRequest);

        return jsonObject;
    }

    /**
     * This method returns the subscribe request body for re-subscription.
     * It contains the same details as
     * {@link #getJsonObject()}, just without useTurn parameter.
     * 
     * @return JSONObject - JSON Object for the re-subscription request.
     * @throws JSONException
     */
    public JSONObject getJsonObjectForReSubscribeRequest() throws JSONException {

        // Builds the same body as getJsonObject, except that it never adds useTurn.
        JSONObject jsonObject = new JSONObject();
        JSONObject subscribeRequest = new JSONObject();

        // Build the service JSON array
        JSONArray serviceArray = new JSONArray();
        for (String service : getServices()) {
            serviceArray.put(service);
        }

        subscribeRequest.put("expires", getExpireTime());
        subscribeRequest.put("service", serviceArray);
        subscribeRequest.put("localization", LocalizationUtility.getDefaultLocalization());

        subscribeRequest.put("notificationType", Config.notificationType.toString());

        // Add supported feature names.
        if (!Config.supportedFeatures.getRegisterFeatures().isEmpty()) {
            subscribeRequest.put("supported", new JSONArray(Config.supportedFeatures.getRegisterFeatures()));
        }
        if (Config.notificationType.equals(Constants.NotificationType.LongPolling)) {
            subscribeRequest.put("pollingTimer", Config.longPollingTime);
        }

        jsonObject.put("subscribeRequest", subscribeRequest);

        return jsonObject;
    }

    /**
     * Unknown names fall back to Call instead of failing. A null type throws a
     * NullPointerException.
     */
    private Constants.SubscribeServices valueOf(String type) {
        if (type.equals(Constants.SubscribeServices.Call.toString()))
            return Constants.SubscribeServices.Call;
        if (type.equals(Constants.SubscribeServices.CallMe.toString()))
            return Constants.SubscribeServices.CallMe;
        if (type.equals(Constants.SubscribeServices.IM.toString()))
            return Constants.SubscribeServices.IM;
        if (type.equals(Constants.SubscribeServices.Presence.toString()))
            return Constants.SubscribeServices.Presence;

        return Constants.SubscribeServices.Call;
    }

    /**
     * Returns the list of services supported.
     * 
     * @return List<String> - List of String representation of the services.
     */
    public List<String> getServices() {
        // Returns the list itself, so changes made by the caller show up in later request bodies.
        return services;
    }

    /**
     * Returns the services as array.
     * 
     * @return SubscribeServices[] - Array of SubscribeServices.
     */
    public Constants.SubscribeServices[] getServicesAsArray() {
        // The array has the same length and order as services.
        Constants.SubscribeServices[] byteArray = new Constants.SubscribeServices[services.size()];
        int index = 0;
        for (String service : services) {
            byteArray[index] = valueOf(service);
            index++;
        }
        return byteArray;
    }

    /**
     * Sets the expiration time of the subscription.
     * 
     * @param expireTime
     */
    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Sets the services to which the client needs to subscribe to.
     * 
     * @param services
     */
    public void setServices(Constants.SubscribeServices[] services) {
        // null leaves the current list unchanged; otherwise the list is replaced. Duplicates are
        // dropped and first-seen order is kept, so [Call, IM, Call] gives two entries in that
        // order.
        if (null != services) {
            this.services = new ArrayList<String>();
            for (Constants.SubscribeServices subscribeServices : services) {
                if (!this.services.contains(subscribeServices.toString())) {
                    this.services.add(subscribeServices.toString());
                }
            }
        }
    }

    @Override
    public String toString() {
        return "SubscriptionParameters [expireTime=" + expireTime + ", services=" + services + ", notificationType=" + notificationType + "]";
    }

}
