/*
 * Static helpers that rewrite SDP text with regular expressions before it is applied to or sent
 * from a WebRTC peer connection, plus camera-orientation tracking and building of
 * MediaConstraints. Most SDP methods split the text with the lookahead "(?=m=video)|(?=m=audio)"
 * so each piece keeps its own m= line, edit the media pieces, and join them back in order; piece 0
 * is the session-level part. DTLS-related methods return their input unchanged unless Config.DTLS
 * is set. The static orientation fields are written by setCameraOrientation and
 * setManualCameraOrientation and read back through getOrientation, which picks one according to
 * Config.orientationMode.
 */
package com.ixroto.mobile.core.WebRTC.utils;

import android.text.TextUtils;
import android.view.WindowManager;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.OrientationMode;
import com.ixroto.mobile.core.WebRTC.DTLSRole;
import com.ixroto.mobile.core.WebRTC.sdp.SDPLevel;
import com.ixroto.mobile.core.WebRTC.sdp.SDPParser;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.Globals;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.MediaConstraints;

public class Utils {
    /**
     * Last snapped orientation in degrees, written only by setCameraOrientation and returned by
     * getOrientation in the default mode.
     */
    private static int screenOrientation = 0;
    /**
     * Returned by getOrientation only when the mode is CAMERA_ORIENTATION_USES_NONE.
     */
    private static int manualOrientation = 0;


