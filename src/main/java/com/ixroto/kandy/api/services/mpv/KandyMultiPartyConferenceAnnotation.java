/*
 * Annotation modes for a conference room, whose toString gives lower-case text, so NICKNAME
 * becomes "nickname".
 */
package com.ixroto.kandy.api.services.mpv;

public enum KandyMultiPartyConferenceAnnotation
{
	NONE, ALL, NICKNAME;
	
	@Override
    public final String toString() {
    	String name;
        switch (this) {
        	case NONE: name = "none"; break;
        	case ALL: name = "all"; break;
        	case NICKNAME: name = "nickname"; break;
        	// Falls back to Enum.toString, the constant's declared name.
        	default: name = super.toString();
        }
        return name;
    }

}
