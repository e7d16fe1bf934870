/*
 * Builds the REST URLs for the gateway subscriptions resource from the values in Config and passes
 * each one to the inherited sendPost, sendPut or sendDelete. Create posts to the collection URL.
 * Update and delete add a "subscription" segment and the current subscription_id. In every request
 * the token is sent as a "key" query parameter only when Config says it is not carried in a
 * header, and device ids are added only when they are non-empty.
 */
package com.ixroto.mobile;

import android.net.Uri;
import android.text.TextUtils;

import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.SubscriptionParameters;

/**
 * This class implements {@link SubscriptionRequests} methods by sending
 * the subscription requests through REST.
 */
final class SubscriptionRequest extends SubscriptionRequests {

    /**
     * Constructs the base {@link Uri} of subscriptions
     */
    private static Uri buildBaseUri() {
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(Config.requestHttpProtocol ? "http" : "https")
                .authority(Config.restServerIp)
                .appendPath(Config.kandyVersion)
                .appendEncodedPath("users/gateway/subscriptions");

        final Uri baseUri = uriBuilder.build();
        return baseUri;
    }

    @Override
    protected final String getSubscriptionUrl() {
        // The base URL carries no query parameters.
        return buildBaseUri().toString();
    }

    /**
     * Constructs {@link Uri} for delete subscription
     */
    @Override
    public final void deleteSubscription(RestResponseHandler responseHandler) {
        Uri.Builder urlBuilder = buildBaseUri()
                .buildUpon()
                .appendPath("subscription");

        // The token goes in the query only when it is not carried in the REST header, so it is
        // never sent in both places.
        if (!Config.sendKandyTokenInRestHeader) {
            urlBuilder.appendQueryParameter("key", Config.kandyToken);
        }

        // TextUtils.isEmpty is true for both null and "", so an unset device id is left out rather
        // than sent empty.
        if (!TextUtils.isEmpty(Config.deviceId)) {
            urlBuilder.appendQueryParameter("device_id", Config.deviceId);
        }
        if (!TextUtils.isEmpty(Config.deviceNativeId)) {
            urlBuilder.appendQueryParameter("device_native_id", Config.deviceNativeId);
        }
        // subscription_id is always added, with no emptiness check, so it names the subscription
        // to delete.
        urlBuilder.appendQueryParameter("subscription_id", Config.subscriptionID);

        sendDelete(urlBuilder.toString(), responseHandler);
    }

    /**
     * Constructs {@link Uri} for create subscription
     */
    @Override
    public final void createSubscription(SubscriptionParameters params, RestResponseHandler responseHandler) {
        // Create targets the collection itself; no "subscription" segment and no subscription_id
        // are added.
        Uri.Builder urlBuilder = buildBaseUri().buildUpon();

        if (!Config.sendKandyTokenInRestHeader) {
            urlBuilder.appendQueryParameter("key", Config.kandyToken);
        }

        if (!TextUtils.isEmpty(Config.deviceId)) {
            urlBuilder.appendQueryParameter("device_id", Config.deviceId);
        }
        if (!TextUtils.isEmpty(Config.deviceNativeId)) {
            urlBuilder.appendQueryParameter("device_native_id", Config.deviceNativeId);
        }

        sendPost(urlBuilder.toString(), params, responseHandler);
    }

    /**
     * Constructs {@link Uri} for update subscription info
     */
    @Override
    public final void updateSubscription(SubscriptionParameters params, RestResponseHandler responseHandler) {
        Uri.Builder urlBuilder = buildBaseUri()
                .buildUpon()
                .appendPath("subscription");

        if (!Config.sendKandyTokenInRestHeader) {
            urlBuilder.appendQueryParameter("key", Config.kandyToken);
        }
        // Same parameters as delete; only the order in the query string differs.
        urlBuilder.appendQueryParameter("subscription_id", Config.subscriptionID);

        if (!TextUtils.isEmpty(Config.deviceId)) {
            urlBuilder.appendQueryParameter("device_id", Config.deviceId);
        }
        if (!TextUtils.isEmpty(Config.deviceNativeId)) {
            urlBuilder.appendQueryParameter("device_native_id", Config.deviceNativeId);
        }

        // The parameters travel in the PUT request, while identifiers stay in the query string.
        sendPut(urlBuilder.toString(), params, responseHandler);
    }
}
