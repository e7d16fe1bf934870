package com.ixroto.mobile.impl.services.sdkmanager;

/**
 * Abstract interface for general service state change handler
 * events.
 * 
 */
public interface GeneralEventHandler {

}
