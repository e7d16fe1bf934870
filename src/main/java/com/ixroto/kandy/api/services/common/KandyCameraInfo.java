package com.ixroto.kandy.api.services.common;

/**
 * An enumeration of types of camera.
 */
public enum KandyCameraInfo {
    UNKNOWN(-1),
    FACING_BACK(0),
    FACING_FRONT(1);

    private int mValue = -1;

    KandyCameraInfo(int value) {
        mValue = value;
    }

    /**
     * Converts int value to KandyCameraInfo enum value.
     * @param value value of KandyCameraInfo
     * @return KandyCameraInfo KandyCameraInfo
     */
    public static KandyCameraInfo fromInt(int value) {
        for (KandyCameraInfo type : KandyCameraInfo.values()) {
            if (type.toValue() == value) {
                return type;
            }
        }
        return null;
    }

    public final int toValue() {
        return mValue;
    }
}
