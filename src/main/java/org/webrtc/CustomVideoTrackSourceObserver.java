package org.webrtc;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.core.WebRTC.WebRTCVideoSnaphot;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Custom video track source observer class is used to hook into the WebRTC video flow.
 * Video frames are forwarded to the delegate; byte buffer frames can also be captured as snapshots.
 */
public class CustomVideoTrackSourceObserver implements VideoCapturer.CapturerObserver {
    private static final String TAG = "CustomVideoTrackSourceObserver";
    /**
     * One-shot request flag: set by createSnapshot and cleared by the first byte buffer frame that
     * follows.
     */
    private AtomicBoolean takeSnapshot = new AtomicBoolean(false);
    private AndroidVideoTrackSourceObserver delegate;
    private ReentrantLock snapshotLock = new ReentrantLock();
    private WebRTCVideoSnaphot.WebRTCVideoSnaphotCreationCallback webRTCVideoSnaphotCreationCallback;

    /**
     * Requests a snapshot of the next captured byte buffer frame and sets up the webRTCVideoSnaphotCreationCallback straight away
     * @param webRTCVideoSnaphotCreationCallback Callback which will deliver the snapshot image when created
     */
    public void createSnapshot(WebRTCVideoSnaphot.WebRTCVideoSnaphotCreationCallback webRTCVideoSnaphotCreationCallback) {
        snapshotLock.lock();
        try {
            // A repeated request while one is pending leaves the flag set. Only the latest
            // callback is kept.
            takeSnapshot.compareAndSet(false, true);
            this.webRTCVideoSnaphotCreationCallback = webRTCVideoSnaphotCreationCallback;
        } finally {
            snapshotLock.unlock();
        }
    }

    /**
     * Initialisation method which is used to create the delegate if not created yet
     * @param nativeVideoTrackSource Native video track source which is used by the native WebRTC internals to process video frames
     */
    synchronized public void initialize(long nativeVideoTrackSource) {
        // Must run before any capturer callback, because every callback dereferences delegate.
        if(delegate == null) {
            delegate = new AndroidVideoTrackSourceObserver(nativeVideoTrackSource);
        } else {
            LogManager.log(Constants.LogLevel.WARNING, TAG, "CustomVideoTrackSourceObserver is already initialized. Will continue to use th same delegate previously created.");
        }
    }

    @Override
    public void onCapturerStarted(boolean success) {
        delegate.onCapturerStarted(success);
    }

    @Override
    public void onCapturerStopped() {
        delegate.onCapturerStopped();
    }

    @Override
    public void onFrameCaptured(final VideoFrame frame) {
        delegate.onFrameCaptured(frame);
    }

    @Override
    public void onByteBufferFrameCaptured(final byte[] data, final int width, final int height, final int rotation, final long timestamp) {
        // getAndSet clears the flag in the same step as reading it, so each request converts
        // exactly one frame.
        WebRTCVideoSnaphot.WebRTCVideoSnaphotCreationCallback snapshotCallback = null;
        snapshotLock.lock();
        try {
            if(takeSnapshot.getAndSet(false)) {
                snapshotCallback = webRTCVideoSnaphotCreationCallback;
                webRTCVideoSnaphotCreationCallback = null;
            }
        } finally {
            snapshotLock.unlock();
        }
        if(snapshotCallback != null) {
            final WebRTCVideoSnaphot.WebRTCVideoSnaphotCreationCallback callback = snapshotCallback;
            // Frame bytes are treated as NV21, and the whole frame is compressed at quality 100.
            YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, bos);
            final byte[] imageBytes = bos.toByteArray();

            // The callback runs on a dispatched thread, so JPEG delivery does not hold up the
            // capture path. The field is read and cleared together with the flag.
            ThreadManager.getInstance().dispatch(new Runnable() {
                @Override
                public void run() {
                    snapshotLock.lock();
                    try {
                        callback.onCreation(new WebRTCVideoSnaphot(imageBytes, width, height, rotation, timestamp));
                    } finally {
                        snapshotLock.unlock();
                    }
                }
            });
        }
        // Every frame is forwarded, whether or not a snapshot was taken from it.
        delegate.onByteBufferFrameCaptured(data, width, height, rotation, timestamp);
    }

    @Override
    public void onTextureFrameCaptured(int width, int height, int textureId, float[] transformMatrix, int rotation, long timestamp) {
        delegate.onTextureFrameCaptured(width, height, textureId, transformMatrix, rotation, timestamp);
    }
}
