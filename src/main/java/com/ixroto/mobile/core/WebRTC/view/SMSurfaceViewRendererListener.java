/*
 * Callback a renderer uses to report that its video aspect ratio changed.
 */
package com.ixroto.mobile.core.WebRTC.view;

public interface SMSurfaceViewRendererListener {
    void videoViewResolutionChanged();
}
