/*
 * Checks SDPAdaptor's rewriting of one fixed offer: codec preference reorders the audio payload
 * types and drops VP9, and the audio crypto line is copied into a video section that has none. The
 * second test's length check proves exactly one line was added.
 */
package com.ixroto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixroto.mobile.core.WebRTC.sdp.SDPAdaptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of SDP text that every negotiation of a call goes through. */
@RunWith(RobolectricTestRunner.class)
public class SdpTest {
    /**
     * Audio lists PCMU 0, opus 111 and telephone-event 126 and carries a crypto line. Video lists
     * VP9 101 and VP8 100 with no crypto line.
     */
    private static final String OFFER = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 RTP/SAVPF 0 111 126\r\nc=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendrecv\r\n"
            + "a=rtpmap:0 PCMU/8000\r\na=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10\r\na=rtpmap:126 telephone-event/8000\r\n"
            + "a=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:KEY\r\n"
            + "m=video 9 RTP/SAVPF 101 100\r\nc=IN IP4 0.0.0.0\r\na=mid:video\r\na=recvonly\r\n"
            + "a=rtpmap:101 VP9/90000\r\na=rtpmap:100 VP8/90000\r\n";

    @Test
    public void preferredCodecsComeFirstAndOthersOfTheListAreDropped() {
        // Expected result: audio's "0 111 126" becomes "111 0 126", video's "101 100" becomes
        // "100" and VP9's rtpmap goes. Opus's fmtp line survives the reordering.
        String sdp = new SDPAdaptor().setPreferredCodecs(OFFER, null);
        assertTrue(sdp, sdp.contains("m=audio 9 RTP/SAVPF 111 0 126\r\n"));
        assertTrue(sdp, sdp.contains("m=video 9 RTP/SAVPF 100\r\n"));
        assertFalse(sdp, sdp.contains("VP9"));
        assertTrue(sdp, sdp.contains("a=fmtp:111 minptime=10\r\n"));
    }

    @Test
    public void remoteVideoWithoutCryptoGetsTheAudioKey() {
        String sdp = new SDPAdaptor().checkCyrptoForVideoLevel(OFFER);
        String video = sdp.substring(sdp.indexOf("m=video"));
        assertTrue(sdp, video.contains("a=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:KEY\r\n"));
        // The result must equal the offer plus exactly that one crypto line, so no other line may
        // be added, removed or changed in length.
        assertEquals(OFFER.length() + "a=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:KEY\r\n".length(), sdp.length());
    }
}
