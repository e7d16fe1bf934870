/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

/**
 * Hands captured frames to a video source; here it keeps whether capture runs and counts frames.
 */
class AndroidVideoTrackSourceObserver implements VideoCapturer.CapturerObserver {
    private boolean capturing;
    private long frames;

    /**
     * The native source handle is ignored; the library passes each frame to it, while here frames
     * are only counted.
     */
    AndroidVideoTrackSourceObserver(long nativeSource) {
    }

    @Override
    public void onCapturerStarted(boolean success) {
        capturing = success;
    }

    @Override
    public void onCapturerStopped() {
        capturing = false;
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {
        frames++;
    }

    @Override
    public void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timeStamp) {
        frames++;
    }

    @Override
    public void onTextureFrameCaptured(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestamp) {
        frames++;
    }
}
