package com.ixroto.kandy.api.services.location;

/**
 * Represents location status of the device
 */
public enum KandyLocationStatus
{
    /** Location is active */
    ACTIVE(0) {
        @Override
        public final String toString() { return "active"; }
    },
    /** Location is unknown */
    UNKNOWN(1) {
        @Override
        public final String toString() { return "unknown"; }
    },
    /** Location is blocked */
    BLOCKED(2) {
        @Override
        public final String toString() { return "blocked"; }
    },
    /** Location is updating */
    UPDATING(3) {
        @Override
        public final String toString() { return "updating"; }
    };

    private int mValue;

    KandyLocationStatus(int value) {
        mValue = value;
    }

    /**
     * Returns the number given at declaration, 0 for ACTIVE up to 3 for UPDATING. toString gives
     * the lowercase text instead.
     */
    public int toInt() {
        return mValue;
    }

}
