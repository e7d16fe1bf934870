/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

public class DataChannel {
    private final String label;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
