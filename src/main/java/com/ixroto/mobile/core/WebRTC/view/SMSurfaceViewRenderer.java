/*
 * Extends the WebRTC SurfaceViewRenderer so callers can read the aspect ratio of the frames being
 * drawn and learn when it changes. init stores the listener and registers renderer events. Each
 * frame-resolution change recomputes videoAspectRatio, corrects it for rotation, and hands
 * videoViewResolutionChanged to ThreadManager's dispatch. release zeroes the ratio, queues one
 * last notification that also clears the listener, then releases the base renderer, so the ratio
 * means nothing until init has run and a frame has arrived.
 */
package com.ixroto.mobile.core.WebRTC.view;

import android.content.Context;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class SMSurfaceViewRenderer extends SurfaceViewRenderer {
    private SMSurfaceViewRendererListener surfaceViewRendererListener;
    /**
     * Width over height of the latest frame as shown on screen; 0 before the first resolution
     * event and after release.
     */
    private float videoAspectRatio;

    public SMSurfaceViewRenderer(Context context) {
        super(context);
    }

    protected float getVideoAspectRatio() {
        return this.videoAspectRatio;
    }

    public void init(EglBase.Context sharedContext, final com.ixroto.mobile.core.WebRTC.view.SMSurfaceViewRendererListener listener) {
        this.surfaceViewRendererListener = listener;
        super.init(sharedContext, new RendererCommon.RendererEvents() {
            public final void onFirstFrameRendered() {
            }

            public final void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                LogManager.log(Constants.LogLevel.TRACE, "SMSurfaceViewRenderer", "FrameResolutionChanged - width : " + videoWidth + ", heigth : " + videoHeight + "rotation : " + rotation);
                // Example: 1280 by 720 gives 1.777…, and with rotation 90 or 270 it is inverted to
                // 0.5625 because the frame is shown on its side. A height of 0 gives Infinity, or
                // NaN for 0 by 0, under float division rather than an exception.
                SMSurfaceViewRenderer.this.videoAspectRatio = ((float) videoWidth) / ((float) videoHeight);
                if (rotation == 90 || rotation == 270) {
                    SMSurfaceViewRenderer.this.videoAspectRatio = 1.0f / SMSurfaceViewRenderer.this.videoAspectRatio;
                }
                ThreadManager.getInstance().dispatch(new Runnable() {
                    public final void run() {
                        listener.videoViewResolutionChanged();
                    }
                });
            }
        });
    }

    public void release() {
        // Zeroed before the notification is queued, so any read of the ratio made after this call
        // sees 0.
        this.videoAspectRatio = 0.0f;
        ThreadManager.getInstance().dispatch(new Runnable() {
            public final void run() {
                // Because of the null check and the clearing, a listener set by init is notified
                // at most once by release.
                if (SMSurfaceViewRenderer.this.surfaceViewRendererListener != null) {
                    SMSurfaceViewRenderer.this.surfaceViewRendererListener.videoViewResolutionChanged();
                    SMSurfaceViewRenderer.this.surfaceViewRendererListener = null;
                }
            }
        });
        super.release();
    }
}
