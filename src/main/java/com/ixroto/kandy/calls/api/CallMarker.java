package com.ixroto.kandy.calls.api;

/**
 * Marker interface.
 */
public interface CallMarker {
}
