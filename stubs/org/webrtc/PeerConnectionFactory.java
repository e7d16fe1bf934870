/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the media objects and peer connections. Its peer connections report to their observers
 * on the factory's signaling thread, as the engine does.
 */
public class PeerConnectionFactory {
    public static class InitializationOptions {
        final Context applicationContext;
        final boolean enableVideoHwAcceleration;

        private InitializationOptions(Context applicationContext, boolean enableVideoHwAcceleration) {
            this.applicationContext = applicationContext;
            this.enableVideoHwAcceleration = enableVideoHwAcceleration;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private boolean enableVideoHwAcceleration;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setEnableVideoHwAcceleration(boolean enable) {
                this.enableVideoHwAcceleration = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, enableVideoHwAcceleration);
            }
        }
    }

    private static InitializationOptions initializationOptions;

    private final ExecutorService signalingThread;

    public static void initialize(InitializationOptions options) {
        initializationOptions = options;
    }

    public PeerConnectionFactory() {
        if (initializationOptions == null) {
            throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
        }
        signalingThread = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "signaling_thread");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * The constraints are ignored here, whereas WebRTC applies them to the audio source it
     * creates.
     */
    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource(capturer, new AndroidVideoTrackSourceObserver(0L));
    }

    public VideoSource createVideoSource(VideoCapturer capturer, CustomVideoTrackSourceObserver observer) {
        observer.initialize(0L);
        return new VideoSource(capturer, observer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(rtcConfig, constraints, observer, signalingThread);
    }

    /**
     * Does nothing here, unlike WebRTC, which hands these EGL contexts to its hardware video
     * codecs.
     */
    public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
    }

    /**
     * Only stops the signaling thread; the WebRTC factory also frees its native engine.
     */
    public void dispose() {
        signalingThread.shutdown();
    }
}
