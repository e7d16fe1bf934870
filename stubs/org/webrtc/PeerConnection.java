/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One peer connection: it writes offers and answers for the local tracks and the constraints
 * given, applies descriptions with the signaling state machine, gathers one host candidate per
 * media section at once, and reports ICE as connected once both descriptions are set. Its
 * observer and SDP observers are called on the factory's signaling thread.
 */
public class PeerConnection {
    public enum IceGatheringState {NEW, GATHERING, COMPLETE}

    public enum IceConnectionState {NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED}

    public enum SignalingState {STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED}

    public enum TcpCandidatePolicy {ENABLED, DISABLED}

    public enum BundlePolicy {BALANCED, MAXBUNDLE, MAXCOMPAT}

    public enum RtcpMuxPolicy {NEGOTIATE, REQUIRE}

    public enum IceTransportsType {NONE, RELAY, NOHOST, ALL}

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.NEGOTIATE;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    /**
     * Offers always carry these fixed codec lists, in this order; answers keep only the offered
     * codecs whose names match one here.
     */
    private static final List<String> AUDIO_CODECS = Arrays.asList("111 opus/48000/2", "9 G722/8000", "0 PCMU/8000", "8 PCMA/8000", "126 telephone-event/8000");
    private static final List<String> VIDEO_CODECS = Arrays.asList("100 VP8/90000", "101 VP9/90000", "107 H264/90000");
    private static final Pattern DIRECTION = Pattern.compile("a=(sendrecv|sendonly|recvonly|inactive)\r\n");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Observer observer;
    private final Executor signalingThread;
    private final boolean dtls;
    private final List<MediaStream> localStreams = new ArrayList<MediaStream>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<IceCandidate>();
    private final long sessionId = Math.abs(RANDOM.nextLong() / 2);
    private final String cryptoKey = token(30);
    private final String fingerprint = fingerprint();
    private final String cname = alphanumeric(16);
    private final int port = 50000 + RANDOM.nextInt(10000);
    private String iceUfrag = alphanumeric(4);
    private String icePwd = alphanumeric(24);
    private int sessionVersion = 1;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SessionDescription stableLocal;
    private SessionDescription stableRemote;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceGatheringState gatheringState = IceGatheringState.NEW;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private MediaStream remoteStream;
    private boolean closed;

    /**
     * The RTCConfiguration is ignored here, so ICE servers and policies change nothing; of the
     * constraints only DtlsSrtpKeyAgreement is read, and DTLS stays on unless it is "false".
     */
    PeerConnection(RTCConfiguration configuration, MediaConstraints constraints, Observer observer, Executor signalingThread) {
        this.observer = observer;
        this.signalingThread = signalingThread;
        this.dtls = !"false".equals(constraints == null ? null : constraints.find("DtlsSrtpKeyAgreement"));
    }

    // region public API

