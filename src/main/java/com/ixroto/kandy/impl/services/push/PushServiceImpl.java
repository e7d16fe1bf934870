/*
 * Gives the app one shared push service that forwards to the push component of KandyCore's
 * provider module. Enabling passes the registration id, the optional extraData and return_data to
 * sendWithIds, and disabling passes only return_data to sendByKey. An arriving notification goes
 * on either as an Intent or as a key-value map, together with the Context.
 */
package com.ixroto.kandy.impl.services.push;

import android.content.Context;
import android.content.Intent;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.push.IKandyPushService;
import com.ixroto.kandy.core.KandyCore;

import java.util.Map;

/**
 * Facade over the provider module's push component. return_data names the push service (the
 * notification type that the server needs); extraData is the notification user id.
 */
public final class PushServiceImpl implements IKandyPushService {

    private static PushServiceImpl instance = null;

    public static synchronized PushServiceImpl getInstance() {
        if (instance == null) {
            instance = new PushServiceImpl();
        }
        return instance;
    }

    private PushServiceImpl() {
    }

    @Override
    public void enablePushNotification(String registrationId, String return_data, KandyResponseListener listener) {
        // Without extraData the component gets null in its place; the argument order here is
        // registration id, then extraData, then return_data.
        KandyCore.getInstance().getProviderModule().getPushService().sendWithIds(registrationId, null, return_data, listener);
    }

    @Override
    public void enablePushNotification(String registrationId, String return_data, String extraData,
                                       KandyResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getPushService().sendWithIds(registrationId, extraData, return_data, listener);
    }

    @Override
    public void disablePushNotification(String return_data, KandyResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getPushService().sendByKey(return_data, listener);
    }

    @Override
    public void handlePushNotification(Context context, Intent intent, KandyResponseListener listener) {
        // Both handlePushNotification overloads pass the Context along; the Intent form and the
        // map form differ only in how the notification's data arrives.
        KandyCore.getInstance().getProviderModule().getPushService().sendWithIntent(context, intent, listener);
    }

    @Override
    public void handlePushNotification(Context context, Map<String, String> notificationData, KandyResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getPushService().sendWithParams(context, notificationData, listener);
    }
}
