/*
 * Observer variant for trickle ICE: instead of waiting for gathering, it reports at once and sends
 * each new local candidate to the call's interface as it appears. Because startIceCollection
 * completes immediately, SdpNegotiationObserver's vanilla wait reports the current local
 * description straight away.
 */
package com.ixroto.mobile.core.WebRTC;

import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.core.WebRTC.utils.WebRTCThreadDispatcher;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

final class TricklePeerConnectionObserver extends PeerConnectionObserver {
    protected TricklePeerConnectionObserver() {
        logTag = "WebRTC.PCObserverTrickle";
        dispatcher = WebRTCThreadDispatcher.getInstance();
    }

    /**
     * Invokes the completion synchronously, on the caller's thread, before returning.
     */
    @Override
    protected final void startIceCollection(CompletionCallback callback) {
        callback.onComplete();
    }

    @Override
    public final void onIceCandidate(final IceCandidate iceCandidate) {
        dispatcher.dispatchTask(new Runnable() {
            @Override
            public final void run() {
                LogManager.log(LogLevel.INFO, logTag, "New ICE Candidate: " + iceCandidate);

                // Each candidate is packed as JSON with keys candidate, sdpMid and sdpMLineIndex;
                // on JSONException it is only logged and that candidate is not forwarded.
                JSONObject json = new JSONObject();
                try {
                    json.put("candidate", iceCandidate.sdp);
                    json.put("sdpMid", iceCandidate.sdpMid);
                    json.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                    webRTCCall.getWebRTCCallInterface().onIceCandidate(json);
                } catch (JSONException ex) {
                    LogManager.log(LogLevel.ERROR, logTag, "JSON parse exception", ex);
                }
            }
        });
    }
}
