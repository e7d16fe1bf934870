/*
 * A process-wide singleton that owns the WebRTC PeerConnectionFactory and the single active local
 * video capture, and builds the objects a call needs. createWebRTCCall initialises the factory on
 * first use, picks a trickle or plain observer from Config.iceOption, and creates a PeerConnection
 * from the configured ICE servers. The package-private create methods then make the audio track,
 * camera or screen video tracks and the media stream from that factory, so they must follow
 * createWebRTCCall. Only one capturer and one video source are held at a time: each new video
 * source stops and disposes the previous one. The orientation listener is enabled when a camera
 * source starts and disabled whenever sources stop.
 */
package com.ixroto.mobile.core.WebRTC;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.projection.MediaProjection;
import android.view.OrientationEventListener;

import com.ixroto.mobile.api.utilities.Configuration;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.ICEOptions;
import com.ixroto.mobile.api.utilities.ICEServers;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.core.WebRTC.utils.Utils;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.Globals;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CustomVideoTrackSourceObserver;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MobileSDKLogger;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * This class contains various API's to create webrtcCall and preparing host call for webrtc
 *
 */
public class WebRTCCallManager {

    private static final String TAG = "WebRTCCallManager";
    /**
     * Null until initPeerConnectionFactory runs, and null again after releaseSources.
     */
    private PeerConnectionFactory peerConnectionFactory = null;
    private static WebRTCCallManager instance = null;
    private VideoSource  videoSource = null;
    /**
     * The one active capturer, camera or screen; getVideoCapturer replaces it and stopVideoSources
     * clears it.
     */
    protected VideoCapturer videoCapturer = null;
    /**
     * Position 0 is the back camera and 1 the front; this field and videoSource together decide
     * whether a camera source can be reused.
     */
    private int currentCaptureDevicePosition = Config.defaultCameraMode;
    /**
     * Created in initialize; stopVideoSources and the camera source path call it, so an instance
     * must have gone through initialize.
     */
    private OrientationEventListener orientationEventListener = null;

    private WebRTCCallManager() {
    }

    private MediaConstraints getAudioConstraints() {

        MediaConstraints audioConstraints = new MediaConstraints();
        audioConstraints.optional
                .add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        return audioConstraints;

    }

    /**
     * Servers whose username and password are both empty get the configured defaults, and a null
     * default becomes "". Servers rejected by Utils.isTurnAddressValid are logged and skipped, and
     * with no ICE configuration the list is empty.
     */
    private List<PeerConnection.IceServer> getICEServers() {
        List<PeerConnection.IceServer> constraints = new ArrayList<PeerConnection.IceServer>();
        ICEServers iceServers = Configuration.getInstance().getICEServers();
        if (iceServers != null) {
            for (ICEServers.ICEServer server : iceServers.getIceServers()) {
                String username = server.getUsername();
                String password = server.getPassword();
                if (server.getUsername().equals("") && server.getPassword().equals("")) {
                    username = Configuration.getInstance().getDefaultICEUsername() == null ? ""
                            : Configuration.getInstance().getDefaultICEUsername();
                    password = Configuration.getInstance().getDefaultICEPassword() == null ? ""
                            : Configuration.getInstance().getDefaultICEPassword();
                }
                if (Utils.isTurnAddressValid(server.getUrl())) {
                    constraints.add(new PeerConnection.IceServer(server.getUrl(), username, password));
                } else {
                    LogManager.log(Constants.LogLevel.WARNING, TAG, "Ice server address is not valid " + server.getUrl() + " is not added");
                }
            }
        }
        return constraints;
    }

    /**
     * initialize runs once for each instance created here; after reset the next call builds a
     * fresh instance with a new orientation listener.
     */
    public static synchronized WebRTCCallManager getInstance() {

        if (instance == null) {

            LogManager.log(Constants.LogLevel.TRACE, TAG, "initializing WebRTCCallManager");
            instance = new WebRTCCallManager();
            instance.initialize();
            LogManager.log(Constants.LogLevel.TRACE, TAG, "initialized WebRTCCallManager");
        }
        return instance;
    }

