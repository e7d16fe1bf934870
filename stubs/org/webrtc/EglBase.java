/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

/**
 * The EGL rendering context shared by the renderers and the video codecs.
 */
public abstract class EglBase {
    public interface Context {
    }

    public static EglBase create() {
        // Unlike the library, no EGL context is made; Context is an empty marker.
        return new EglBase() {
            private final Context context = new Context() {
            };

            @Override
            public Context getEglBaseContext() {
                return context;
            }
        };
    }

    public abstract Context getEglBaseContext();
}
