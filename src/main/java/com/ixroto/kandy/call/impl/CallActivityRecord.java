/*
 * Holds the details of one call as a set of plain fields that are filled only through setters and
 * read back only through toString. BaseCall.createActivityRecord builds one from its own call
 * fields and keeps it as the call's activity record, which callers receive as a CallMarker.
 */
package com.ixroto.kandy.call.impl;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.calls.api.CallMarker;
import com.ixroto.kandy.calls.api.CallType;

import java.util.Date;
import java.util.List;

/**
 * Call activity record.
 */
public final class CallActivityRecord implements CallMarker {

    /** The records. */
    private List<KandyRecord> records;

    /** The callee record. */
    private KandyRecord calleeRecord;

    /** The type. */
    private CallType callType;

    /** The start time. */
    private Date startTime;

    /** The end time. */
    private Date endTime;

    /** The duration. */
    private long duration;

    /** The duration string. */
    private String durationString;

    /** The via. */
    private String via;

    /** The started with video. */
    private boolean startedWithVideo;

    /** The audio only. */
    protected boolean audioOnly;

    /** The incoming call. */
    private boolean incomingCall;

    /** The missed. */
    private boolean missed;

    /** The forwarded. */
    private boolean forwarded;

    /** The transferred. */
    private boolean transferred;

    /** The is video call. */
    private boolean videoCall;

    /**
     * Stored as given; nothing here checks it against startTime and endTime.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Holds the callee record, which BaseCall may already have rewritten into a normalized PSTN
     * record before passing it in.
     */
    public void setCalleeRecord(KandyRecord calle) {
        calleeRecord = calle;
    }

    public void setCallType(CallType type) {
        callType = type;
    }

    public void setDurationString(String durationString) {
        this.durationString = durationString;
    }

    public void setStartTime(Date date) {
        startTime = date;
    }

    /**
     * Keeps the caller's list reference and does not copy it, so later changes to that list also
     * show up here and in toString.
     */
    public void setRecords(List<KandyRecord> totalKandyRecords) {
        records = totalKandyRecords;
    }

    public void setStartedWithVideo(boolean startedWithVideo) {
        this.startedWithVideo = startedWithVideo;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public void setEndTime(Date date) {
        endTime = date;
    }

    /**
     * Field is protected while its siblings are private, so code in the same package can set it
     * without this setter.
     */
    public void setAudioOnly(boolean isAudioOnly) {
        audioOnly = isAudioOnly;
    }

    public void setIncomingCall(boolean isIncomingCall) {
        incomingCall = isIncomingCall;
    }

    /**
     * BaseCall passes the result of its isMissedCall() here when it builds the record.
     */
    public void setMissed(boolean isMissed) {
        missed = isMissed;
    }

    public void setForwarded(boolean isForwarded) {
        forwarded = isForwarded;
    }

    public void setTransferred(boolean isTransferred) {
        transferred = isTransferred;
    }

    /**
     * BaseCall passes videoCall OR startedWithVideo, so a call that began with video stays marked
     * as video even after video stops.
     */
    public void setVideoCall(boolean isVideo) {
        videoCall = isVideo;
    }

    @Override
    public String toString() {
        // Labels differ from field names (totalKandyRecords, type, isMissed and so on), so search
        // logs by these labels; null fields print as "null".
        return "KandyCallActivityRecord [totalKandyRecords=" + records
                + ", calleeRecord=" + calleeRecord + ", type=" + callType
                + ", startTime=" + startTime + ", endTime=" + endTime
                + ", duration=" + duration + ", durationString="
                + durationString + ", via=" + via + ", isStartedWithVideo="
                + startedWithVideo + ", isAudioOnlyCall=" + audioOnly
                + ", isIncomingCall=" + incomingCall + ", isMissed=" + missed
                + ", isForwarded=" + forwarded + ", isTransferred="
                + transferred + ", isVideoCall=" + videoCall + "]";
    }
}
