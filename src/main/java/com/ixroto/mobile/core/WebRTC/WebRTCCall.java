/*
 * Owns the WebRTC state of one call and drives it through offer and answer exchanges. Before each
 * offer, prepareOffer sets the hold flag, the local video track and the constraints that
 * createOffer and createAnswer use. remoteSdpObserver picks the observer type that applies each
 * remote description. initialize makes the local media once and it is kept across
 * resetPeerConnection. getMediaState reads the tracks and descriptions after changes and pushes
 * the result to the owner, and video views are rebound whenever a track is replaced.
 */
package com.ixroto.mobile.core.WebRTC;

import android.content.Intent;
import android.hardware.Camera;

import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.api.utilities.VideoViewType;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.core.WebRTC.sdp.SDPLevel;
import com.ixroto.mobile.core.WebRTC.sdp.SDPParser;
import com.ixroto.mobile.core.WebRTC.utils.Utils;
import com.ixroto.mobile.core.WebRTC.utils.WebRTCMediaState;
import com.ixroto.mobile.core.WebRTC.utils.WebRTCThreadDispatcher;
import com.ixroto.mobile.core.WebRTC.view.SMSurfaceViewRenderer;
import com.ixroto.mobile.core.WebRTC.view.SMSurfaceViewRendererListener;
import com.ixroto.mobile.core.WebRTC.view.VideoView;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.ArrayList;
import java.util.HashMap;

import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CustomVideoTrackSourceObserver;
import org.webrtc.DtmfSender;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoTrack;

/**
 * The media side of one call: its peer connection, local tracks and video views. Each operation
 * runs one SDP negotiation through a fresh SdpNegotiationObserver and reports the resulting local
 * SDP, or a 4013 error, to its WebRTCHandler.
 */
public class WebRTCCall {
    private static final String TAG = "WebRTC.WebRTCCall";

    /**
     * Handed to the replacement peer connection in resetPeerConnection, so it must be set before
     * that method runs.
     */
    PeerConnectionObserver observer;
    /**
     * Set for a hold offer: the created offer then stops receiving.
     */
    public boolean onHoldWA;
    /**
     * Set from outside. setRemoteVideoView binds only when this stream already has a video track,
     * so the stream should be in place before the view is set.
     */
    public MediaStream remoteMediaStream;
    public VideoView remoteVideoView;

    private PeerConnection peerConnection;
    private WebRTCCallInterface webRTCCallInterface;
    private String callId;
    private MediaStream localMediaStream;
    private AudioTrack audioTrack;
    private VideoTrack videoTrack;
    /**
     * The remote track the view is attached to, kept so the sink can be removed from that same
     * track even after remoteMediaStream changes.
     */
    private VideoTrack boundRemoteTrack;
    private VideoView localVideoView;
    /**
     * One EGL context for all renderers and for hardware decoding; whichever of bind and
     * replaceVideoTrack runs first creates it.
     */
    private EglBase eglBase;
    /**
     * Passed to every camera track created here, and takeSnapshot goes through it, so snapshots
     * follow whichever track is current.
     */
    private final CustomVideoTrackSourceObserver videoSourceObserver = new CustomVideoTrackSourceObserver();
    /**
     * Replaced by prepareOffer and incomingOffer; createOffer and createAnswer use whichever was
     * set last.
     */
    private MediaConstraints constraints = new MediaConstraints();
    private boolean audioOnly;
    private DTLSRole dtlsRole;
    private DtmfSender dtmfSender;
    /**
     * -1 means no camera has been chosen: setVideo then falls back to Config.defaultCameraMode,
     * and screen capture sets it back to -1.
     */
    private int cameraPosition = -1;
    private Camera.Size videoResolution;
    private VideoViewType videoViewOnFront = VideoViewType.REMOTE;

    /**
     * When any bound renderer changes resolution, getMediaState runs, so the owner hears the new
     * aspect ratios.
     */
    private final SMSurfaceViewRendererListener rendererListener = new SMSurfaceViewRendererListener() {
        @Override
        public void videoViewResolutionChanged() {
            getMediaState();
        }
    };

