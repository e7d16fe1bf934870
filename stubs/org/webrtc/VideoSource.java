/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

/**
 * A video source fed by a capturer; the capturer reports to the source's observer.
 */
public class VideoSource extends MediaSource {
    private final VideoCapturer capturer;

    VideoSource(VideoCapturer capturer, VideoCapturer.CapturerObserver observer) {
        this.capturer = capturer;
        capturer.setCapturerObserver(observer);
    }

    @Override
    public void dispose() {
        capturer.setCapturerObserver(null);
    }
}
