/*
 * Splits an SDP text into its session part and its audio and video media sections, and pulls
 * common attributes out of each into SDPLevel objects. Every public getter passes the whole SDP to
 * one of three private parsers. Each parser first calls parseSDPStr to cut out its block as lines,
 * then scans those lines once, filling port, address, direction, codec, SSRC and crypto fields as
 * matching lines appear. The parsers share only the static marker strings, so the getters can be
 * called in any order.
 */
package com.ixroto.mobile.core.WebRTC.sdp;

import java.util.ArrayList;
import java.util.List;

public class SDPParser {

    /**
     * Section markers. The trailing space ties "m=audio " and "m=video " to their media type
     * token, while the session marker matches the first media line of any kind.
     */
    private static String audioSplitter = "m=audio ";
    private static String videoSplitter = "m=video ";
    private static String sessionLevelSplitter = "m=";
    private static String ip4Splitter = "IP4";

    /**
     * The result always holds three entries, in the order audio, video, session. The audio or
     * video entry is null when that section is missing or the SDP is null or empty.
     */
    public static List<SDPLevel> getAllMediaLevels (String sdp) {
        List<SDPLevel> levels = new ArrayList<SDPLevel>();

        levels.add(parseSDPForAudioMediaLevel(sdp));
        levels.add(parseSDPForVideoMediaLevel(sdp));
        levels.add(parseSDPForSessionLevel(sdp));

        return levels;
    }

    public static SDPLevel getAudioMediaLevel (String sdp) {
        return parseSDPForAudioMediaLevel(sdp);
    }

    /**
     * Counts every "m=" in the text, not only those at line starts, so an attribute value
     * containing that pair is counted too.
     */
    public static int getNumberOfMLines(String sdp) {
        if(sdp == null) {
            return 0;
        }

        // every "m=" removed shortens the string by two characters
        return (sdp.length() - sdp.replace("m=", "").length()) / 2;
    }

    public static SDPLevel getSessionLevel (String sdp) {
        return parseSDPForSessionLevel(sdp);
    }

    public static SDPLevel getVideoMediaLevel (String sdp) {
        return parseSDPForVideoMediaLevel(sdp);
    }

    /**
     * Returns null when parseSDPStr finds no audio block. Otherwise the last matching line wins
     * for address, direction and crypto key, codecs accumulate, and the first SSRC is kept.
     */
    private static SDPLevel parseSDPForAudioMediaLevel(String completeSDP) {
        SDPLevel level = new SDPLevel();
        level.levelType = SDPLevel.SDPLevels.AUDIO;

        String[] lines = parseSDPStr(completeSDP, SDPLevel.SDPLevels.AUDIO);

        if (lines == null || lines.length == 0) return null;

        for(String line : lines) {
            // Trimming and removing CR/LF lets the endsWith direction checks match on
            // CRLF-terminated input.
            line = line.trim().replace("\r", "").replace("\n", "");

            if(line.startsWith(audioSplitter)) {
                String[] array = line.split(" ");
                if (array.length > 1){
                    level.port = array[1];
                }
            }

            else if(line.startsWith("c=")) {
                String[] array = line.split(ip4Splitter);
                if (array.length > 0) {
                    level.ip = array[array.length-1].trim();
                }
            }

            else if(line.endsWith("sendonly") || line.endsWith("recvonly") || line.endsWith("sendrecv") || line.endsWith("inactive")) {
                // For "a=sendrecv" the last piece after "=" is "sendrecv".
                String[] array = line.split("=");
                if (array.length > 0) {
                    level.direction = array[array.length-1].trim();
                }
            }

            else if(line.startsWith("a=rtpmap:")) {
                if(level.supportedCodecs == null) {
                    level.supportedCodecs = new ArrayList<String>();
                }

                // For "a=rtpmap:111 opus/48000/2" the stored entry is "rtpmap:111 opus/48000/2",
                // so the rtpmap prefix and payload number are kept.
                String[] array = line.split("=");
                if (array.length > 0) {
                    level.supportedCodecs.add(array[array.length-1]);
                }
            }
            else if(line.startsWith("a=ssrc:")) {
                if(level.ssrc == null) {
                    // Set only once, so the first a=ssrc line wins: "a=ssrc:12345 cname:x" gives
                    // "12345".
                    level.ssrc = line.split(" ")[0].split(":")[1];
                }
            }

            else if(line.startsWith("a=crypto:1 ")) {
                // Stores the text after the first "inline:", up to any later "inline:".
                level.cryptoKey = line.split("inline:")[1].replaceAll("\r", "");
            }

        }
        // Rebuilds the block from the untrimmed lines, joined by a literal backslash followed by n
        // rather than a line break, so any CR characters from the input remain.
        level.sdp = "";
        for(String line : lines) {
            level.sdp = level.sdp + line + "\\n";
        }

        return level;
    }


