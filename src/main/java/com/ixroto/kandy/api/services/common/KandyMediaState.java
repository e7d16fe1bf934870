package com.ixroto.kandy.api.services.common;

/**
 * This enumerator defines the media states that could happen during a call or video call
 */
public enum KandyMediaState 
{			
	// Media established
	MEDIA_CONNECTED("iceConnected"),
	// Media disconnected
	MEDIA_DISCONNECTED("iceDisconnected");
	
	private String state;
	
	private KandyMediaState(String state)
	{
		this.state = state;
	}
	
	/**
	 * Matches "iceConnected" and "iceDisconnected" exactly, case included. Unknown or null input
	 * returns null.
	 */
	public static KandyMediaState fromString(String val)
	{
		for(KandyMediaState notification : KandyMediaState.values())
			if (notification.getState().equals(val))
				return notification;
		return null;
	}
	
	public final String getState()
	{
		return state;
	}
}
