/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

import android.hardware.Camera;

/**
 * Lists the device's cameras through android.hardware.Camera.
 */
public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            // The library's names also give orientation; these end with the facing, which the two
            // checks below read from the text.
            names[i] = "Camera " + i + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.endsWith("front");
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return deviceName.endsWith("back");
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // Name and handler are ignored, and no camera is opened.
        return new CameraCapturer();
    }

    /**
     * Reports starting and stopping to its observer; it delivers no frames.
     */
    private static final class CameraCapturer implements CameraVideoCapturer {
        private CapturerObserver observer;

        @Override
        public void setCapturerObserver(CapturerObserver observer) {
            this.observer = observer;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            if (observer != null) observer.onCapturerStarted(true);
        }

        @Override
        public void stopCapture() {
            if (observer != null) observer.onCapturerStopped();
        }
    }
}
