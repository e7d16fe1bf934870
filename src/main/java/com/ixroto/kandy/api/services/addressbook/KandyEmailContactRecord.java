package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.api.services.calls.KandyRecord;

/**
 * Defines data for an email contact record.
 */
public class KandyEmailContactRecord extends KandyContactRecord {

    /** The encapsulated data. */
    private String mAddress;

    /** The type of the email address.. */
    private KandyContactRecordType mType;

    /**
     * Instantiates a new email contact record.
     *
     * @param address the address
     * @param type    the type
     */
    public KandyEmailContactRecord(String address, KandyContactRecordType type) {
        // This form leaves the inherited server identifier null.
        mAddress = address;
        mType = type;
    }

    /**
     * Constructor
     *
     * @param address The email address
     * @param type    The email type {@link KandyContactRecordType}
     * @param record  The Kandy record
     */
    public KandyEmailContactRecord(String address, KandyContactRecordType type, KandyRecord record) {
        // The KandyRecord is stored by the base class and read back through getServerIdentifier.
        super(record);
        mAddress = address;
        mType = type;
    }

    /**
     * Gets the encapsulated data.
     *
     * @return the encapsulated data
     */
    public String getAddress() {
        return mAddress;
    }

    public KandyContactRecordType getType() {
        return mType;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setType(KandyContactRecordType type) {
        mType = type;
    }

    @Override
    public String toString() {
        // For example, address A with type HOME prints "A [HOME]". A null field prints as "null".
        return mAddress + " [" + mType + "]";
    }

    // ****************************************************************

} // KandyEmailContactRecord
