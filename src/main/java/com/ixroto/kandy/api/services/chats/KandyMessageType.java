/*
 * Enumerates message kinds, each with a wire name and an integer code, and maps either a name or a
 * code back to its constant.
 */
package com.ixroto.kandy.api.services.chats;

import com.ixroto.kandy.api.utils.KandyLog;

/**
 * An enumeration used to identify whether
 * message is an SMS or Chat message type.
 */
public enum KandyMessageType {
    /** default not supported type */
    INVALID("unknown", -1),
    CHAT("chat", 0),
    SMS("sms", 1);

    private static final String TAG = "KandyMessageType";

    private String mName;
    private int mValue;

    KandyMessageType(String name, int value) {
        mName = name;
        mValue = value;
    }

    /**
     * Linear scan over the constants. An unmatched code such as 5 is logged and yields INVALID,
     * never null or an exception; -1 matches INVALID directly.
     */
    public static KandyMessageType fromInt(int value) {
        for (KandyMessageType type : KandyMessageType.values()) {
            if (type.mValue == value) return type;
        }
        KandyLog.e(TAG, "fromInt:  not found value=" + value);
        return INVALID;
    }

    /**
     * Same lookup by name, and the equals check is case-sensitive, so "CHAT" yields INVALID. A
     * null name also ends at INVALID, because no mName is null.
     */
    public static KandyMessageType fromString(String name) {
        for (KandyMessageType type : KandyMessageType.values()) {
            if (type.mName.equals(name)) return type;
        }
        KandyLog.e(TAG, "fromString:  not found name=" + name);
        return INVALID;
    }

    public final String getName() {
        return mName;
    }

    public final int getValue() {
        return mValue;
    }
}
