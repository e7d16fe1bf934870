package com.ixroto.mobile.api.utilities;

/**
 * This class manages the SDK events EventType
 */
public class SDKEventManager {
	
	/**
	 * Private constructor, so the class is never instantiated and its methods are only used
	 * statically.
	 */
	private SDKEventManager() {
	}
	/**
	 * This method handles the event
	 * 
	 * @param sdkEvent The SDK events
	 */
	public static void handleEvent(Constants.SDKEvents sdkEvent) {
		
	}
}
