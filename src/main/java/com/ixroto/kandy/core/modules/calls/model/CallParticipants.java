/*
 * Holds one count constant; the private constructor keeps the class from being instantiated.
 */
package com.ixroto.kandy.core.modules.calls.model;

/**
 * Participant counts of a call.
 */
public final class CallParticipants {

    /** A call starts between its two parties. */
    public static final int DEFAULT = 2;

    private CallParticipants() {
    }
}