    /**
     * Never returns null: with no SDP the lines array is empty, and the level carries only its
     * type and an empty sdp string.
     */
    private static SDPLevel parseSDPForSessionLevel (String completeSDP) {
        SDPLevel level = new SDPLevel();
        level.levelType = SDPLevel.SDPLevels.SESSION;

        String[] lines = parseSDPStr(completeSDP, SDPLevel.SDPLevels.SESSION);
        if (lines == null) lines = new String[0];

        // Lines are not trimmed here, so on CRLF input a trailing CR stops the direction checks
        // from matching.
        for(String line : lines) {
            if(line.startsWith("o=")) {
                String[] array = line.split(ip4Splitter);
                if (array.length > 0) {
                    level.ip = array[array.length-1];
                }
            }

            else if(line.endsWith("sendonly") || line.endsWith("recvonly") || line.endsWith("sendrecv") || line.endsWith("inactive")) {
                String[] array = line.split("=");
                if (array.length > 0) {
                    level.direction = array[array.length-1];
                }
            }


            else if(line.startsWith("a=rtpmap:")) {
                if(level.supportedCodecs == null) {
                    level.supportedCodecs = new ArrayList<String>();
                }

                String[] array = line.split("=");
                if (array.length > 0) {
                    level.supportedCodecs.add(array[array.length-1]);
                }
            }
        }

        level.sdp = "";
        for(String line : lines) {
            level.sdp = level.sdp + line + "\\n";
        }

        return level;
    }

    /**
     * Follows the audio parser step for step, but for the "m=video " block.
     */
    private static SDPLevel parseSDPForVideoMediaLevel(String completeSDP) {

        SDPLevel level = new SDPLevel();
        level.levelType = SDPLevel.SDPLevels.VIDEO;

        String[] lines = parseSDPStr(completeSDP, SDPLevel.SDPLevels.VIDEO);

        if (lines == null || lines.length == 0) return null;

        for(String line : lines) {
            line = line.trim().replace("\r", "").replace("\n", "");

            if(line.startsWith(videoSplitter)) {
                String[] array = line.split(" ");
                if (array.length > 1) {
                    level.port = array[1];
                }
            }

            else if(line.startsWith("c=")) {
                String[] array = line.split(ip4Splitter);
                if (array.length > 0) {
                    level.ip = array[array.length-1].trim();
                }
            }

            else if(line.endsWith("sendonly") || line.endsWith("recvonly") || line.endsWith("sendrecv") || line.endsWith("inactive")) {
                String[] array = line.split("=");
                if (array.length > 0) {
                    level.direction = array[array.length-1].trim();
                }
            }


            else if(line.startsWith("a=rtpmap:")) {
                if(level.supportedCodecs == null) {
                    level.supportedCodecs = new ArrayList<String>();
                }

                String[] array = line.split("=");
                if (array.length > 0) {
                    level.supportedCodecs.add(array[array.length-1]);
                }
            }
            else if(line.startsWith("a=ssrc:")) {
                if(level.ssrc.equals("")) {
                    level.ssrc = line.split(" ")[0].split(":")[1];
                }
            }

            else if(line.startsWith("a=crypto:1 ")) {
                level.cryptoKey = line.split("inline:")[1].replaceAll("\r", "");
            }

        }

        level.sdp = "";
        for(String line : lines) {
            level.sdp = level.sdp + line + "\\n";
        }


        return level;
    }

    /**
     * Returns null for null or empty input, or when the requested media marker is absent. The
     * session block is everything before the first "m=", or the whole text when there is none.
     */
    protected static String[] parseSDPStr(String completeSDP, SDPLevel.SDPLevels levelType) {
        String str = null;
        String[] lines = null;

        if(completeSDP == null || completeSDP.isEmpty()) return lines;


        if(levelType == SDPLevel.SDPLevels.SESSION) {
            if(completeSDP.indexOf(sessionLevelSplitter) >= 0) {
                str = completeSDP.substring(0, completeSDP.indexOf(sessionLevelSplitter));
                lines = str.split("\\n");
            }
            else{
                lines = completeSDP.split("\\n");
            }
        }
        else if(levelType == SDPLevel.SDPLevels.AUDIO) {
            if(completeSDP.indexOf(audioSplitter) >= 0) {
                // Audio runs from its m-line up to a later "m=video ", or otherwise to the end of
                // the text, so any other media section after it stays in the block. Example: audio
                // at index 100 and video at 400 give characters 100 to 399.
                if(completeSDP.indexOf(videoSplitter) > completeSDP.indexOf(audioSplitter)) {
                    str = completeSDP.substring(completeSDP.indexOf(audioSplitter));
                    str = str.substring(0, str.indexOf(videoSplitter));
                }
                else{
                    str = completeSDP.substring(completeSDP.indexOf(audioSplitter));
                }

                // Splitting on the newline alone leaves any CR at the line ends.
                lines = str.split("\\n");
            }
        }
        else if(levelType == SDPLevel.SDPLevels.VIDEO) {
            if(completeSDP.indexOf(videoSplitter) >= 0) {
                // Video runs from its m-line up to a later "m=audio ", or otherwise to the end of
                // the text.
                if(completeSDP.indexOf(audioSplitter) > completeSDP.indexOf(videoSplitter)) {
                    str = completeSDP.substring(completeSDP.indexOf(videoSplitter));
                    str = str.substring(0, str.indexOf(audioSplitter));
                }
                else{
                    str = completeSDP.substring(completeSDP.indexOf(videoSplitter));
                }

                lines = str.split("\\n");
            }
        }

        return lines;
    }

}
