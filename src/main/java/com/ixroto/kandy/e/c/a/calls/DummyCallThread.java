/*
 * Runs on its own thread and pushes one fixed call notification through the mobile service
 * provider's event service, as if it had come from the server. The provider is looked up from the
 * Kandy application context when the thread runs. Kandy must therefore already hold that context
 * before start() is called. Nothing is returned or shared, and the thread ends after the single
 * delivery.
 */
package com.ixroto.kandy.e.c.a.calls;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.mobile.ServiceProvider;

final class DummyCallThread extends Thread {
    /**
     * Feeds a dummy incoming call notification to the event service.
     */
    @Override
    public final void run() {
        // A failure of the event service is only logged, and the thread then ends, so
        // the caller is never told of the failure.
        try {
            // The payload is a JSON call notification with caller and callee display fields,
            // disposition and session actions, and an SDP offer with audio and video media
            // sections. receiveNotification handles it like any server event, so the string must
            // stay valid JSON with its quotes and CRLF sequences escaped.
            ServiceProvider.getInstance(Kandy.getApplicationContext()).getEventService().receiveNotification("{\r\n  \"notificationMessage\": {\r\n    \"statusCode\": 0,\r\n    \"eventType\": \"call\",\r\n    \"eventId\": \"000111\",\r\n    \"notificationChannelId\": \"WebRtcSocketChannel\",\r\n    \"active\": \"true\",\r\n    \"time\": \"1451318515920\",\r\n    \"callNotificationParams\": {\r\n      \"callerDisplayNumber\": \"webrtcinit@webrtcinit.webrtcinit<mailto:webrtcinit@webrtcinit.webrtcinit>\",\r\n      \"callerName\": \"WebRTC InitCaller\",\r\n      \"calleeDisplayNumber\": \"WebRTC InitCallee\"\r\n    },\r\n    \"callDispositionParams\": {\r\n      \"sessionData\": \"WebRTCInitCall\",\r\n      \"actions\": \"reject|forward\"\r\n    },\r\n    \"sessionParams\": {\r\n      \"actions\": \"answer|reject|forward\",\r\n      \"sessionData\": \"WebRTCInitCall\",\r\n      \"sdp\": \"v=0\\r\\no=- 4788162695864899749 2 IN IP4 127.0.0.1\\r\\ns=-\\r\\nt=0 0\\r\\na=group:BUNDLE audio video\\r\\na=msid-semantic: WMS ARDAMS\\r\\nm=audio 32973 RTP/SAVPF 111 9 8 0 103 102 105 13 126\\r\\nc=IN IP4 0.0.0.0\\r\\na=rtcp:0 IN IP4 0.0.0.0\\r\\na=ice-ufrag:K1sAwBwvohf2ZDJj\\r\\na=ice-pwd:D6Kdb9LtIJP+gx8MD/BvA6AL\\r\\na=mid:audio\\r\\na=extmap:1 urn:ietf:params:rtp-hdrext:ssrc-audio-level\\r\\na=extmap:3 http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time\\r\\na=sendrecv\\r\\na=rtcp-mux\\r\\na=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:fKzUjOnGJUi2H0K2QxJ1x5q1HIj2j7VHfYQrLO+t\\r\\na=rtpmap:111 opus/48000/2\\r\\na=fmtp:111 minptime=10; useinbandfec=1\\r\\na=rtpmap:9 G722/8000\\r\\na=rtpmap:8 PCMA/8000\\r\\na=rtpmap:0 PCMU/8000\\r\\na=rtpmap:103 ISAC/16000\\r\\na=rtpmap:102 ILBC/8000\\r\\na=rtpmap:105 CN/16000\\r\\na=rtpmap:13 CN/8000\\r\\na=rtpmap:126 telephone-event/8000\\r\\na=maxptime:60\\r\\nm=video 37653 RTP/SAVPF 100 120 116 117\\r\\nc=IN IP4 0.0.0.0\\r\\na=rtcp:0 IN IP4 0.0.0.0\\r\\na=ice-ufrag:K1sAwBwvohf2ZDJj\\r\\na=ice-pwd:D6Kdb9LtIJP+gx8MD/BvA6AL\\r\\na=mid:video\\r\\na=extmap:2 urn:ietf:params:rtp-hdrext:toffset\\r\\na=extmap:3 http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time\\r\\na=extmap:4 urn:3gpp:video-orientation\\r\\na=sendrecv\\r\\na=rtcp-mux\\r\\na=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:fKzUjOnGJUi2H0K2QxJ1x5q1HIj2j7VHfYQrLO+t\\r\\na=rtpmap:100 VP8/90000\\r\\na=rtcp-fb:100 ccm fir\\r\\na=rtcp-fb:100 nack\\r\\na=rtcp-fb:100 nack pli\\r\\na=rtcp-fb:100 goog-remb\\r\\na=rtpmap:120 H264/90000\\r\\na=rtcp-fb:120 ccm fir\\r\\na=rtcp-fb:120 nack\\r\\na=rtcp-fb:120 nack pli\\r\\na=rtcp-fb:120 goog-remb\\r\\na=rtpmap:116 red/90000\\r\\na=rtpmap:117 ulpfec/90000\\r\\n\",\r\n      \"conversation\": \"brdplayed=yes\"\r\n    }\r\n  }\r\n}");
        } catch (RuntimeException e) {
            // Only RuntimeException is caught, so an Error still leaves run and ends the thread
            // through the uncaught-exception handler. The tag names SpidrCallCoreService, so this
            // failure is logged under that service's tag, not this class.
            KandyLog.e("SpidrCallCoreService", "emulateIncommingDummyCall: failed", e);
        }
    };
}
