/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

/**
 * Sends DTMF tones on an audio track: it accepts the tones and durations the engine accepts;
 * no tone is played, since no media moves.
 */
public class DtmfSender {
    DtmfSender() {
    }

    public boolean canInsertDtmf() {
        // Fixed true here; the library asks the native sender.
        return true;
    }

    public boolean insertDtmf(String tones, int duration, int interToneGap) {
        return tones.matches("[0-9A-Da-d#*,]*") && duration >= 40 && duration <= 6000;
    }
}
