/*
 * Drives SDP offer/answer steps for a WebRTCCall by acting as the org.webrtc SdpObserver for
 * create and set operations, then reporting each outcome through an SdpResultCallback.
 * acceptRemoteOffer chains the steps: set the adapted remote offer, create an answer, rewrite it,
 * apply it locally, and optionally wait for ICE gathering before reporting the final local SDP.
 * Every SdpObserver callback is re-posted as a task through WebRTCThreadDispatcher, and those
 * tasks read and write the shared call, callback and localSdp fields. Each entry method overwrites
 * call and callback, so one instance carries one negotiation step at a time.
 */
package com.ixroto.mobile.core.WebRTC;

import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.ICEOptions;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.core.WebRTC.sdp.SDPAdaptor;
import com.ixroto.mobile.core.WebRTC.sdp.SDPParser;
import com.ixroto.mobile.core.WebRTC.utils.Utils;
import com.ixroto.mobile.core.WebRTC.utils.WebRTCThreadDispatcher;
import com.ixroto.mobile.impl.utilities.Config;

import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

class SdpNegotiationObserver implements SdpObserver {
    interface SdpResultCallback {
        void onResult(SdpNegotiationObserver observer, boolean succeeded, String localSdp);
    }

    String logTag = "WebRTC.SDPObserver :: ";
    /**
     * Replaced by every entry method; the dispatched SdpObserver tasks report through whichever
     * callback was stored last.
     */
    private SdpResultCallback callback;
    /**
     * Last SDP text handled: the adapted remote SDP after applyRemoteDescription, the rewritten
     * created SDP, or the call's local description after a set succeeds; callbacks receive it and
     * onSetFailure logs it.
     */
    String localSdp;
    private WebRTCCall call;

    private WebRTCThreadDispatcher dispatcher = WebRTCThreadDispatcher.getInstance();

    /**
     * Starts true, so onCreateSuccess applies a created description locally unless createOffer was
     * called with false.
     */
    private boolean iceRestart = true;
    /**
     * True only after applyLocalDescription under ICE_VANILLA; makes onSetSuccess wait for
     * candidate gathering before reporting.
     */
    private boolean waitForIceGathering;

    //0: remote offer is being set, 1: local answer is being set
    protected int negotiationStep = 0;

    protected SdpNegotiationObserver() {
    }

    /**
     * Trace-logs the call's local and remote SDP, printing empty text for null; acceptRemoteOffer
     * calls it once the answer step reports.
     */
    protected final void logNegotiatedSdps() {
        LogManager.log(LogLevel.TRACE, logTag, "SDPs are negotiated, Local SDP : \n"
                + ((call.getLocalSDP() != null) ? call.getLocalSDP() : ""));
        String remoteSDP = call.getRemoteSDP();
        LogManager.log(LogLevel.TRACE, logTag, "\n--------------\nRemote SDP : \n"
                + ((remoteSDP == null) ? "" : remoteSDP));
    }

    /**
     * Rewrites the remote SDP through SDPAdaptor and Utils before setting it, and clears
     * waitForIceGathering so onSetSuccess reports without waiting. The rewritten text is kept in
     * localSdp so a set failure logs the exact SDP that was rejected.
     */
    public void applyRemoteDescription(final WebRTCCall call, SessionDescription sdp, final SdpResultCallback callback) {
        LogManager.log(LogLevel.INFO, logTag, "Setting remote SDP");
        this.callback = callback;
        this.call = call;
        waitForIceGathering = false;
        SDPAdaptor adaptor = new SDPAdaptor();
        String localSDP = adaptor.checkCyrptoForVideoLevel(sdp.description);
        localSDP = Utils.removeSSRCOfInactiveMedia(localSDP);
        sdp = new SessionDescription(sdp.type, localSDP);

        localSdp = sdp.description;
        LogManager.log(LogLevel.TRACE, logTag, "Setting remote SDP: " + sdp.description);
        this.call.setRemoteDescription(this, sdp);
    }