    /**
     * Assertion helper: when the condition is false, it logs the message at ERROR under the given
     * tag and then throws it as a RuntimeException.
     */
    public static void abortUnless(boolean condition, String message, String tag) {
        if (!condition) {
            LogManager.log(Constants.LogLevel.ERROR, tag, message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Gives each video section without a urn:3gpp:video-orientation extension one, using an id one
     * above the highest extmap id in that section. For example, with a=extmap:3 and a=extmap:5 the
     * line "a=extmap:6 urn:3gpp:video-orientation" goes right after the extmap:5 line; with no
     * extmap lines, max stays 0 and "a=extmap:1 ..." is appended at the end of the section. Text
     * without m=video is returned unchanged.
     */
    public static String add3gppVideoOrientationLineToSdp(String sdp) {
        if (sdp.contains("m=video")) {
            String[] sdpArray = sdp.split("(?=m=video)|(?=m=audio)");
            sdp = "";
            int i = 0;
            while (i < sdpArray.length) {
                String line;
                Matcher matcher;


                if (!sdpArray[i].contains("urn:3gpp:video-orientation") && sdpArray[i].contains("m=video")) {
                    matcher = Pattern.compile("(?<=extmap:)\\d+").matcher(sdpArray[i]);
                    int max = 0;
                    while (matcher.find()) {
                        int matchNumber = Integer.parseInt(matcher.group(0));
                        if (matchNumber > max) {
                            max = matchNumber;
                        }
                    }
                    // Captures the whole highest-id extmap line including its line ending, so the
                    // new line can be placed directly after it.
                    matcher = Pattern.compile("(a=extmap:" + String.valueOf(max) + ").*(\r\n|\n)").matcher(sdpArray[i]);
                    if (matcher.find()) {
                        line = matcher.group(0);
                        sdpArray[i] = sdpArray[i].replaceAll(line, (line + "a=extmap:") + String.valueOf(max + 1) + " urn:3gpp:video-orientation\r\n");
                    } else {
                        sdpArray[i] = (sdpArray[i] + "a=extmap:") + String.valueOf(max + 1) + " urn:3gpp:video-orientation\r\n";
                    }
                }
                // Rebuilds the SDP by appending every piece in its original order, edited or not.
                line = sdp + sdpArray[i];
                i++;
                sdp = line;
            }
        }
        return sdp;
    }

    /**
     * Splitting on "m=" drops that token, and TextUtils.join puts it back, so each piece starts
     * with the media type. In pieces starting with media (for example "video"), any sendrecv,
     * recvonly or sendonly becomes direction; other pieces are kept as they are. A null or empty
     * SDP is returned as given.
     */
    public static String changeDirection(String sdp, String media, String direction) {
        if (!(sdp == null || sdp.isEmpty())) {
            String[] splitSdp = sdp.split("m=");
            for (int i = 0; i < splitSdp.length; i++) {
                String sdpElement = splitSdp[i];
                if (sdpElement.startsWith(media)) {
                    sdpElement = sdpElement.replace("sendrecv", direction).replace("recvonly", direction).replace("sendonly", direction);
                }
                splitSdp[i] = sdpElement;
            }
            return TextUtils.join("m=", splitSdp);
        }
        return sdp;
    }

    public static String changeIPValuesToZeroForHold(String sdp) {
        return sdp.replaceAll("c=IN IP4 .*\r\n", "c=IN IP4 0.0.0.0\r\n");
    }

    public static String changeZeroIPValues(String sdp) {
        return sdp.replaceAll("c=IN IP4 0.0.0.0\r\n", "c=IN IP4 127.0.0.1\r\n");
    }


    /**
     * No-op when Config.audioCodecConfiguration is null. For each opus rtpmap the lookbehind
     * captures the payload type, e.g. "111" from "a=rtpmap:111 opus/48000/2", and the rest of the
     * matching "a=fmtp:111 " line is replaced with the configured fmtp line. A ptime other than -1
     * removes existing maxptime lines and adds a=ptime plus a=maxptime:120 after the audio
     * section.
     */
    static public String modifyAudioCodecParameters(String sdp) {
        String opusPayloadType = null;
        if (Config.audioCodecConfiguration != null) {
            Matcher searchOpus = Pattern.compile("(?<=rtpmap:).*?(?=\\sopus)", Pattern.CASE_INSENSITIVE).matcher(sdp);
            while (searchOpus.find()) {
                opusPayloadType = searchOpus.group(0);
                sdp = sdp.replaceAll("(?<=" + "fmtp:" + opusPayloadType + "\\s" + ").*", Config.audioCodecConfiguration.getOpusFmtpLine());
            }
            if (Config.audioCodecConfiguration.getPtime() != -1) {
                sdp = sdp.replaceAll("a=maxptime:.*(\r\n|\n)", "");
                // The audio section match runs lazily up to the next m= or to trailing whitespace
                // at the end of the text.
                Matcher searchAudioTarget = Pattern.compile("m=audio[\\S\\s]*?((?=m=)|\\s$)").matcher(sdp);
                String newSdp = sdp;
                while (searchAudioTarget.find()) {
                    String audioTarget = searchAudioTarget.group(0);
                    sdp = newSdp.replace(audioTarget, audioTarget + "a=ptime:" + String.valueOf(Config.audioCodecConfiguration.getPtime()) + "\r\na=maxptime:120\r\n");
                }

            }
        }
        return sdp;
    }

    /**
     * Only when an m=video line exists: removes every a=ssrc line and sets every direction
     * attribute to inactive across the whole SDP, audio sections included.
     */
    public static String modifySDPToRemoveVideoTrack(String sdp) {
        if (sdp == null || sdp.length() <= 0 || !sdpContainsVideoMline(sdp)) {
            return sdp;
        }
        return sdp.replaceAll("a=ssrc.*\r\n", "").replaceAll("sendrecv", "inactive").replaceAll("sendonly", "inactive").replaceAll("recvonly", "inactive");
    }

    /**
     * With DTLS on, copies the a=setup role of the latest preceding audio section onto later
     * sections whose role differs, so audio and video agree. Sections before the first audio
     * section, and the session part, are left as they are.
     */
    public static String modifySetupLineIfNeeded(String sdp) {
        if (Config.DTLS) {

            int mediaLevel;

            String[] sdpArray = sdp.split("(?=m=video)|(?=m=audio)");
            String audioSetupRole = null;
            String newSdp = "";
            for (mediaLevel = 0; mediaLevel < sdpArray.length; mediaLevel++) {
                if (mediaLevel > 0) {
                    Matcher setupMatcher = Pattern.compile("(?<=a=setup:)(.*)").matcher(sdpArray[mediaLevel]);
                    if (setupMatcher.find()) {
                        if (sdpArray[mediaLevel].contains("m=audio")) {
                            audioSetupRole = setupMatcher.group(0);
                        } else if (audioSetupRole != null && !audioSetupRole.equals(setupMatcher.group(0))) {
                            sdpArray[mediaLevel] = sdpArray[mediaLevel].replaceAll("(?<=a=setup:)(.*)", audioSetupRole);
                        }
                    }
                }
                String line = sdpArray[mediaLevel];
                String oldSdp = newSdp;
                newSdp = oldSdp + line;
            }
            return newSdp;
        }
        return sdp;
    }

    /**
     * Overwrites the a=setup value in every media section with role.toString(); the session part
     * at index 0 is copied unchanged. Returns the input when DTLS is off or role is null.
     */
    public static String modifySetupLineWithRole(String sdpString, DTLSRole role) {
        if (!Config.DTLS || role == null) {
            return sdpString;
        }

        String[] sdpArray = sdpString.split("(?=m=video)|(?=m=audio)");
        String newSDP = sdpArray[0];
        for (int i = 1; i < sdpArray.length; i++) {

            Matcher matcher = Pattern.compile("(?<=a=setup:)(.*)").matcher(sdpArray[i]);
            if (matcher.find()) {
                sdpArray[i] = sdpArray[i].replaceAll("(?<=a=setup:)(.*)", role.toString());
            }
            String oldNewSdp = newSDP;
            newSDP = oldNewSdp + sdpArray[i];
        }
        return newSDP;
    }

    /**
     * Makes the answer reuse the offer's payload type numbers. Both texts are split at every m=
     * and paired by index; only pairs that are both audio or both video are rewritten, and extra
     * answer sections are kept as is. A null or empty offer or answer returns the answer
     * unchanged.
     */
    public static String mungeSDP(String offer, String answer) {
        if (!(offer == null || offer.isEmpty() || answer == null || answer.isEmpty())) {
            StringBuilder stringBuilder = new StringBuilder();
            String[] offerArray = offer.split("(?=m=)");
            String[] answerArray = answer.split("(?=m=)");
            for (int i = 0; i < Math.min(answerArray.length, offerArray.length); i++) {
                if ((offerArray[i].startsWith("m=audio") && answerArray[i].startsWith("m=audio")) || (offerArray[i].startsWith("m=video") && answerArray[i].startsWith("m=video"))) {
                    answerArray[i] = mungeSDPForMediaLine(offerArray[i].startsWith("m=audio"), offerArray[i], answerArray[i]);
                }
            }
            for (String elem : answerArray) {
                stringBuilder.append(elem);
            }
            return stringBuilder.toString();
        }
        return answer;
    }

    /**
     * Returns answerMediaLine unchanged if either side is empty, either has no rtpmap codecs, or
     * both map every codec to the same number.
     */
    private static String mungeSDPForMediaLine(boolean isAudio, String offerMediaLine, String answerMediaLine) {
        if (!(offerMediaLine == null || offerMediaLine.isEmpty() || answerMediaLine == null || answerMediaLine.isEmpty())) {
            Map<String, String> offerCodecs = new HashMap();
            Map<String, String> answerCodecs = new HashMap();
            String mediaLinePattern = isAudio ? "m=audio.*(?:\r|\n)" : "m=video.*(?:\r|\n)";
            List<String> postMediaLineStart = new ArrayList();
            postMediaLineStart.add("a=rtpmap:");
            postMediaLineStart.add("a=fmtp:");
            postMediaLineStart.add("a=rtcp-fb:");
            // Group 2 is everything after the payload number, e.g. " opus/48000/2", and serves as
            // the codec key; group 1 is the number.
            Pattern generateCodecPayloadMap = Pattern.compile("a=rtpmap:(\\d+)(.+)(?:\r|\n)");
            Matcher searchCodecsOffer = generateCodecPayloadMap.matcher(offerMediaLine);
            Matcher searchCodecsAnswer = generateCodecPayloadMap.matcher(answerMediaLine);
            Matcher searchAnswerMLine = Pattern.compile(mediaLinePattern).matcher(answerMediaLine);
            while (searchCodecsOffer.find()) {
                offerCodecs.put(searchCodecsOffer.group(2), searchCodecsOffer.group(1));
            }
            while (searchCodecsAnswer.find()) {
                answerCodecs.put(searchCodecsAnswer.group(2), searchCodecsAnswer.group(1));
            }
            if (!(answerCodecs.size() == 0 || offerCodecs.size() == 0 || offerCodecs.equals(answerCodecs))) {
                if (searchAnswerMLine.find()) {
                    String mediaLine = searchAnswerMLine.group(0);
                    String mungedAnswerMediaLine = answerMediaLine;
                    for (String codec : offerCodecs.keySet()) {
                        if (!((String) offerCodecs.get(codec)).equals(answerCodecs.get(codec))) {
                            for (String start : postMediaLineStart) {
                                // First pass: every answer number that differs from the offer's is
                                // moved to the offer's number in rtpmap, fmtp and rtcp-fb lines
                                // and in the m= line. The "TemporaryString" prefix keeps these new
                                // values from being matched again by later substitutions in either
                                // pass.
                                mungedAnswerMediaLine = mungedAnswerMediaLine.replaceAll(start + ((String) answerCodecs.get(codec)) + "\\s", start + "TemporaryString" + ((String) offerCodecs.get(codec)) + " ");
                            }
                            mediaLine = mediaLine.replace(" " + ((String) answerCodecs.get(codec)), " TemporaryString" + ((String) offerCodecs.get(codec)));
                            mungedAnswerMediaLine = mungedAnswerMediaLine.replaceAll(mediaLinePattern, mediaLine);
                        }
                    }
                    for (String codec2 : offerCodecs.keySet()) {
                        // Second pass: if an offer number still appears plainly in the m= line
                        // while that codec was renumbered, another answer codec already holds it
                        // and is moved to the next free number. Example: offer opus=111; answer
                        // opus=100 plus codec Z=111 not in the offer. Pass one makes opus
                        // TemporaryString111, pass two moves Z to 112, and stripping the prefix
                        // gives opus 111, Z 112.
                        if (Pattern.compile("m=" + (isAudio ? "audio" : "video") + ".*\\s" + ((String) offerCodecs.get(codec2)) + ".*(?:\r|\n)").matcher(mediaLine).find() && !((String) offerCodecs.get(codec2)).equals(answerCodecs.get(codec2))) {
                            int newId = Integer.parseInt((String) offerCodecs.get(codec2)) + 1;
                            while (Pattern.compile("m=" + (isAudio ? "audio" : "video") + ".*\\s" + newId + ".*(?:\r|\n)").matcher(mediaLine).find()) {
                                newId++;
                            }
                            for (String start2 : postMediaLineStart) {
                                mungedAnswerMediaLine = mungedAnswerMediaLine.replaceAll(start2 + ((String) offerCodecs.get(codec2)) + "\\s", start2 + String.valueOf(newId) + " ");
                            }
                            mediaLine = mediaLine.replace(" " + ((String) offerCodecs.get(codec2)), " " + String.valueOf(newId));
                            mungedAnswerMediaLine = mungedAnswerMediaLine.replaceAll(mediaLinePattern, mediaLine);
                        }
                    }
                    return mungedAnswerMediaLine.replaceAll("TemporaryString", "");
                }
            }
        }
        return answerMediaLine;
    }

    /**
     * With DTLS on, removes every a=crypto (SDES key) line.
     */
    public static String removeCryptoLinesIfDTLSEnabled(String sdp) {
        if (Config.DTLS) {
            return sdp.replaceAll("a=crypto:.*\r\n", "");
        }
        return sdp;
    }

    /**
     * Removes only crypto lines starting with "a=crypto:0".
     */
    public static String removeCryptoZeroLines(String sdp) {
        return sdp.replaceAll("a=crypto:0.*\r\n", "");
    }

    /**
     * When the parsed video level is recvonly or inactive, strips a=ssrc lines from video pieces
     * only; in every other case the text is rebuilt from the unchanged pieces.
     */
    public static String removeSSRCOfInactiveMedia(String sdp) {
        boolean videoNotSending;

        String[] mediaLevels = sdp.split("m=");
        SDPLevel vSDPLevel = SDPParser.getVideoMediaLevel(sdp);
        if (vSDPLevel == null || !((vSDPLevel.direction.equals("recvonly")) || (vSDPLevel.direction.equals("inactive")))) {
            videoNotSending = false;
        } else {
            videoNotSending = true;
        }
        for (int i = 0; i < mediaLevels.length; i++) {
            String mediaLine = mediaLevels[i];
            if (mediaLine.startsWith("video") && videoNotSending) {
                mediaLine = mediaLine.replaceAll("a=ssrc.*\r\n", "");
            }
            mediaLevels[i] = mediaLine;
        }
        return TextUtils.join("m=", mediaLevels);
    }

    public static boolean sdpContainsVideoMline(String sdp) {
        return sdp.contains("m=video");
    }

    /**
     * True only when the video level has an ssrc and the first msid-semantic WMS line lists
     * exactly one stream id. "a=msid-semantic: WMS" is first normalised to drop the space, so
     * "a=msid-semantic: WMS s1" gives true while "... WMS s1 s2" gives false.
     */
    public static boolean sdpUsesSingleStreamMedia(String sdp) {
        SDPLevel vSDPLevel = SDPParser.getVideoMediaLevel(sdp);
        if (vSDPLevel == null || vSDPLevel.ssrc == null || !sdp.contains("a=msid-semantic:")) {
            return false;
        }
        String[] msidParts = sdp.replaceAll("a=msid-semantic: WMS", "a=msid-semantic:WMS").split("a=msid-semantic:WMS ");
        if (msidParts.length > 1 && msidParts[1].split("\r\n")[0].trim().split(" ").length == 1) {
            return true;
        }
        return false;
    }

    /**
     * Without DTLS and with video, replaces the video crypto key with the audio one. Requires both
     * media levels to parse and both keys to be non-null.
     */
    public static String checkCryptoKeys(String sdp) {
        if (sdpContainsVideoMline(sdp) && !Config.DTLS) {
            SDPLevel audioSDPLevel = SDPParser.getAudioMediaLevel(sdp);
            String audioCrypto = audioSDPLevel.cryptoKey;
            SDPLevel videoSDPLevel = SDPParser.getVideoMediaLevel(sdp);
            String videoCrypto = videoSDPLevel.cryptoKey;
            if (!videoCrypto.equals(audioCrypto)) {
                // Escapes regex metacharacters in the video key with a backslash so replaceAll
                // matches it literally.
                videoCrypto = videoCrypto.replaceAll("(?=[]\\[+&|!(){}^\"~*?:\\\\-])", "\\\\");
                sdp = sdp.replaceAll(videoCrypto, audioCrypto);
            }
        }

        return sdp;
    }

    /**
     * The stored orientation changes only when shouldRotateCamera reports a turn of more than 60
     * degrees; otherwise the old value is returned.
     */
    public static int setCameraOrientation(int orientation) {
        if (!shouldRotateCamera(orientation, screenOrientation)) {
            return screenOrientation;
        }
        // Snaps orientation-1 to the nearest multiple of 90 and mirrors it. Example: 100 gives
        // round(99/90)=1, 90 degrees, (360-90)%360 = 270; 0 gives round(-1/90)=0, (360-0)%360 = 0.
        int newScreenOrientation = (360 - ((int) (90.0d * Math.round(((double) (orientation - 1)) / 90.0d)))) % 360;
        if (screenOrientation != newScreenOrientation) {
            screenOrientation = newScreenOrientation;
        }
        return screenOrientation;
    }

    public static void setManualCameraOrientation(int orientation) {
        manualOrientation = orientation;
    }

    /**
     * Maps the Display rotation codes 1, 2 and 3 (Surface.ROTATION_90, 180, 270) to degrees, with
     * anything else as 0. Needs Globals.applicationContext to be set.
     */
    private static int getDeviceOrientation() {
        int degrees;
        switch (((WindowManager) Globals.applicationContext.getSystemService("window")).getDefaultDisplay().getRotation()) {
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        return degrees;
    }

    public static int getOrientation() {
        if (Config.orientationMode == OrientationMode.CAMERA_ORIENTATION_USES_NONE) {
            return manualOrientation;
        }

        if (Config.orientationMode == OrientationMode.CAMERA_ORIENTATION_USES_STATUS_BAR) {
            return getDeviceOrientation();
        }

        return screenOrientation;
    }

    /**
     * Converts the stored value back to screen degrees and compares it with the camera angle both
     * directly and shifted by 360 for wrap-around, folding to at most 180. Example: stored 270
     * gives 90; camera 170 gives min(80, 280) = 80, above 60, so true.
     */
    static boolean shouldRotateCamera(int cameraOrintation, int currentOrientationInDegree) {
        int screenOrintationInDegree = (360 - currentOrientationInDegree) % 360;
        double diff = Math.min(Math.abs(screenOrintationInDegree - cameraOrintation), Math.abs(screenOrintationInDegree - (cameraOrintation - 360)));
        if (diff > 180.0d) {
            diff = 360.0d - diff;
        }
        if (diff > 60.0d) {
            return true;
        }
        return false;
    }

    /**
     * True for any non-empty string URI.create accepts; a syntax error raises
     * IllegalArgumentException and gives false. Scheme and host are not checked.
     */
    public static boolean isTurnAddressValid(String address) {
        if (address != null && !address.equals("")) {
            try {
                if (URI.create(address) != null) {
                    return true;
                }
            } catch (IllegalArgumentException nfe) {
            }
        }
        return false;
    }

    /**
     * With DTLS on, reads a=setup from media sections in order. sameRole returns the first parsed
     * role as is; otherwise active and passive are swapped, and other roles move on to the next
     * section. An unparsable role returns null at once, and no usable line also gives null.
     */
    public static DTLSRole inferRoleFromSDP(String offer, boolean sameRole) {
        if (!Config.DTLS) {
            return null;
        }

        String[] sdpArray = offer.split("(?=m=video)|(?=m=audio)");

        for (int i = 1; i < sdpArray.length; i++) {
            Matcher matcher = Pattern.compile("(?<=a=setup:)(.*)").matcher(sdpArray[i]);

            if (matcher.find()) {
                DTLSRole  role = DTLSRole.fromString(matcher.group(0));

                if (role == null) {
                    return null;
                }
                if (sameRole) {
                    return role;
                } else {
                    switch (role) {
                        case ACTIVE:
                            return DTLSRole.PASSIVE;
                        case PASSIVE:
                            return DTLSRole.ACTIVE;
                    }
                }
            }
        }
        return null;
    }

    /**
     * OfferToReceiveAudio is always added, as false only on hold. OfferToReceiveVideo is added
     * only when the call is not remote video or audio-only is asked, false on hold; otherwise the
     * key is left out.
     */
    public static MediaConstraints createMediaConstraints(boolean hold, boolean receiveAudioOnly, boolean callIsRemoteVideo) {
        MediaConstraints mediaConstraints = new MediaConstraints();

        String offerToReceiveAudio = "true";
        String offerToReceiveVideo = "true";

        if (hold) {
            offerToReceiveAudio = "false";
        }

        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", offerToReceiveAudio));

        if (  !callIsRemoteVideo || receiveAudioOnly) {
            if (hold) {
                offerToReceiveVideo = "false";
            }
            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", offerToReceiveVideo));
        }

        return mediaConstraints;
    }

    /**
     * DTLS turns DtlsSrtpKeyAgreement on and internal SCTP data channels off; without DTLS it is
     * the reverse. Both go in as optional constraints.
     */
    public static MediaConstraints createPeerConnectionConstraints() {
        MediaConstraints peerConnectionConstraints = new MediaConstraints();

        if (!Config.DTLS) {
            peerConnectionConstraints.optional.add(new MediaConstraints.KeyValuePair("internalSctpDataChannels", "true"));
            peerConnectionConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "false"));
        } else {
            peerConnectionConstraints.optional.add(new MediaConstraints.KeyValuePair("internalSctpDataChannels", "false"));
            peerConnectionConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        }

        return peerConnectionConstraints;
    }

    /**
     * True when an explicit role, not actpass or holdconn, equals the a=setup value of any media
     * section in the offer.
     */
    public static boolean detectRoleConflict(String offer, DTLSRole role) {
        if (!Config.DTLS || role == null || DTLSRole.ACTPASS.equals(role) || DTLSRole.HOLDCONN.equals(role)) {
            return false;
        }

        String[] sdpArray = offer.split("(?=m=video)|(?=m=audio)");

        for (int i = 1; i < sdpArray.length; i++) {
            Matcher matcher = Pattern.compile("(?<=a=setup:)(.*)").matcher(sdpArray[i]);
            if (matcher.find()) {
                if (role.toString().equals(matcher.group(0))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * If video is absent, inactive or sendonly, only the audio level needs a " relay " ICE
     * candidate; otherwise both audio and video must contain one.
     */
    public static boolean isSdpHasRelayLine(String sdp) {
        boolean hasRelayLine = false;
        SDPLevel audioSDPLevel = SDPParser.getAudioMediaLevel(sdp);
        SDPLevel videoSDPLevel = SDPParser.getVideoMediaLevel(sdp);

        if (videoSDPLevel == null ||
                videoSDPLevel.direction.equals("inactive") ||
                videoSDPLevel.direction.equals("sendonly")) {
            if (audioSDPLevel != null && audioSDPLevel.sdp.contains(" relay ")) {
                hasRelayLine = true;
            }
        } else {
            if (audioSDPLevel != null && audioSDPLevel.sdp.contains(" relay ") &&
                    videoSDPLevel != null && videoSDPLevel.sdp.contains(" relay ")) {
                hasRelayLine = true;
            }
        }
        return hasRelayLine;
    }

}