    public boolean addStream(MediaStream stream) {
        // A stream already added gives false; its tracks only decide the directions and ssrc lines
        // of the SDP.
        return !localStreams.contains(stream) && localStreams.add(stream);
    }

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        post(new Runnable() {
            @Override
            public void run() {
                if ("true".equals(constraints.find("IceRestart"))) {
                    iceUfrag = alphanumeric(4);
                    icePwd = alphanumeric(24);
                    gatheringState = IceGatheringState.NEW;
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeOffer(constraints)));
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        post(new Runnable() {
            @Override
            public void run() {
                if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                    sdpObserver.onCreateFailure("CreateAnswer called without a remote offer.");
                    return;
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, writeAnswer(remoteDescription.description)));
            }
        });
    }

    /**
     * A description of type ROLLBACK returns to the last stable descriptions.
     */
    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription description) {
        post(new Runnable() {
            @Override
            public void run() {
                SignalingState next = nextState(true, description.type);
                String error = next == null ? "Called in wrong state: " + signalingState : parseError(description);
                if (error != null) {
                    sdpObserver.onSetFailure("Failed to set local " + description.type + " sdp: " + error);
                    return;
                }
                if (description.type == SessionDescription.Type.ROLLBACK) {
                    rollback(sdpObserver, next);
                    return;
                }
                localDescription = new SessionDescription(description.type, withCandidates(description.description));
                changeState(next);
                sdpObserver.onSetSuccess();
                // Unlike the library, which gathers after this call returns and keeps reporting,
                // the candidates come before this task ends; gathering runs again only after an
                // IceRestart offer sets its state back to NEW.
                if (gatheringState != IceGatheringState.COMPLETE) {
                    gather();
                }
                connectWhenNegotiated();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription description) {
        post(new Runnable() {
            @Override
            public void run() {
                SignalingState next = nextState(false, description.type);
                String error = next == null ? "Called in wrong state: " + signalingState : parseError(description);
                if (error != null) {
                    sdpObserver.onSetFailure("Failed to set remote " + description.type + " sdp: " + error);
                    return;
                }
                if (description.type == SessionDescription.Type.ROLLBACK) {
                    rollback(sdpObserver, next);
                    return;
                }
                remoteDescription = description;
                changeState(next);
                sdpObserver.onSetSuccess();
                updateRemoteStream();
                connectWhenNegotiated();
            }
        });
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    /**
     * Accepted once a remote description is set, for one of its media sections.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        // Kept candidates only feed the count in getStats; none takes part in connecting.
        if (remoteDescription == null || candidate.sdp == null || !candidate.sdp.contains("candidate:")) {
            return false;
        }
        List<String[]> sections = sections(remoteDescription.description);
        if (candidate.sdpMLineIndex < 0 || candidate.sdpMLineIndex >= sections.size()) {
            return false;
        }
        remoteCandidates.add(candidate);
        return true;
    }

    public DtmfSender createDtmfSender(AudioTrack track) {
        // The track is ignored here; the sender checks tone text and duration only.
        return new DtmfSender();
    }

    /**
     * One report for the connection and one per media section, with the counters of a
     * connection that has moved no media.
     */
    public boolean getStats(final StatsObserver statsObserver, MediaStreamTrack track) {
        // The track argument is ignored and the call always returns true, the reports coming later
        // on the signaling thread.
        post(new Runnable() {
            @Override
            public void run() {
                List<StatsReport> reports = new ArrayList<StatsReport>();
                double now = System.currentTimeMillis();
                reports.add(new StatsReport("Conn-audio-1-0", "googCandidatePair", now, new StatsReport.Value[]{
                        new StatsReport.Value("googActiveConnection", String.valueOf(iceState == IceConnectionState.CONNECTED)),
                        new StatsReport.Value("googLocalAddress", "127.0.0.1:" + port),
                        new StatsReport.Value("remoteCandidatesCount", String.valueOf(remoteCandidates.size()))}));
                if (localDescription != null) {
                    for (String[] section : sections(localDescription.description)) {
                        reports.add(new StatsReport("ssrc_" + section[1] + "_send", "ssrc", now, new StatsReport.Value[]{
                                new StatsReport.Value("mediaType", section[0]),
                                new StatsReport.Value("bytesSent", "0"),
                                new StatsReport.Value("packetsSent", "0"),
                                new StatsReport.Value("packetsLost", "0")}));
                    }
                }
                statsObserver.onComplete(reports.toArray(new StatsReport[0]));
            }
        });
        return true;
    }

    public void close() {
        post(new Runnable() {
            @Override
            public void run() {
                // Closing is posted here, unlike the library's direct call, so tasks posted before
                // it still run; from then on post drops every task and no callback follows.
                signalingState = SignalingState.CLOSED;
                iceState = IceConnectionState.CLOSED;
                observer.onSignalingChange(SignalingState.CLOSED);
                observer.onIceConnectionChange(IceConnectionState.CLOSED);
                closed = true;
            }
        });
    }

    public void dispose() {
        // Only closes here; the library also frees the native connection.
        close();
    }

    // endregion

    private void post(final Runnable task) {
        try {
            signalingThread.execute(new Runnable() {
                @Override
                public void run() {
                    if (!closed) {
                        task.run();
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // The factory is disposed: nothing more is reported.
        }
    }

    private SignalingState nextState(boolean local, SessionDescription.Type type) {
        SignalingState s = signalingState;
        switch (type) {
            case OFFER:
                if (s == SignalingState.STABLE || s == (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER)) {
                    return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                }
                return null;
            case PRANSWER:
            case ANSWER:
                boolean allowed = local ? (s == SignalingState.HAVE_REMOTE_OFFER || s == SignalingState.HAVE_LOCAL_PRANSWER)
                        : (s == SignalingState.HAVE_LOCAL_OFFER || s == SignalingState.HAVE_REMOTE_PRANSWER);
                if (!allowed) {
                    return null;
                }
                if (type == SessionDescription.Type.ANSWER) {
                    return SignalingState.STABLE;
                }
                return local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
            default:
                return s == SignalingState.STABLE ? null : SignalingState.STABLE;
        }
    }

    private String parseError(SessionDescription description) {
        if (description.type == SessionDescription.Type.ROLLBACK) {
            return null;
        }
        String sdp = description.description;
        // Only a leading v=0 line and at least one m= section are checked here; the library parses
        // the whole description.
        if (sdp == null || !sdp.startsWith("v=0\r\n") || sections(sdp).isEmpty()) {
            return "Failed to parse SessionDescription.";
        }
        return null;
    }

    private void changeState(SignalingState next) {
        if (next == SignalingState.STABLE) {
            stableLocal = localDescription;
            stableRemote = remoteDescription;
        }
        if (next != signalingState) {
            signalingState = next;
            observer.onSignalingChange(next);
        }
    }

    private void rollback(SdpObserver sdpObserver, SignalingState next) {
        localDescription = stableLocal;
        remoteDescription = stableRemote;
        changeState(next);
        sdpObserver.onSetSuccess();
        updateRemoteStream();
    }

    private void gather() {
        gatheringState = IceGatheringState.GATHERING;
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        List<String[]> sections = sections(localDescription.description);
        for (int i = 0; i < sections.size(); i++) {
            observer.onIceCandidate(new IceCandidate(sections.get(i)[1], i, candidate(1)));
        }
        gatheringState = IceGatheringState.COMPLETE;
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    private void connectWhenNegotiated() {
        // No connectivity check is made, and this happens only once, since an ICE restart leaves
        // the state CONNECTED.
        if (localDescription != null && remoteDescription != null && iceState == IceConnectionState.NEW) {
            iceState = IceConnectionState.CHECKING;
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            iceState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            observer.onIceConnectionReceivingChange(true);
        }
    }

    /**
     * The remote stream holds a track for each kind the remote side sends; it is announced once,
     * later changes of its video go through the stream's observer.
     */
    private void updateRemoteStream() {
        boolean audio = false;
        boolean video = false;
        if (remoteDescription != null) {
            for (String[] section : sections(remoteDescription.description)) {
                boolean sends = section[2].equals("sendrecv") || section[2].equals("sendonly");
                audio |= sends && section[0].equals("audio");
                video |= sends && section[0].equals("video");
            }
        }
        // The ids are fixed here rather than taken from the remote msid lines, a remote side
        // sending only video gets no stream, and this class never calls onRemoveStream.
        boolean announce = remoteStream == null && audio;
        if (announce) {
            remoteStream = new MediaStream("remote_stream");
            remoteStream.addTrack(new AudioTrack("remote_audio"));
        }
        if (remoteStream == null) {
            return;
        }
        if (video && remoteStream.videoTracks.isEmpty()) {
            remoteStream.addTrack(new VideoTrack("remote_video"));
        } else if (!video && !remoteStream.videoTracks.isEmpty()) {
            remoteStream.removeTrack(remoteStream.videoTracks.get(0));
        }
        if (announce) {
            observer.onAddStream(remoteStream);
        }
    }

    // region SDP

    /**
     * Each media section as {kind, mid, direction, text}.
     */
    private static List<String[]> sections(String sdp) {
        List<String[]> result = new ArrayList<String[]>();
        if (sdp == null) {
            return result;
        }
        for (String part : sdp.split("(?m)(?=^m=)")) {
            if (!part.startsWith("m=")) {
                continue;
            }
            String kind = part.substring(2, part.indexOf(' '));
            Matcher mid = Pattern.compile("a=mid:(\\S+)").matcher(part);
            Matcher direction = DIRECTION.matcher(part);
            result.add(new String[]{kind, mid.find() ? mid.group(1) : kind, direction.find() ? direction.group(1) : "sendrecv", part});
        }
        return result;
    }

    private boolean hasTrack(String kind) {
        for (MediaStream stream : localStreams) {
            if (kind.equals("audio") ? !stream.audioTracks.isEmpty() : !stream.videoTracks.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private String writeOffer(MediaConstraints constraints) {
        List<String[]> negotiated = sections(localDescription != null ? localDescription.description
                : remoteDescription != null ? remoteDescription.description : null);
        List<String> kinds = new ArrayList<String>();
        List<String> mids = new ArrayList<String>();
        for (String[] section : negotiated) {
            kinds.add(section[0]);
            mids.add(section[1]);
        }
        for (String kind : new String[]{"audio", "video"}) {
            if (!kinds.contains(kind)) {
                kinds.add(kind);
                mids.add(kind);
            }
        }
        StringBuilder sdp = new StringBuilder(session());
        for (int i = 0; i < kinds.size(); i++) {
            String kind = kinds.get(i);
            boolean send = hasTrack(kind);
            String wanted = constraints.find(kind.equals("audio") ? "OfferToReceiveAudio" : "OfferToReceiveVideo");
            boolean receive = wanted == null ? send : "true".equals(wanted);
            if (i >= negotiated.size() && !send && !receive) {
                continue;
            }
            List<String> codecs = kind.equals("audio") ? AUDIO_CODECS : VIDEO_CODECS;
            sdp.append(section(kind, mids.get(i), direction(send, receive), codecs, "actpass", true));
        }
        return sdp.toString();
    }

    private String writeAnswer(String offer) {
        StringBuilder sdp = new StringBuilder(session());
        for (String[] section : sections(offer)) {
            String kind = section[0];
            String remote = section[2];
            boolean send = hasTrack(kind) && (remote.equals("sendrecv") || remote.equals("recvonly"));
            boolean receive = remote.equals("sendrecv") || remote.equals("sendonly");
            List<String> ours = kind.equals("audio") ? AUDIO_CODECS : VIDEO_CODECS;
            List<String> codecs = new ArrayList<String>();
            Matcher rtpmap = Pattern.compile("a=rtpmap:(\\d+) ([^/\r\n]+)(/[^\r\n]*)?\r\n").matcher(section[3]);
            while (rtpmap.find()) {
                for (String codec : ours) {
                    if (codec.substring(codec.indexOf(' ') + 1).toLowerCase().startsWith(rtpmap.group(2).toLowerCase() + "/")) {
                        codecs.add(rtpmap.group(1) + " " + rtpmap.group(2) + (rtpmap.group(3) == null ? "" : rtpmap.group(3)));
                        break;
                    }
                }
            }
            Matcher setup = Pattern.compile("a=setup:(\\w+)").matcher(section[3]);
            String role = setup.find() && setup.group(1).equals("active") ? "passive" : "active";
            if (codecs.isEmpty()) {
                sdp.append("m=").append(kind).append(" 0 ").append(protocol()).append(" 0\r\nc=IN IP4 0.0.0.0\r\na=mid:")
                        .append(section[1]).append("\r\na=inactive\r\n");
            } else {
                sdp.append(section(kind, section[1], direction(send, receive), codecs, role, section[3].contains("a=crypto:")));
            }
        }
        return sdp.toString();
    }

    private String session() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + sessionId + " " + (sessionVersion++) + " IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        sdp.append("a=msid-semantic: WMS");
        for (MediaStream stream : localStreams) {
            sdp.append(' ').append(stream.getId());
        }
        return sdp.append("\r\n").toString();
    }

    private String section(String kind, String mid, String direction, List<String> codecs, String role, boolean crypto) {
        StringBuilder sdp = new StringBuilder("m=" + kind + " 9 " + protocol());
        for (String codec : codecs) {
            sdp.append(' ').append(codec.substring(0, codec.indexOf(' ')));
        }
        sdp.append("\r\nc=IN IP4 0.0.0.0\r\na=rtcp:9 IN IP4 0.0.0.0\r\n");
        sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\na=ice-pwd:").append(icePwd).append("\r\n");
        if (dtls) {
            sdp.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\na=setup:").append(role).append("\r\n");
        }
        sdp.append("a=mid:").append(mid).append("\r\na=").append(direction).append("\r\na=rtcp-mux\r\n");
        for (String codec : codecs) {
            sdp.append("a=rtpmap:").append(codec).append("\r\n");
            if (codec.contains(" opus/")) {
                sdp.append("a=fmtp:").append(codec, 0, codec.indexOf(' ')).append(" minptime=10;useinbandfec=1\r\n");
            }
        }
        if (!dtls && crypto) {
            sdp.append("a=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:").append(cryptoKey).append("\r\n");
        }
        if (direction.equals("sendrecv") || direction.equals("sendonly")) {
            for (MediaStream stream : localStreams) {
                List<? extends MediaStreamTrack> tracks = kind.equals("audio") ? stream.audioTracks : stream.videoTracks;
                for (MediaStreamTrack track : tracks) {
                    // Ssrc values come from a hash of cname and track id, so they stay the same
                    // for a track on this connection; the library picks them at random.
                    long ssrc = Integer.toUnsignedLong(Math.abs((cname + track.id()).hashCode()));
                    sdp.append("a=ssrc:").append(ssrc).append(" cname:").append(cname).append("\r\n");
                    sdp.append("a=ssrc:").append(ssrc).append(" msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
                }
            }
        }
        return sdp.toString();
    }

    private String protocol() {
        return dtls ? "UDP/TLS/RTP/SAVPF" : "RTP/SAVPF";
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    private String candidate(int component) {
        return "candidate:1 " + component + " udp 2122260223 127.0.0.1 " + port + " typ host generation 0";
    }

    /**
     * The local description as it stands after gathering: each section carries its host
     * candidate and address.
     */
    private String withCandidates(String sdp) {
        StringBuilder result = new StringBuilder();
        for (String part : sdp.split("(?m)(?=^m=)")) {
            if (part.startsWith("m=") && !part.matches("(?s)m=\\w+ 0 .*")) {
                part = part.replaceFirst("^(m=\\w+) 9 ", "$1 " + port + " ")
                        .replace("c=IN IP4 0.0.0.0\r\n", "c=IN IP4 127.0.0.1\r\n")
                        .replaceFirst("(a=mid:[^\r\n]*\r\n)", "$1a=" + candidate(1) + "\r\n");
            }
            result.append(part);
        }
        return result.toString();
    }

    private static String alphanumeric(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return text.toString();
    }

    private static String token(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.getEncoder().encodeToString(data);
    }

    private static String fingerprint() {
        byte[] data = new byte[32];
        RANDOM.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return text.toString();
    }

    // endregion
}
