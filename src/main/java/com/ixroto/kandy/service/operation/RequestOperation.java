/*
 * Contract for a request operation that takes an EventListSender through setConfig and can be sent
 * in four ways: by key, by Intent, by parameter map, or by connection and Kandy ids. Each way
 * reports its outcome to a KandyResponseListener.
 */
package com.ixroto.kandy.service.operation;

import android.content.Context;
import android.content.Intent;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.core2.EventListSender;

import java.util.Map;

public interface RequestOperation {

    void setConfig(EventListSender config);

    void sendByKey(String key, KandyResponseListener listener);

    void sendWithIntent(Context context, Intent event, KandyResponseListener listener);

    void sendWithParams(Context context, Map<String, String> params, KandyResponseListener listener);

    void sendWithIds(String localConnectionId, String localKandyId, String removedKandyId, KandyResponseListener listener);

}
