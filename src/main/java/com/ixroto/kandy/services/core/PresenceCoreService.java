/*
 * A single shared service asks the host for the last-seen presence of a list of records.
 * fetchPresence rejects a null list with 50000 and a missing user token with 10510. Otherwise it
 * joins each record's URI into a JSON array, sends that array's text as the users query parameter
 * on a GET, and lets PresenceResponseHandler report the reply to the listener.
 */
package com.ixroto.kandy.services.core;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.presence.KandyPresenceResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.presence.handler.PresenceResponseHandler;
import com.ixroto.kandy.presence.PresenceNotifier;
import com.ixroto.kandy.settings.KandyGlobalSettings;

import java.util.ArrayList;

import org.json.JSONArray;

public final class PresenceCoreService extends PresenceNotifier {

    private static PresenceCoreService instance;

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static PresenceCoreService getInstance() {
        if(instance == null)
            instance = new PresenceCoreService();

        return instance;
    }

    @Override
    public void fetchPresence(ArrayList<KandyRecord> _iKandyRecords, final KandyPresenceResponseListener listener) {

    //Check input parameter
        if(_iKandyRecords == null){

            // This failure is reported but not logged, unlike the token failure below.
            if(listener != null)
                listener.onRequestFailed(50000, "Parameter - records is null");
        }
        //Continue process
        else {

            final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
            if (accessToken == null) {

                String msg = "Invalid access token";
                KandyLog.e("KandyPresenceCoreService", "retrievePresence:  invalid accessToken");
                if (listener != null) {
                    listener.onRequestFailed(10510, msg);
                }

                return;
            }

            RequestConfig rc = AccessTokenProvider.createRequestConfig(accessToken);
            JSONArray jsonArray = new JSONArray();
            // URIs keep the list's order. For example, two records give a two-element JSON array,
            // and an empty list passes the null check and sends "[]".
            for (int i = 0; i < _iKandyRecords.size(); i++) {
                jsonArray.put(_iKandyRecords.get(i).getUri());
            }
            rc.addParameter("users", jsonArray.toString());

            HttpClient.get(KandyGlobalSettings.getInstance().getKandyHostURL(),
                    KandyConfig.version + "/users/presence/last_seen", rc,
                    new PresenceResponseHandler(listener));
        }
    }
}