    /**
     * The iceRestart flag stored here is read later by onCreateSuccess to choose between reporting
     * the offer directly and applying it locally.
     */
    protected final void createOffer(WebRTCCall call, boolean iceRestart, SdpResultCallback callback) {
        this.iceRestart = iceRestart;
        this.call = call;
        this.callback = callback;
        call.createOffer(this);
    }

    /**
     * Reorders codecs against the call's current local SDP, then sets the result as the local
     * description; the outcome arrives through onSetSuccess or onSetFailure.
     */
    public final void applyLocalDescription(WebRTCCall call, SessionDescription sdp, SdpResultCallback callback) {
        this.callback = callback;
        this.call = call;
        waitForIceGathering = Config.iceOption == ICEOptions.ICE_VANILLA;

        SDPAdaptor adaptor = new SDPAdaptor();
        String localSDP = adaptor.setPreferredCodecs(sdp.description, call.getLocalSDP());

        LogManager.log(LogLevel.INFO, logTag, "Setting local SDP: " + localSDP);

        sdp = new SessionDescription(sdp.type, localSDP);

        localSdp = sdp.description;
        call.setLocalDescription(this, sdp);
    }

    /**
     * Runs the answerer flow with an inner callback that expects two results: at step 0 (remote
     * offer set) it starts createAnswer, at step 1 (answer created or applied) it forwards to the
     * caller's callback and logs both SDPs. A failure at step 0 goes straight to the caller. The
     * counter rises after every result and is not reset here; values above 1 trigger nothing.
     */
    public final void acceptRemoteOffer(final WebRTCCall call, SessionDescription remoteSDP, final SdpResultCallback callback) {
        this.call = call;

        applyRemoteDescription(call, remoteSDP, new SdpResultCallback() {
            @Override
            public final void onResult(SdpNegotiationObserver observer, boolean succeeded, String localSdp) {
                if (SdpNegotiationObserver.this.negotiationStep == 0) {
                    if (succeeded) {
                        LogManager.log(LogLevel.TRACE, logTag, "Remote SDP is set");
                        LogManager.log(LogLevel.INFO, logTag, "Creating answer for WebRTC call");
                        SdpNegotiationObserver.this.callback = this;
                        SdpNegotiationObserver.this.call = call;
                        // createAnswer reports through onCreateSuccess or onCreateFailure, which
                        // call the stored callback, so the answer's result comes back to this
                        // inner callback as step 1.
                        SdpNegotiationObserver.this.call.createAnswer(SdpNegotiationObserver.this);
                    } else {
                        LogManager.log(LogLevel.ERROR, logTag, "Error occurred while setting remote offer");
                        callback.onResult(observer, succeeded, SdpNegotiationObserver.this.localSdp);
                    }
                } else if (negotiationStep == 1) {
                    callback.onResult(observer, succeeded, SdpNegotiationObserver.this.localSdp);
                    logNegotiatedSdps();
                }

                negotiationStep++;
            }
        });
    }

    @Override
    public void onCreateFailure(final String s) {
        // Re-posted through the dispatcher; the stored callback then gets a failed result carrying
        // the last localSdp.
        dispatcher.dispatchTask(new Runnable() {
            @Override
            public final void run() {
                String message = "SDP Creation Failure: " + s;
                LogManager.log(LogLevel.ERROR, logTag, message);
                callback.onResult(SdpNegotiationObserver.this, false, localSdp);
            }
        });
    }

