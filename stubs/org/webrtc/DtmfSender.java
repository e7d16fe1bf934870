/*
 * Stand-in for the WebRTC media engine (org.webrtc), which is native code that cannot run here.
 * It keeps the types and members the SDK calls; it negotiates SDP text and moves no media.
 */
package org.webrtc;

/**
 * Sends DTMF tones on an audio track; here it keeps the tones it was asked to send.
 */
public class DtmfSender {
    private final StringBuilder sent = new StringBuilder();
    private int duration;

    DtmfSender() {
    }

    public boolean canInsertDtmf() {
        return true;
    }

    public boolean insertDtmf(String tones, int duration, int interToneGap) {
        if (!tones.matches("[0-9A-Da-d#*,]*") || duration < 40 || duration > 6000) {
            return false;
        }
        sent.append(tones);
        this.duration = duration;
        return true;
    }

    public String tones() {
        return sent.toString();
    }

    public int duration() {
        return duration;
    }
}
