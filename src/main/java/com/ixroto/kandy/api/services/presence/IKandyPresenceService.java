/*
 * Requests presence for a list of user records and reports the outcome through the given listener.
 */
package com.ixroto.kandy.api.services.presence;

import com.ixroto.kandy.api.services.calls.KandyRecord;

import java.util.ArrayList;

public interface IKandyPresenceService {
    void retrievePresence(ArrayList<KandyRecord> kandyRecords,
                      KandyPresenceResponseListener presenceResponseListener);

}