    /**
     * No local media exists yet: initialize must run before offers can carry audio or video.
     */
    WebRTCCall(PeerConnection peerConnection, WebRTCCallInterface webRTCCallInterface) {
        this.peerConnection = peerConnection;
        this.webRTCCallInterface = webRTCCallInterface;
    }

    // region owner

    public WebRTCCallInterface getWebRTCCallInterface() {
        return webRTCCallInterface;
    }

    public void setWebRTCCallInterface(WebRTCCallInterface webRTCCallInterface) {
        this.webRTCCallInterface = webRTCCallInterface;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    // endregion

    // region SDP primitives, used by SdpNegotiationObserver

    void createOffer(SdpObserver sdpObserver) {
        peerConnection.createOffer(sdpObserver, constraints);
    }

    void createAnswer(SdpObserver sdpObserver) {
        peerConnection.createAnswer(sdpObserver, constraints);
    }

    void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        peerConnection.setLocalDescription(sdpObserver, sdp);
    }

    void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        peerConnection.setRemoteDescription(sdpObserver, sdp);
    }

    public SessionDescription getLocalDescription() {
        return peerConnection.getLocalDescription();
    }

    public String getLocalSDP() {
        SessionDescription local = peerConnection.getLocalDescription();
        return local == null ? null : local.description;
    }

    public String getRemoteSDP() {
        SessionDescription remote = peerConnection.getRemoteDescription();
        return remote == null ? null : remote.description;
    }

    // endregion

    // region negotiation

    /**
     * Makes the local stream (audio, and camera video when asked) and binds the views.
     * audioOnly leaves the video section out of the offers.
     */
    public void initialize(boolean video, boolean audioOnly, VideoView localView, VideoView remoteView) {
        this.audioOnly = audioOnly;
        WebRTCCallManager manager = WebRTCCallManager.getInstance();
        try {
            // The stream and audio track are made only once, so a repeated initialize keeps them
            // and only updates the video and the views.
            if (localMediaStream == null) {
                localMediaStream = manager.createMediaStream();
                audioTrack = manager.createAudioTrack();
                localMediaStream.addTrack(audioTrack);
                peerConnection.addStream(localMediaStream);
            }
        } catch (MobileException e) {
            // The call goes on without local audio; sendDTMF and setAudioEnabled then return
            // false.
            LogManager.log(LogLevel.ERROR, TAG, "Audio track cannot be created: " + e.getMessage());
        }
        // Video is set after the stream exists, because setVideo does nothing without one, and
        // before the views, so the local view binds to the new track.
        setVideo(video);
        setLocalVideoView(localView);
        setRemoteVideoView(remoteView);
    }

    public void createAndSetOutgoingOfferForCallStart(boolean audio, boolean video, boolean hold, WebRTCHandler handler) {
        createAndSetOutgoingOffer(audio, video, hold, handler);
    }

    public void createAndSetOutgoingOffer(boolean audio, boolean video, boolean hold, WebRTCHandler handler) {
        // For example, video true and hold false clear onHoldWA, add a camera track if there is
        // none and build the constraints before the offer is created and set as local.
        prepareOffer(video, hold, false);
        new SdpNegotiationObserver().createOffer(this, true, result(handler));
    }

    /**
     * Creates the offer and, unless its media sections changed, does not set it: the caller sets
     * it with the answer (setLocalOfferRemoteAnswer).
     */
    public void createOutgoingOffer(boolean audio, boolean video, boolean hold, WebRTCHandler handler) {
        prepareOffer(video, hold, false);
        new SdpNegotiationObserver().createOffer(this, false, result(handler));
    }

    public void createOfferForIceRestart(WebRTCHandler handler) {
        // Keeps the current video state, clears hold and adds the IceRestart constraint.
        prepareOffer(videoTrack != null, false, true);
        new SdpNegotiationObserver().createOffer(this, true, result(handler));
    }

    public void setLocalOfferRemoteAnswer(final String answerSdp, String offerSdp, final boolean isPrAnswer, final WebRTCHandler handler) {
        // The offer must be in place before the answer, since WebRTC accepts an answer only while
        // a local offer is pending; if setting the offer fails, the answer is never applied.
        new SdpNegotiationObserver().applyLocalDescription(this, new SessionDescription(SessionDescription.Type.OFFER, offerSdp),
                new SdpNegotiationObserver.SdpResultCallback() {
                    @Override
                    public void onResult(SdpNegotiationObserver o, boolean succeeded, String localSdp) {
                        if (succeeded) {
                            incomingAnswer(answerSdp, isPrAnswer, handler);
                        } else {
                            handler.onFail(new MobileError(4013, "Local offer cannot be set"));
                        }
                    }
                });
    }

    public void incomingAnswer(String sdp, boolean isPrAnswer, WebRTCHandler handler) {
        // The answer is munged against the current local SDP before it is applied, so it must
        // follow the offer it answers.
        String answer = Utils.mungeSDP(getLocalSDP(), sdp);
        remoteSdpObserver(answer).applyRemoteDescription(this,
                new SessionDescription(isPrAnswer ? SessionDescription.Type.PRANSWER : SessionDescription.Type.ANSWER, answer), result(handler));
    }

    public void incomingOffer(String sdp, boolean audio, boolean video, WebRTCHandler handler) {
        // Local video follows the caller's choice before answering, and onHoldWA is cleared so an
        // earlier hold offer's flag does not carry into this answer.
        setVideo(video);
        onHoldWA = false;
        // When the remote SDP conflicts with the stored DTLS role, the stored role is dropped.
        if (Utils.detectRoleConflict(sdp, dtlsRole)) {
            dtlsRole = null;
        }
        // Hold is always off here; the second argument is true when local video is off, and the
        // third tells whether the remote offer has a video m-line.
        constraints = Utils.createMediaConstraints(false, !video, Utils.sdpContainsVideoMline(sdp));
        remoteSdpObserver(sdp).acceptRemoteOffer(this, new SessionDescription(SessionDescription.Type.OFFER, sdp), result(handler));
    }

    /**
     * Returns to the last stable offer and answer.
     */
    public void rollback(final WebRTCHandler handler) {
        // The signaling state decides which side holds the pending description to roll back.
        PeerConnection.SignalingState state = peerConnection.signalingState();
        SdpObserver done = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sdp) {
            }

            @Override
            public void onSetSuccess() {
                WebRTCThreadDispatcher.getInstance().dispatchTask(new Runnable() {
                    @Override
                    public void run() {
                        // The media state is refreshed before the handler gets the local SDP.
                        getMediaState();
                        handler.onSuccess(getLocalSDP());
                    }
                });
            }

            @Override
            public void onCreateFailure(String error) {
            }

            @Override
            public void onSetFailure(final String error) {
                WebRTCThreadDispatcher.getInstance().dispatchTask(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFail(new MobileError(4013, "Rollback failed: " + error));
                    }
                });
            }
        };
        SessionDescription rollback = new SessionDescription(SessionDescription.Type.ROLLBACK, "");
        // A pending local offer or provisional answer is undone on the local side, and a pending
        // remote one on the remote side.
        if (state == PeerConnection.SignalingState.HAVE_LOCAL_OFFER || state == PeerConnection.SignalingState.HAVE_LOCAL_PRANSWER) {
            peerConnection.setLocalDescription(done, rollback);
        } else if (state == PeerConnection.SignalingState.HAVE_REMOTE_OFFER || state == PeerConnection.SignalingState.HAVE_REMOTE_PRANSWER) {
            peerConnection.setRemoteDescription(done, rollback);
        } else {
            // In the stable or closed state nothing is pending, so success is reported at once,
            // still through the dispatcher.
            done.onSetSuccess();
        }
    }

    /**
     * Also brings the local video back to the given preference.
     */
    public void rollback(boolean audio, boolean video, WebRTCHandler handler) {
        // Video is set first, so the media state refreshed after the rollback already reflects it.
        setVideo(video);
        rollback(handler);
    }

    /**
     * A new peer connection for the same call and observer; the old one is left, not closed,
     * since closing it would detach the observer from the call.
     */
    public void resetPeerConnection() {
        peerConnection = WebRTCCallManager.getInstance().createPeerConnection(observer);
        if (localMediaStream != null) {
            // The new connection gets the same local stream, so no tracks need to be created
            // again.
            peerConnection.addStream(localMediaStream);
        }
        // The old sender belonged to the previous connection; sendDTMF makes a new one when it is
        // next needed.
        dtmfSender = null;
    }

    private void prepareOffer(boolean video, boolean hold, boolean iceRestart) {
        // Example: video false, hold true and audioOnly true give hold constraints with local
        // video off, plus OfferToReceiveVideo false; an ICE restart adds IceRestart true on top.
        onHoldWA = hold;
        setVideo(video);
        constraints = Utils.createMediaConstraints(hold, !video, remoteSendsVideo());
        if (audioOnly) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        }
        if (iceRestart) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        }
    }

    /**
     * A remote SDP that replaces the remote video stream by another is applied through
     * VideoTrackRemovingSdpObserver, so that the old remote track is dropped first.
     */
    private SdpNegotiationObserver remoteSdpObserver(String remoteSdp) {
        // Example: a current remote video ssrc of 1111 and a new one of 2222, in an SDP that
        // Utils.sdpUsesSingleStreamMedia accepts, select VideoTrackRemovingSdpObserver. Equal or
        // empty ssrcs, or a missing video section, keep the plain observer.
        SDPLevel current = SDPParser.getVideoMediaLevel(getRemoteSDP());
        SDPLevel next = SDPParser.getVideoMediaLevel(remoteSdp);
        if (current != null && next != null && !current.ssrc.isEmpty() && !next.ssrc.isEmpty()
                && !current.ssrc.equals(next.ssrc) && Utils.sdpUsesSingleStreamMedia(remoteSdp)) {
            return new VideoTrackRemovingSdpObserver();
        }
        return new SdpNegotiationObserver();
    }

    private SdpNegotiationObserver.SdpResultCallback result(final WebRTCHandler handler) {
        return new SdpNegotiationObserver.SdpResultCallback() {
            @Override
            public void onResult(SdpNegotiationObserver o, boolean succeeded, String localSdp) {
                if (succeeded) {
                    handler.onSuccess(localSdp);
                } else {
                    // callId is null until setCallId runs, and it then shows as null in the
                    // message.
                    handler.onFail(new MobileError(4013, "SDP negotiation failed for call " + callId));
                }
            }
        };
    }

    private boolean remoteSendsVideo() {
        SDPLevel video = SDPParser.getVideoMediaLevel(getRemoteSDP());
        // A port of 0 marks a rejected section, and sendrecv or sendonly means the remote side
        // sends. So "m=video 0" or a recvonly remote both give false.
        return video != null && !"0".equals(video.port) && (video.direction.equals("sendrecv") || video.direction.equals("sendonly"));
    }

    /**
     * Adds the camera track, or takes the video track away.
     */
    private void setVideo(boolean video) {
        // Nothing to do without a stream, or when the wanted state already holds, such as video
        // true with a track present.
        if (localMediaStream == null || video == (videoTrack != null)) {
            return;
        }
        if (video) {
            try {
                int position = cameraPosition == -1 ? Config.defaultCameraMode : cameraPosition;
                Camera.Size size = videoResolution != null ? videoResolution : Config.videoResolution;
                replaceVideoTrack(WebRTCCallManager.getInstance().createVideoTrack(position, size, videoSourceObserver));
                // The position is stored only after the track exists; on failure the call stays
                // without video and keeps its old position.
                cameraPosition = position;
            } catch (MobileException e) {
                LogManager.log(LogLevel.ERROR, TAG, "Video track cannot be created: " + e.getMessage());
            }
        } else {
            replaceVideoTrack(null);
        }
    }

    private void replaceVideoTrack(VideoTrack track) {
        // The local view is detached and reattached around the swap so its renderer ends up on the
        // new track; with a null track the view stays stored but unbound.
        VideoView view = localVideoView;
        setLocalVideoView(null);
        if (videoTrack != null) {
            localMediaStream.removeTrack(videoTrack);
        }
        videoTrack = track;
        if (track != null) {
            if (eglBase == null) {
                // The EGL context is made with the first video track, and hardware decoding is
                // switched on with it.
                eglBase = EglBase.create();
                WebRTCCallManager.getInstance().enableHardwareDecode(eglBase.getEglBaseContext());
            }
            localMediaStream.addTrack(track);
        }
        setLocalVideoView(view);
    }

    // endregion

    // region state

    /**
     * Reads the media state off the tracks and the descriptions and tells the owner of it.
     */
    public WebRTCMediaState getMediaState() {
        WebRTCMediaState state = new WebRTCMediaState();
        state.localAudio = audioTrack != null && audioTrack.enabled();
        state.localVideo = videoTrack != null && videoTrack.enabled();
        state.remoteVideo = remoteSendsVideo();
        SDPLevel remoteAudio = SDPParser.getAudioMediaLevel(getRemoteSDP());
        // Remote mute is read from the remote audio direction: sendonly and inactive both count as
        // muted.
        state.remoteMute = remoteAudio != null && (remoteAudio.direction.equals("sendonly") || remoteAudio.direction.equals("inactive"));
        // Aspect ratios are 0 without a view, and the capture position is -1 without a video
        // track.
        state.localVideoAspectRatio = localVideoView == null ? 0 : localVideoView.getVideoAspectRatio();
        state.remoteVideoAspectRatio = remoteVideoView == null ? 0 : remoteVideoView.getVideoAspectRatio();
        state.captureDevicePosition = videoTrack == null ? -1 : cameraPosition;
        if (webRTCCallInterface != null) {
            webRTCCallInterface.webRTCMediaStateChanged(state);
        }
        return state;
    }

    public DTLSRole getDtlsRole() {
        return dtlsRole;
    }

    public void setDtlsRole(DTLSRole dtlsRole) {
        this.dtlsRole = dtlsRole;
    }

    /**
     * Candidates as the server relays them: candidate, sdpMid and sdpMLineIndex.
     */
    public void addIceCandidate(ArrayList<HashMap<String, Object>> iceCandidates) {
        if (iceCandidates == null) {
            return;
        }
        for (HashMap<String, Object> candidate : iceCandidates) {
            Object index = candidate.get("sdpMLineIndex");
            // sdpMLineIndex may arrive as a number or as text, such as the strings
            // NotificationData makes of nested numbers, so it is parsed from its text form. A
            // missing index counts as 0, and a non-numeric one throws NumberFormatException.
            boolean added = peerConnection.addIceCandidate(new IceCandidate((String) candidate.get("sdpMid"),
                    index == null ? 0 : Integer.parseInt(String.valueOf(index)), (String) candidate.get("candidate")));
            // A refused candidate is only logged as a warning, and the loop goes on with the rest.
            LogManager.log(added ? LogLevel.TRACE : LogLevel.WARNING, TAG, "Remote ICE candidate " + (added ? "added: " : "refused: ") + candidate);
        }
    }

    // endregion

    // region media

    public boolean sendDTMF(char tone) {
        if (audioTrack == null) {
            return false;
        }
        if (dtmfSender == null) {
            // One sender per peer connection, made on first use.
            dtmfSender = peerConnection.createDtmfSender(audioTrack);
        }
        // The tone plays for Config.dtmfToneDuration with a 50 ms gap; the result is false when
        // there is no sender or it cannot insert DTMF now.
        return dtmfSender != null && dtmfSender.canInsertDtmf()
                && dtmfSender.insertDtmf(String.valueOf(tone), Config.dtmfToneDuration, 50);
    }

    public boolean setAudioEnabled(boolean enabled) {
        // Returns false when there is no audio track or the track rejects the change; only a
        // change that took effect notifies the owner.
        if (audioTrack == null || !audioTrack.setEnabled(enabled)) {
            return false;
        }
        getMediaState();
        return true;
    }

    public void setLocalVideoView(VideoView view) {
        if (localVideoView != null && videoTrack != null) {
            // The sink is removed from the old view before the new one is stored. Without a video
            // track a view is only stored, and replaceVideoTrack binds it later.
            videoTrack.removeSink(localVideoView.getRenderer());
        }
        localVideoView = view;
        if (view != null && videoTrack != null) {
            videoTrack.addSink(bind(view));
        }
    }

    /**
     * Binds the view to the remote stream's first video track; null unbinds.
     */
    public void setRemoteVideoView(VideoView view) {
        if (remoteVideoView != null && boundRemoteTrack != null) {
            boundRemoteTrack.removeSink(remoteVideoView.getRenderer());
        }
        boundRemoteTrack = null;
        remoteVideoView = view;
        // Only the first remote video track is shown, and only if the stream already has one.
        if (view != null && remoteMediaStream != null && !remoteMediaStream.videoTracks.isEmpty()) {
            boundRemoteTrack = remoteMediaStream.videoTracks.get(0);
            boundRemoteTrack.addSink(bind(view));
        }
    }

    private SMSurfaceViewRenderer bind(VideoView view) {
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        SMSurfaceViewRenderer renderer = view.getRenderer();
        // Every bind initialises the renderer with the shared EGL context and the resolution
        // listener.
        renderer.init(eglBase.getEglBaseContext(), rendererListener);
        return renderer;
    }

    public void setCaptureDevice(boolean videoOn, int position, Camera.Size size, CameraVideoCapturer.CameraSwitchHandler handler) throws MobileException {
        // A new track is made only when video is on, a track exists and the position differs;
        // otherwise position and size are just stored for the next setVideo.
        if (videoOn && videoTrack != null && position != cameraPosition) {
            replaceVideoTrack(WebRTCCallManager.getInstance().createVideoTrack(position, size, videoSourceObserver));
        }
        cameraPosition = position;
        videoResolution = size;
        // The handler always hears back, with position 1 reported as the front camera; if track
        // creation throws, nothing is stored and the handler is not called.
        handler.onCameraSwitchDone(position == 1);
    }

    public void setCaptureDevice(Intent mediaProjection) throws MobileException {
        if (localMediaStream == null) {
            // Screen capture needs the stream from initialize; without it the call fails with
            // 4013.
            throw new MobileException(4013, "The call has no media yet");
        }
        replaceVideoTrack(WebRTCCallManager.getInstance().createVideoTrack(mediaProjection));
        cameraPosition = -1;
        getMediaState();
    }

    public int getCurrentCameraPosition() {
        return cameraPosition;
    }

    public Camera.Size getCurrentVideoResolution() {
        return videoResolution != null ? videoResolution : Config.videoResolution;
    }

    public void changeVideoResolution(int width, int height) {
        WebRTCCallManager manager = WebRTCCallManager.getInstance();
        // Restarts capture on the shared capturer at Config.fps. videoResolution is not updated,
        // so getCurrentVideoResolution keeps reporting the old size.
        if (videoTrack != null && manager.videoCapturer != null) {
            manager.videoCapturer.startCapture(width, height, Config.fps);
        }
    }

    public void bringVideoViewToFront(final VideoViewType type) {
        final VideoView view = type == VideoViewType.LOCAL ? localVideoView : remoteVideoView;
        if (view == null) {
            return;
        }
        // The front view is recorded at once, while bringToFront runs later through the callback
        // dispatcher; with no such view nothing changes.
        videoViewOnFront = type;
        WebRTCThreadDispatcher.getInstance().dispatchCallback(new Runnable() {
            @Override
            public void run() {
                view.bringToFront();
            }
        });
    }

    public VideoViewType getVideoViewOnFront() {
        return videoViewOnFront;
    }

    public void getRTPStatistics(final WebRTCStatisticsHandler handler) {
        peerConnection.getStats(new StatsObserver() {
            @Override
            public void onComplete(StatsReport[] reports) {
                handler.onReportReceived(reports);
            }
        }, null);
    }

    public void takeSnapshot(WebRTCVideoSnaphot.WebRTCVideoSnaphotCreationCallback callback) {
        videoSourceObserver.createSnapshot(callback);
    }

    /**
     * Unbinds the views and closes the peer connection; shared video sources stay with
     * WebRTCCallManager.
     */
    public void dispose() {
        // Views are unbound while the tracks still exist, and then the connection is disposed.
        // Afterwards the nulled fields make sendDTMF and setAudioEnabled return false and make
        // setVideo return early.
        setLocalVideoView(null);
        setRemoteVideoView(null);
        peerConnection.dispose();
        audioTrack = null;
        videoTrack = null;
        localMediaStream = null;
        dtmfSender = null;
    }

    // endregion
}
