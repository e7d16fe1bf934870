/*
 * Translates the lower call layer's call states into the public KandyCallState values through one
 * static switch. Callers above therefore see a single set of state names. The mapping keeps no
 * state and needs no instance or call order.
 */
package com.ixroto.kandy.e.c.a.calls;

import com.ixroto.kandy.api.services.calls.KandyCallState;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.mobile.impl.services.call.CallState;

public final class CallStateMapper {

    /**
     * Convert Spidr call state to KandyCallState
     *
     * @param state Spidr call state
     * @return {@link KandyCallState}
     */
    public static final KandyCallState toKandyCallState(CallState.Type state) {
        KandyCallState callState;

        // A null state throws NullPointerException here, because a switch on an enum reads the
        // constant's ordinal before any case is tested.
        switch (state) {
            case INITIAL:
                callState = KandyCallState.INITIAL;
                break;
            case DIALING:
                callState = KandyCallState.DIALING;
                break;
            case RINGING:
                callState = KandyCallState.RINGING;
                break;
            case ANSWERING:
                callState = KandyCallState.ANSWERING;
                break;
            case ENDED:
                callState = KandyCallState.TERMINATED;
                break;
            case SESSION_PROGRESS:
                callState = KandyCallState.SESSION_PROGRESS;
                break;
            // IN_CALL and JOINING both fall through to TALKING, so a caller cannot tell a joining
            // call from an active one by state alone.
            case IN_CALL:
            case JOINING:
                callState = KandyCallState.TALKING;
                break;
            case ON_DOUBLE_HOLD:
                callState = KandyCallState.ON_DOUBLE_HOLD;
                break;
            case REMOTELY_HELD:
                callState = KandyCallState.REMOTELY_HELD;
                break;
            case ON_HOLD:
                callState = KandyCallState.ON_HOLD;
                break;
            // Any other constant is logged as an error and returned as UNKNOWN instead of failing
            // the call.
            default:
                KandyLog.e("SpidrCallStateWrapper", "getState: default: UNKNOWN spidr state: " + state);
                callState = KandyCallState.UNKNOWN;
        }

        return callState;
    }
}
