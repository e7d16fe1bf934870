/*
 * Lists the kinds of contact phone and email records, each with a fixed integer code equal to its
 * declaration position, from UNKNOWN as 0 to HOME as 10, plus a lookup from label text.
 */
package com.ixroto.kandy.api.services.addressbook;

public enum KandyContactRecordType {
    UNKNOWN(0),
    MOBILE(1),
    WORK(2),
    FAX_WORK(3),
    FAX_HOME(4),
    OTHER(5),
    CALLBACK(6),
    CAR(7),
    WORK_MOBILE(8),
    WORK_PAGER(9),
    HOME(10);

    private int mValue;

    KandyContactRecordType(int value) {
        mValue = value;
    }

    public final int getValue() {
        return mValue;
    }

    /**
     * Label matching ignores case, so "work MOBILE" gives WORK_MOBILE; any unmatched label,
     * including null because equalsIgnoreCase returns false for it, gives UNKNOWN, and no label
     * maps to CALLBACK.
     */
    public static KandyContactRecordType fromString(String type) {
        if ("Work".equalsIgnoreCase(type)) return WORK;
        if ("Home".equalsIgnoreCase(type)) return HOME;
        if ("Car".equalsIgnoreCase(type)) return CAR;
        if ("Mobile".equalsIgnoreCase(type)) return MOBILE;
        if ("Other".equalsIgnoreCase(type)) return OTHER;
        if ("Work mobile".equalsIgnoreCase(type)) return WORK_MOBILE;
        if ("Work pager".equalsIgnoreCase(type)) return WORK_PAGER;
        if ("Work pager".equalsIgnoreCase(type)) return WORK_PAGER;
        if ("fax home".equalsIgnoreCase(type)) return FAX_HOME;
        if ("fax work".equalsIgnoreCase(type)) return FAX_WORK;

        return UNKNOWN;
    }
}
