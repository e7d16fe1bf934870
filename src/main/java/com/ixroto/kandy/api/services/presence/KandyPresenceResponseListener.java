/*
 * Success callback for presence requests, delivering the presences that were found together with
 * the user records whose presence failed.
 */
package com.ixroto.kandy.api.services.presence;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.ArrayList;

public abstract class KandyPresenceResponseListener extends KandyBaseResponseListener {
    public abstract void onRequestSucceed(ArrayList<IKandyPresence> kandyPresences, ArrayList<KandyRecord>failedUsers);

}