    private VideoCapturer getVideoCapturer(Intent data) throws MobileException {

        // The MediaProjection stop callback only logs; capture is not stopped from here.
        this.videoCapturer = new ScreenCapturerAndroid(data, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                LogManager.log(Constants.LogLevel.ERROR, TAG, "User revoked permission to capture the screen.");
            }
        });

        return this.videoCapturer;
    }

    private VideoSource getVideoSource(int position, Camera.Size size, CustomVideoTrackSourceObserver customVideoTrackSourceObserver) throws MobileException {

        LogManager.log(Constants.LogLevel.TRACE, TAG, "Getting video source");

        // Reuse requires the same position, an existing source and a camera capturer rather than a
        // screen one. For example, asking for position 1 twice returns the first source unchanged,
        // ignoring the new size and observer.
        if (currentCaptureDevicePosition == position && videoSource != null && videoCapturer instanceof CameraVideoCapturer) {
            LogManager.log(Constants.LogLevel.WARNING, TAG, "Video Source is in use");
            return videoSource;
        }
        // A camera that cannot be found throws 4013 after this stop, so the previous source is
        // gone even on failure.
        stopVideoSources();

        videoSource = peerConnectionFactory.createVideoSource(getVideoCapturer(position), customVideoTrackSourceObserver);
        if (videoCapturer != null && size != null) {
            // Capture uses the requested size, or 640x480 when size is null, at the configured
            // frame rate.
            videoCapturer.startCapture(size.width, size.height, Configuration.getInstance().getFps());
        } else if (videoCapturer != null) {
            videoCapturer.startCapture(640, 480, Configuration.getInstance().getFps());
        }

        // The listener starts feeding orientation changes only once a camera source is live; the
        // screen path does not enable it.
        orientationEventListener.enable();
        LogManager.log(Constants.LogLevel.TRACE, TAG, "Video source is ready to use");
        return videoSource;
    }

    /**
     * The screen source is always rebuilt, with no reuse check. It captures at
     * Config.videoResolution, or 360 wide by 640 high when that is null, at a fixed 15 fps.
     */
    private VideoSource getVideoSource(Intent data) throws MobileException {

        stopVideoSources();

        videoSource = peerConnectionFactory.createVideoSource(getVideoCapturer(data));
        if (videoCapturer != null && Config.videoResolution != null) {
            videoCapturer.startCapture(Config.videoResolution.width, Config.videoResolution.height, 15);
        } else if (videoCapturer != null) {
            videoCapturer.startCapture(360, 640, 15);
        }

        LogManager.log(Constants.LogLevel.TRACE, TAG, "ImageSource is ready to use");
        return videoSource;
    }

    private void initPeerConnectionFactory() {

        if (peerConnectionFactory == null) {

            LogManager.log(Constants.LogLevel.TRACE, TAG, "Initializing PeerConnectionFactory");

            PeerConnectionFactory.InitializationOptions.Builder builder =
                    PeerConnectionFactory.InitializationOptions.builder(Globals.applicationContext);

            builder.setEnableVideoHwAcceleration(true);

            // Global initialisation is repeated whenever the factory is null, including after
            // releaseSources.
            PeerConnectionFactory.initialize(builder.createInitializationOptions());

            // The factory is constructed on the ThreadManager worker thread: directly when the
            // caller is already on it, otherwise by dispatching and blocking on the latch until
            // the worker has run.
            if (ThreadManager.getInstance().isCurrentWorkerThread()) {
                peerConnectionFactory = new PeerConnectionFactory();
            } else {
                final CountDownLatch latch = new CountDownLatch(1);
                ThreadManager.getInstance().dispatch(new Runnable() {
                    @Override
                    public void run() {
                        if (peerConnectionFactory == null) {
                            peerConnectionFactory = new PeerConnectionFactory();
                        }
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // If the wait is interrupted, the flag is restored and the method returns,
                    // possibly before the factory exists.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void initRotateOrientations() {

        LogManager.log(Constants.LogLevel.TRACE, TAG, "Initializing rotate orientations");

        // Forwards each reported orientation, in degrees or
        // OrientationEventListener.ORIENTATION_UNKNOWN, to Utils.setCameraOrientation.
        orientationEventListener = new OrientationEventListener(Globals.applicationContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientationnValue) {
                Utils.setCameraOrientation(orientationnValue);
            }
        };
    }

    /**
     * Initializes the orientation listener and the WebRTC logger
     */
    private void initialize() {

        initRotateOrientations();
        // Constructed for its side effect; the reference is not kept.
        new MobileSDKLogger();

    }

    public static void reset() {
        // Drops only the singleton reference; the factory and capture held by the old instance are
        // not released here.
        WebRTCCallManager.instance = null;
    }

    public static void setInstance(WebRTCCallManager webRTCCallManager) {
        // The supplied instance becomes the singleton without going through initialize.
        instance = webRTCCallManager;
    }

    AudioTrack createAudioTrack() throws MobileException {

        LogManager.log(Constants.LogLevel.TRACE, TAG, "Creating and adding audio to stream");
        String id = "SPDRSTRMa0";

        // Each call creates a new audio source with echo cancellation and a track with a fixed id.
        return peerConnectionFactory.createAudioTrack(id, peerConnectionFactory.createAudioSource(getAudioConstraints()));
    }

    MediaStream createMediaStream() {

        LogManager.log(Constants.LogLevel.TRACE, TAG, "Creating Media stream");

        String id = "SPDRASTRM";
        return peerConnectionFactory.createLocalMediaStream(id);
    }

    PeerConnection createPeerConnection(PeerConnectionObserver peerConnectionObserver) {
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(getICEServers());
        // TCP candidates are enabled, media bundling is balanced, RTCP multiplexing is negotiated,
        // and all candidate types are allowed.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
        rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;
        return peerConnectionFactory.createPeerConnection(rtcConfig, Utils.createPeerConnectionConstraints(),
                peerConnectionObserver);
    }

    VideoTrack createVideoTrack(int position, Camera.Size size, CustomVideoTrackSourceObserver customVideoTrackSourceObserver) throws MobileException {

        LogManager.log(Constants.LogLevel.TRACE, TAG, "Adding Video to stream");

        // The camera and screen tracks share this id, which matches the single video source held
        // at a time.
        String id = "SPDRSTRMv0";
        VideoSource videoSource = getVideoSource(position, size, customVideoTrackSourceObserver);

        return peerConnectionFactory.createVideoTrack(id, videoSource);
    }

    VideoTrack createVideoTrack(Intent intent) throws MobileException {

        LogManager.log(Constants.LogLevel.TRACE, TAG, "Adding ImageVideo to stream");

        String id = "SPDRSTRMv0";
        VideoSource videoSource = getVideoSource(intent);

        return peerConnectionFactory.createVideoTrack(id, videoSource);
    }

    public WebRTCCall createWebRTCCall(WebRTCCallInterface webRTCCallInterface) {

        LogManager.log(Constants.LogLevel.INFO, TAG, "Initiating a WebRTC call object");
        initPeerConnectionFactory();

        PeerConnectionObserver peerConnectionObserver;
        if (Config.iceOption == ICEOptions.ICE_TRICKLE) {
            peerConnectionObserver = new TricklePeerConnectionObserver();
        } else {
            peerConnectionObserver = new PeerConnectionObserver();
        }

        // The observer is built before the PeerConnection so it can be passed in, and is linked
        // back to the call only once the call exists.
        WebRTCCall webRTCCall = new WebRTCCall(createPeerConnection(peerConnectionObserver), webRTCCallInterface);
        peerConnectionObserver.setWebRTCCall(webRTCCall);
        webRTCCall.observer=peerConnectionObserver;
        return webRTCCall;
    }

    void enableHardwareDecode(EglBase.Context context) {
        // The same EGL context serves for both encoding and decoding.
        peerConnectionFactory.setVideoHwAccelerationOptions(context, context);
    }

    public void releaseSources() {
        stopVideoSources();
        if (peerConnectionFactory != null) {
            // Clearing the field makes the next createWebRTCCall build and initialise a fresh
            // factory.
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }
    }

    // position 0 selects the back camera, 1 the front camera
    VideoCapturer getVideoCapturer(int position) throws MobileException {
        // Any position other than 0 is labelled front but matches a device only when it is 1, so
        // for example position 2 finds nothing and throws 4013.
        String cameraFacing = "front";

        if (position == 0) {
            cameraFacing = "back";
        }

        final CameraEnumerator enumerator = new Camera1Enumerator(false);
        final String[] deviceNames = enumerator.getDeviceNames();

        LogManager.log(Constants.LogLevel.TRACE, TAG, "Trying to get " + cameraFacing + " video capturing device" );

        // Cleared before the search, so the field stays null if no device matches; the first
        // matching device whose capturer can be created wins, and the position is recorded only
        // then.
        videoCapturer = null;

        for (final String deviceName : deviceNames) {

            if ((position == 1 && enumerator.isFrontFacing(deviceName))
                    || (position == 0 && enumerator.isBackFacing(deviceName))) {

                Logging.d(TAG, "Creating " + cameraFacing + " facing camera capturer.");
                final CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    currentCaptureDevicePosition = position;
                    this.videoCapturer = videoCapturer;
                    return this.videoCapturer;
                }
            }
        }

        String errorDescription = cameraFacing + " video capturer devices is not available";
        LogManager.log(Constants.LogLevel.ERROR, TAG, errorDescription);
        throw new MobileException(4013, errorDescription);
    }

    void stopVideoSources() {
        LogManager.log(Constants.LogLevel.TRACE, TAG, "Disposing videoSource and videoCapturer");

        if (videoCapturer != null) {
            try {
                // An interrupted stop is logged and teardown continues.
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                LogManager.log(Constants.LogLevel.ERROR, TAG, "stopVideoSources method error. Error description : " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        if (videoSource != null) {
            LogManager.log(Constants.LogLevel.TRACE, TAG, "videoSource is stopped");

            videoSource.dispose();

            LogManager.log(Constants.LogLevel.TRACE, TAG, "videoSource is disposed");
            videoSource = null;
        }

        // The capturer reference is dropped here without being disposed.
        videoCapturer = null;

        orientationEventListener.disable();
    }
}
