package com.ixroto.kandy.calls.api;

/**
 * Types of calls.
 * <p/>
 * {@link #toString()} returns a special name for {@link #VOIP}, {@link #PSTN},
 * {@link #IN} and {@link #SIP_TRUNK}, and the constant's name otherwise.
 */
public enum CallType {
    /**
     * Unknown type.
     */
    UNKNOWN,

    /**
     * IP to IP call.
     */
    VOIP,

    /**
     * IP to PSTN call.
     */
    PSTN,

    /**
     * IP to SIP trunk call.
     */
    SIP_TRUNK,

    /**
     * PSTN to IP call.
     */
    IN,

    SIP,

    GSM,

    TEST;

    /**
     * Four constants return wire names such as IP2IP, so valueOf(VOIP.toString()) throws
     * IllegalArgumentException.
     */
    @Override
    public final String toString() {
        String type;
        switch (this) {
            case VOIP:
                // Each call builds a new String instance, so compare results with equals, not ==.
                type = new String("IP2IP");
                break;
            case PSTN:
                type = new String("IP2PSTN");
                break;
            case IN:
                type = new String("PSTN2IP");
                break;
            case SIP_TRUNK:
                type = new String("IP2SIPTRUNK");
                break;
            default:
                type = super.toString();
                break;
        }
        return type;
    }
}
