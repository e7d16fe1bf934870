/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

public class AudioSource extends MediaSource {
}
