package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.List;

/**
 * Success result of getBlockContactList. Users are given as KandyRecords, the same type
 * blockContact accepts.
 */
public abstract class KandyGetBlockContactListListener extends KandyBaseResponseListener {

    /**
     * Called once the request has successfully completed.
     * @param blockList - List of KandyRecords
     */
    public abstract void onRequestSucceded(List<KandyRecord> blockList);
}
