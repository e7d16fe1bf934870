package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.api.services.calls.KandyRecord;

/**
 * Base for phone and email records. It holds only the server KandyRecord.
 */
public class KandyContactRecord {

    // The server identifier.
    private KandyRecord mKandyRecord;

    /**
     * This form leaves the server identifier null until setServerIdentifier is called.
     */
    public KandyContactRecord() {
    }

    public KandyContactRecord(KandyRecord kandyRecord) {
        mKandyRecord = kandyRecord;
    }

    /**
     * Get the contact identifier on the server.
     * @return KandyRecord
     */
    public KandyRecord getServerIdentifier() {
        return mKandyRecord;
    }

    /**
     * Set the contact identifier on the server.
     * @param kandyRecord KandyRecord
     */
    public void setServerIdentifier(KandyRecord kandyRecord) {
        mKandyRecord = kandyRecord;
    }
}
