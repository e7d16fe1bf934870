package com.ixroto.kandy.api.services.calls;

/**
 * The states of a call.<br>
 *
 */
public enum KandyCallState {
    
    /**
     * The initial call state (only after call constructor created).
     */
    INITIAL,
    
    /**
     * The call is sent from us, but we didn't received ANY response yet for it.
     */
    DIALING,
    
    /**
     * We received provisional response for sent call but the response is not ringing ot busy.
     */
    SESSION_PROGRESS,

    /**
     * We received ringing provisional response to our dailing call or we got incoming.
     */
    RINGING,

    /**
     * Triggered when we sending confirmation for incoming call (meaning that the user answered and we respond).
     */
    ANSWERING,

    /**
     * Both sides of the call are connected and audio or video or both are streaming.
     */
    TALKING,

    /**
     * Call is terminated state. Call will be no longer relevant.
     */
    TERMINATED,

    /**
     * Call is held by both sides.
     */
    ON_DOUBLE_HOLD,

    /**
     * Call is held by the remote side.
     */
    REMOTELY_HELD,

    /**
     * Call is on hold.
     */
    ON_HOLD,

    /**
     * Defines unknown state of call.
     */
    UNKNOWN
}
