/*
 * A plain holder with public mutable fields; the string fields start empty, so callers such as
 * SDPAdaptor test isEmpty() with no null check, while levelType, port and ip stay null until they
 * are set.
 */
package com.ixroto.mobile.core.WebRTC.sdp;

import java.util.List;

/**
 * What SDPParser reads off one level of an SDP: the session part, or the audio or video section.
 */
public class SDPLevel {
    public enum SDPLevels {
        AUDIO, VIDEO, SESSION
    }

    public SDPLevels levelType;
    public String port;
    public String ip;
    /**
     * The SDP default when a section has no direction line.
     */
    public String direction = "sendrecv";
    public String ssrc = "";
    public String cryptoKey = "";
    public String sdp = "";
    /**
     * Null until the first rtpmap line.
     */
    public List<String> supportedCodecs;
}
