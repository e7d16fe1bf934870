package com.ixroto.kandy.config2;

import com.ixroto.mobile.api.utilities.ICEOptions;

/**
 * Enum holding possible ICE modes.
 */
public enum IceMode {

    ICE_VANILLA("vanilla",ICEOptions.ICE_VANILLA),
    ICE_TRICKLE("trickle",ICEOptions.ICE_TRICKLE);

    private String name;
    private ICEOptions iceOption;
    
    IceMode(String name,ICEOptions iceOption) {
        this.name = name;
        this.iceOption = iceOption;
    }

    /**
     * Will resolve ICE mode from string name provided by the server config.
     * @param iceModeName String name provided by the server config.
     * @return the matching IceMode, ICE_VANILLA if none matches
     */
    public static IceMode fromName(String iceModeName) {
        if (null!=iceModeName) {
            for (IceMode mode : IceMode.values()) {
                // Case is ignored, so "TRICKLE" or "Trickle" selects ICE_TRICKLE.
                if( mode.name.equalsIgnoreCase(iceModeName)) {
                    return mode;
                }
            }
        }
        // Null and unrecognised names both land here, so fromName never returns null.
        return ICE_VANILLA;
    }

	public final ICEOptions getIceOption() {
		return iceOption;
	}
}
