/*
 * Layout that holds one SMSurfaceViewRenderer, created in the constructor and created again by
 * getRenderer after release. addRenderer builds the renderer on the calling thread, hands the
 * addView step to WebRTCThreadDispatcher, waits until that step has run, then sets aspect-fit
 * scaling. release hands view removal to the same dispatcher, releases the renderer and nulls the
 * field. After that getVideoAspectRatio returns 0 and setMirror does nothing.
 */
package com.ixroto.mobile.core.WebRTC.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.core.WebRTC.utils.WebRTCThreadDispatcher;

import java.util.concurrent.CountDownLatch;

import org.webrtc.RendererCommon;

public class VideoView extends PercentFrameLayout {
    private final String TAG = "WebRTC.VideoView";
    /**
     * Volatile so that a write here is visible to the dispatched runnables, whichever thread runs
     * them, and to later null checks.
     */
    private volatile SMSurfaceViewRenderer viewRenderer;

    public VideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LogManager.log(Constants.LogLevel.TRACE, this.TAG, "Creating VideoView");
        addRenderer(context);
    }

    private void addRenderer(Context context) {
        LogManager.log(Constants.LogLevel.TRACE, this.TAG, "Creating View Renderer");
        // The dispatched runnable counts this down, so await keeps this thread from setting
        // scaling until the renderer has been added to the layout. If the wait is interrupted, the
        // stack trace is printed and the method goes on without waiting.
        final CountDownLatch latch = new CountDownLatch(1);
        this.viewRenderer = new SMSurfaceViewRenderer(context);
        WebRTCThreadDispatcher.getInstance().dispatchCallback(new Runnable() {
            public final void run() {
                VideoView.this.addView(VideoView.this.viewRenderer);
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.viewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
    }

    public SMSurfaceViewRenderer getRenderer() {
        if (this.viewRenderer == null) {
            addRenderer(getContext());
        }
        return this.viewRenderer;
    }

    public float getVideoAspectRatio() {
        return this.viewRenderer != null ? this.viewRenderer.getVideoAspectRatio() : 0.0f;
    }

    public void release() {
        LogManager.log(Constants.LogLevel.TRACE, this.TAG, "Releasing Video View");
        WebRTCThreadDispatcher.getInstance().dispatchCallback(new Runnable() {
            public final void run() {
                VideoView.this.removeAllViews();
            }
        });
        if (this.viewRenderer != null) {
            this.viewRenderer.release();
            this.viewRenderer = null;
        }
    }

    public void setMirror(boolean enable) {
        if (this.viewRenderer != null) {
            this.viewRenderer.setMirror(enable);
        }
    }
}