    @Override
    public void onCreateSuccess(final SessionDescription sessionDescription) {
        dispatcher.dispatchTask(new Runnable() {
            SessionDescription sdp = sessionDescription;

            @Override
            public final void run() {
                LogManager.log(LogLevel.INFO, logTag, "SDP Created Successfully");

                // The created SDP goes through these Utils rewrites in this order before any DTLS
                // role or hold changes are applied.
                localSdp = Utils.checkCryptoKeys(sdp.description);
                localSdp = Utils.removeCryptoZeroLines(localSdp);
                localSdp = Utils.changeZeroIPValues(localSdp);
                localSdp = Utils.modifyAudioCodecParameters(localSdp);
                localSdp = Utils.modifySetupLineIfNeeded(localSdp);

                // For any type other than OFFER with DTLS on: a role already on the call other
                // than ACTPASS is written into the setup line; otherwise the role is inferred from
                // this SDP and stored on the call, so a later answer reuses it unless it is
                // ACTPASS.
                if (Config.DTLS && !SessionDescription.Type.OFFER.equals(sdp.type)) {
                    if (call.getDtlsRole() != null && !DTLSRole.ACTPASS.equals(call.getDtlsRole())) {
                        String localSDPforDTLS = Utils.modifySetupLineWithRole(localSdp, call.getDtlsRole());
                        localSdp = localSDPforDTLS;
                    } else {
                        call.setDtlsRole(Utils.inferRoleFromSDP(localSdp, true));
                        LogManager.log(LogLevel.TRACE, logTag, "DTLS role is inferred from Local SDP. Role : " + call.getDtlsRole());
                    }
                }

                // With onHoldWA set, directions are downgraded: a=sendrecv becomes a=sendonly and
                // a=recvonly becomes a=inactive.
                if (call.onHoldWA) {
                    localSdp = localSdp.replaceAll("recvonly", "inactive").replaceAll("sendrecv", "sendonly");
                }

                sdp = new SessionDescription(sdp.type, localSdp);

                boolean shouldNotifySdpGeneration = true;
                int localNumberOfM = SDPParser.getNumberOfMLines(call.getLocalSDP());
                int sdpNumberOfM = SDPParser.getNumberOfMLines(localSdp);

                // An m-line count differing from the call's current local SDP, for example 2
                // against 3, forces the new SDP to be set locally.
                if (localNumberOfM != sdpNumberOfM) {
                    shouldNotifySdpGeneration = false;
                }

                // Only with matching m-line counts and no ICE restart is the SDP reported
                // directly, after codec reordering, without being set on the connection.
                if (shouldNotifySdpGeneration && !iceRestart) {
                    SDPAdaptor adaptor = new SDPAdaptor();
                    localSdp = adaptor.setPreferredCodecs(localSdp, call.getLocalSDP());
                    callback.onResult(SdpNegotiationObserver.this, true, localSdp);
                } else {
                    applyLocalDescription(call, sdp, callback);
                }
            }
        });
    }

    @Override
    public void onSetFailure(final String s) {
        dispatcher.dispatchTask(new Runnable() {
            @Override
            public final void run() {
                String message = "SDP Set Failure: " + s;
                LogManager.log(LogLevel.ERROR, logTag, message + " SDP : \n" + localSdp);
                callback.onResult(SdpNegotiationObserver.this, false, localSdp);
            }
        });
    }

    @Override
    public void onSetSuccess() {
        dispatcher.dispatchTask(new Runnable() {
            @Override
            public final void run() {
                // Waits only when gathering is incomplete, a local description exists and
                // applyLocalDescription set waitForIceGathering; the completion then reports the
                // description as it stands, or failure if it has become null.
                if (call.observer.getIceGatheringState() != PeerConnection.IceGatheringState.COMPLETE && call.getLocalDescription() != null
                        && waitForIceGathering) {
                    CompletionCallback completion = new CompletionCallback() {
                        @Override
                        public final void onComplete() {
                            if (call.getLocalDescription() != null) {
                                localSdp = call.getLocalDescription().description;
                                callback.onResult(SdpNegotiationObserver.this, true, localSdp);
                            } else {
                                callback.onResult(SdpNegotiationObserver.this, false, localSdp);
                            }
                        }
                    };
                    call.observer.startIceCollection(completion);
                } else {
                    // If getLocalDescription returns null, localSdp keeps its earlier value, such
                    // as the adapted remote SDP stored by applyRemoteDescription.
                    if (call.getLocalDescription() != null) {
                        localSdp = call.getLocalDescription().description;
                    }
                    localSdp = Utils.changeZeroIPValues(localSdp);
                    callback.onResult(SdpNegotiationObserver.this, true, localSdp);
                }
                // Runs in both branches; in the waiting branch it runs once startIceCollection
                // returns, which may come before the completion fires.
                call.getMediaState();
            }
        });
    }
}
