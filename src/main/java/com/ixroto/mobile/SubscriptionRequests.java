/*
 * Base for subscription request sets: a subclass supplies the URL and implements create, update
 * and delete with the static helpers here. Each helper wraps the URL, and the body from
 * SubscriptionParameters where there is one, in a RestManager request and executes it with the
 * caller's handler. An exception caught there is reported to handler.onFail as a MobileError with
 * code 4006 and the exception message.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestDeleteRequest;
import com.ixroto.mobile.core.RestManager.RestManager;
import com.ixroto.mobile.core.RestManager.RestPostRequest;
import com.ixroto.mobile.core.RestManager.RestPutRequest;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.utilities.SubscriptionParameters;

import org.json.JSONObject;

abstract class SubscriptionRequests {
    protected abstract String getSubscriptionUrl();

    protected static void sendPost(String url, SubscriptionParameters param, RestResponseHandler handler) {
        try{
            JSONObject body = param.getJsonObject();

            RestPostRequest request = new RestPostRequest(body, url);
            RestManager.getInstance().execute(request, handler);
        } catch (Exception e) {
            handler.onFail(new MobileError(4006, e.getMessage()));
        }
    }

    /**
     * The request is created before the try, so only an exception from execute is turned into
     * onFail here.
     */
    protected static void sendDelete(String url, RestResponseHandler handler){
        RestDeleteRequest request;

        request = new RestDeleteRequest(url);
        try{
            RestManager.getInstance().execute(request, handler);
        } catch (Exception e) {
            handler.onFail(new MobileError(4006, e.getMessage()));
        }
    }

    protected static void sendPut(String url, SubscriptionParameters param, RestResponseHandler handler)
    {
        try {
            // Updates send the re-subscribe body rather than the full one used by sendPost.
            JSONObject body = param.getJsonObjectForReSubscribeRequest();

            RestPutRequest request = new RestPutRequest(body, url);
            RestManager.getInstance().execute(request, handler);
        } catch (Exception e){
            handler.onFail(new MobileError(4006, e.getMessage()));
        }
    }

    public abstract void createSubscription(SubscriptionParameters param,  RestResponseHandler handler);
    public abstract void deleteSubscription(RestResponseHandler handler);
    public abstract void updateSubscription(SubscriptionParameters param, RestResponseHandler handler);
}
