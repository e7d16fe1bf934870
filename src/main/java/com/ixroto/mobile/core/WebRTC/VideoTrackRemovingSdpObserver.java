/*
 * Applies a remote description in two passes: first a copy with the video track removed, then the
 * original text. acceptRemoteOffer calls applyRemoteDescription virtually, so on this subclass
 * that flow also takes both passes and its step counter sees only the second result.
 */
package com.ixroto.mobile.core.WebRTC;

import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.core.WebRTC.utils.Utils;

import org.webrtc.SessionDescription;

final class VideoTrackRemovingSdpObserver extends SdpNegotiationObserver {
    @Override
    public final void applyRemoteDescription(final WebRTCCall call, final SessionDescription sdp, final SdpResultCallback callback) {
        String modifiedSDP = Utils.modifySDPToRemoveVideoTrack(sdp.description);
        // An ANSWER is downgraded to PRANSWER for the stripped pass, so an answer is first set as
        // provisional and then as final; an OFFER keeps its type both times.
        final SessionDescription tempSDP = new SessionDescription(sdp.type == SessionDescription.Type.ANSWER
                ? SessionDescription.Type.PRANSWER : sdp.type, modifiedSDP);

        super.applyRemoteDescription(call, tempSDP, new SdpResultCallback() {
            @Override
            public void onResult(SdpNegotiationObserver observer, boolean succeeded, String localSdp) {
                if (succeeded) {
                    LogManager.log(LogLevel.TRACE, logTag, "Remote media stream is dropped");
                    // This second call replaces the stored inner callback with the caller's, so
                    // the caller sees only the result of setting the original SDP.
                    VideoTrackRemovingSdpObserver.super.applyRemoteDescription(call, sdp, callback);
                } else {
                    LogManager.log(LogLevel.ERROR, logTag, "Error occurred while trying to drop Remote media stream");
                    callback.onResult(VideoTrackRemovingSdpObserver.this, succeeded, VideoTrackRemovingSdpObserver.this.localSdp);
                }
            }
        });
    }
}
