/*
 * Lists the typing states and the lowercase text each one is sent as, with a lookup from that text
 * back to the constant.
 */
package com.ixroto.kandy.api.services.events;

/**
 * Describes all states that can be used for type indication status.
 * 
 */
public enum KandyUserTypingIndicationState {

    TYPING ("typing"),
    IDLE("idle");

    private static final String TAG = KandyUserTypingIndicationState.class.getSimpleName();

    private final String mState;

    private KandyUserTypingIndicationState(final String pText) {
        mState = pText;
    }

    /**
     * Matching ignores case, so "TYPING" yields TYPING; null or any unknown text falls back to
     * IDLE instead of returning null.
     */
    public static KandyUserTypingIndicationState byState(final String pState){
        if (pState != null){
            final int length = KandyUserTypingIndicationState.values().length;
            for(int i=0; i < length; i++){
                final KandyUserTypingIndicationState cState = KandyUserTypingIndicationState.values()[i];
                if (cState.getState().equalsIgnoreCase(pState)){
                    return cState;
                }
            }
        }
        return IDLE;
    }

    public final String getState() {
        return mState;
    }

    /**
     * Returns the wire text, not the constant name.
     */
    @Override
    public final String toString() {
        return mState;
    }
}
