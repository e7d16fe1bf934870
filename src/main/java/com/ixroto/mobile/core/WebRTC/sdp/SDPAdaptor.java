/*
 * Rewrites SDP text before it is applied or sent, working section by section on CRLF-terminated
 * lines. checkCyrptoForVideoLevel uses SDPParser's levels to decide whether to copy the audio
 * section's first crypto line into a video section that has none. setPreferredCodecs splits the
 * SDP at each "m=" and passes audio and video sections to preferCodecs, which rebuilds the
 * m-line's payload list and strips the attribute lines of removed payloads. Both methods return
 * the input unchanged when a precondition fails, so callers can always use the result.
 */
package com.ixroto.mobile.core.WebRTC.sdp;

import com.ixroto.mobile.api.utilities.CodecSet;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapts SDP text between this client and the server: the crypto line of a remote video section,
 * and the codecs offered, by the configured preference.
 */
public class SDPAdaptor {
    private static final List<String> KNOWN_CODECS = Arrays.asList("OPUS", "G722", "PCMA", "PCMU", "ISAC", "ILBC", "VP8", "VP9", "H264");

    /**
     * Without DTLS, a remote video section that has no crypto line gets the audio section's one,
     * since both share the keys.
     */
    public String checkCyrptoForVideoLevel(String sdp) {
        if (Config.DTLS || sdp == null || !sdp.contains("m=video ")) {
            return sdp;
        }
        SDPLevel audio = SDPParser.getAudioMediaLevel(sdp);
        SDPLevel video = SDPParser.getVideoMediaLevel(sdp);
        // The search starts at the audio section, so the line found is the first "a=crypto:1" from
        // there on; "." stops at '\r', so the match ends exactly with the line's CRLF.
        Matcher audioCrypto = Pattern.compile("a=crypto:1 .*\r\n").matcher(audio == null ? "" : sdp.substring(sdp.indexOf("m=audio ")));
        // Copies only when there is a video section without a key and an audio section with one
        // whose crypto line was actually found; in every other case the SDP passes through
        // untouched.
        if (video == null || !video.cryptoKey.isEmpty() || audio == null || audio.cryptoKey.isEmpty() || !audioCrypto.find()) {
            return sdp;
        }
        int videoStart = sdp.indexOf("m=video ");
        // Points just past the CRLF of the video m-line, so the crypto line becomes the section's
        // first attribute.
        int lineEnd = sdp.indexOf("\r\n", videoStart) + 2;
        return sdp.substring(0, lineEnd) + audioCrypto.group() + sdp.substring(lineEnd);
    }

    /**
     * Keeps, in each media section, the preferred codecs in the configured order, followed by the
     * payloads that are no codec of that list (such as telephone-event); other known codecs are
     * dropped. A section left with no preferred codec is kept as it was.
     */
    public String setPreferredCodecs(String sdp, String currentLocalSdp) {
        CodecSet codecSet = Config.preferredCodecSet;
        if (sdp == null || codecSet == null) {
            return sdp;
        }
        List<String> audio = new ArrayList<String>();
        if (codecSet.audioCodecs != null) {
            for (CodecSet.AudioCodecType type : codecSet.audioCodecs) {
                // Drops the first three characters of each enum constant name; the rest must equal
                // an rtpmap encoding name, compared case-insensitively.
                audio.add(type.name().substring(3));
            }
        }
        List<String> video = new ArrayList<String>();
        if (codecSet.videoCodecs != null) {
            for (CodecSet.VideoCodecType type : codecSet.videoCodecs) {
                video.add(type.name().substring(3));
            }
        }
        // The zero-width lookahead keeps each "m=" at the start of its piece, so the session part
        // comes first and appending all pieces back reproduces the input exactly.
        String[] sections = sdp.split("(?=m=)");
        StringBuilder result = new StringBuilder();
        for (String section : sections) {
            if (section.startsWith("m=audio ")) {
                section = preferCodecs(section, audio);
            } else if (section.startsWith("m=video ")) {
                section = preferCodecs(section, video);
            }
            result.append(section);
        }
        return result.toString();
    }

    /**
     * Payload tokens start at index 3 of the m-line, after media, port and protocol. With
     * preferred [PCMU, OPUS] and "m=audio 9 P 111 103 0 126", where rtpmap gives 111 opus, 103
     * ISAC, 0 PCMU and 126 telephone-event, the result is "m=audio 9 P 0 111 126", and the rtpmap,
     * fmtp and rtcp-fb lines of 103 are removed.
     */
    private String preferCodecs(String section, List<String> preferred) {
        int mLineEnd = section.indexOf("\r\n");
        if (mLineEnd < 0 || preferred.isEmpty()) {
            return section;
        }
        String[] mLine = section.substring(0, mLineEnd).split(" ");
        List<String> kept = new ArrayList<String>();
        List<String> dropped = new ArrayList<String>();
        for (String codec : preferred) {
            for (int i = 3; i < mLine.length; i++) {
                // The outer loop runs over the preferences, so kept follows the configured order,
                // not the offer's; contains() stops a payload from being added twice when a
                // preference repeats.
                if (codec.equalsIgnoreCase(codecName(section, mLine[i])) && !kept.contains(mLine[i])) {
                    kept.add(mLine[i]);
                }
            }
        }
        if (kept.isEmpty()) {
            return section;
        }
        for (int i = 3; i < mLine.length; i++) {
            String name = codecName(section, mLine[i]);
            if (kept.contains(mLine[i])) {
                continue;
            }
            // A payload with no rtpmap line has a null name and is kept, just like
            // telephone-event.
            if (name != null && KNOWN_CODECS.contains(name.toUpperCase())) {
                dropped.add(mLine[i]);
            } else {
                kept.add(mLine[i]);
            }
        }
        StringBuilder line = new StringBuilder(mLine[0] + " " + mLine[1] + " " + mLine[2]);
        for (String payload : kept) {
            line.append(' ').append(payload);
        }
        // rest begins with the m-line's own CRLF, so joining it to the rebuilt line restores the
        // line break.
        String rest = section.substring(mLineEnd);
        for (String payload : dropped) {
            rest = rest.replaceAll("a=(rtpmap|fmtp|rtcp-fb):" + payload + " .*\r\n", "");
        }
        return line + rest;
    }

    private static String codecName(String section, String payload) {
        // The space after the quoted payload stops "1" from matching "111"; the group ends at '/'
        // or at the end of the line, so "opus/48000/2" gives "opus".
        Matcher matcher = Pattern.compile("a=rtpmap:" + Pattern.quote(payload) + " ([^/\r\n]+)").matcher(section);
        return matcher.find() ? matcher.group(1) : null;
    }
}
