package com.ixroto.kandy.call.impl;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.calls.api.CallHandleMarker;

/**
 * The Class CallParticipant.
 */
public abstract class CallParticipant implements CallHandleMarker {

    /** The record. */
    private KandyRecord record;

    /**
     * Instantiates a new call participant.
     *
     * @param record the record
     */
    public CallParticipant(KandyRecord record) {
        // Stored as given, with no null check.
        this.record = record;
    }
}
