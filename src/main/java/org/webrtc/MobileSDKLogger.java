/*
 * Each instance registers a native log sink with the WebRTC library and keeps the returned handle.
 * The static block loads the library the native call needs.
 */
package org.webrtc;

public class MobileSDKLogger {
    private long nativeSink;

    private static native long nativeAddSink();

    public MobileSDKLogger() {
        this.nativeSink = nativeAddSink();
    }

    static {
        System.loadLibrary("jingle_peerconnection_so");
    }
}
