/*
 * Value object for one video frame capture: raw bytes, dimensions, rotation and timestamp, all
 * fixed in the constructor with no setters.
 */
package com.ixroto.mobile.core.WebRTC;

public class WebRTCVideoSnaphot {

    public interface WebRTCVideoSnaphotCreationCallback {
        void onCreation(WebRTCVideoSnaphot snapshot);
    }

    private byte[] data;
    private int width;
    private int height;
    private int rotation;
    private long timeStamp;

    public WebRTCVideoSnaphot(byte[] data, int width, int height, int rotation, long timeStamp) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timeStamp = timeStamp;
    }

    /**
     * Returns the array reference stored by the constructor, so changes by either holder are
     * visible to both.
     */
    public byte[] getData() {
        return data;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getWidth() {
        return width;
    }
}
