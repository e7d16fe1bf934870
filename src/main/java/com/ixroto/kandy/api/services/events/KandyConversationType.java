package com.ixroto.kandy.api.services.events;

/**
 * Enumeration of different types of given conversation
 *
 */
public enum KandyConversationType {


    /**
     * The wire text differs from the constant name, so parse it with fromString, not valueOf.
     */
    GROUP ("group_chat"),
    SINGLE ("single_chat");

    private final String type;

    private KandyConversationType(final String text) {
        this.type = text;
    }

    /**
     * Finds the conversation type matching the given text, ignoring case.
     * @param type  text of the conversation type
     * @return the matching type, or null if none matches
     */
    public static  KandyConversationType fromString(final String type){
        for(int i=0; i < KandyConversationType.values().length ; i++){
            final KandyConversationType convtype = KandyConversationType.values()[i];
            // Matching ignores case. Unknown or null text returns null, so callers must handle
            // null.
            if (convtype.type.equalsIgnoreCase(type)){
                return convtype;
            }
        }
    	return null;
    }

    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public final String toString() {
        // Returns the wire text, for example "group_chat", not the constant name.
        return this.type.toString();
    }
}
