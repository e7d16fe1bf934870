package com.ixroto.kandy.api.services.mpv;

public enum KandyMultiPartyConferenceActionType {

        /**
         * No action.
         */
	NONE("none"),

        /**
         * Call mute target.
         */
	MUTE("mute"),

        /**
         * Call unmute target.
         */
	UNMUTE("unmute"),

        /**
         * Call enable target video.
         */
	ENABLE_VIDEO("enableVideo"),

        /**
         * Call disable target video.
         */
	DISABLE_VIDEO("disableVideo"),

        /**
         * Call hold target.
         */
	HOLD("hold"),

        /**
         * Call unhold target.
         */
	UNHOLD("unhold"),

        /**
         * Call remove target.
         */
	REMOVE("remove"),

        /**
         * Orientation target to landscape.
         */
	ROTATE_LANDSCAPE("rotateLandscape"),

        /**
         * Orientation target to portrait.
         */
	ROTATE_PORTRAIT("rotatePortrait");
	
    private String name;

    KandyMultiPartyConferenceActionType(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the wire text, e.g. "enableVideo" for ENABLE_VIDEO, not the constant name.
     */
    @Override
    public final String toString() {
        return name;
    }
    
    /**
     * Matches the wire text ignoring case, so "ENABLEVIDEO" gives ENABLE_VIDEO but "ENABLE_VIDEO"
     * gives NONE. Null or unknown text also gives NONE, never null.
     */
    public static KandyMultiPartyConferenceActionType fromString(String text) {
        if (text != null) {
          for (KandyMultiPartyConferenceActionType type : KandyMultiPartyConferenceActionType.values()) {
            if (text.equalsIgnoreCase(type.name)) {
              return type;
            }
          }
        }
        return KandyMultiPartyConferenceActionType.NONE;
      }
}
