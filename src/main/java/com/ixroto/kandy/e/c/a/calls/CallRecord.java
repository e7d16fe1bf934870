package com.ixroto.kandy.e.c.a.calls;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.call.impl.CallParticipant;

/**
 * Spidr call participant built from a {@link KandyRecord}.
 */
public final class CallRecord extends CallParticipant {

    /**
     * Adds nothing to CallParticipant; all state comes from the record.
     */
    public CallRecord(KandyRecord record){
        super(record);
    }
}
