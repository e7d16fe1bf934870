package com.ixroto.kandy.call.impl;

import com.ixroto.kandy.core.services.calls.utils.PstnHelper;
import com.ixroto.kandy.api.services.calls.IKandyCall;
import com.ixroto.kandy.api.services.calls.IKandyIncomingCall;
import com.ixroto.kandy.api.services.calls.IKandyOutgoingCall;
import com.ixroto.kandy.api.services.calls.KandyCallState;
import com.ixroto.kandy.api.services.calls.KandyCallTerminationReason;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.calls.KandyView;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.calls.api.CallHandleMarker;
import com.ixroto.kandy.calls.api.CallMarker;
import com.ixroto.kandy.calls.api.CallType;
import com.ixroto.kandy.e.c.a.calls.CallRecord;
import com.ixroto.mobile.api.utilities.Configuration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Class BaseCall.
 */
public abstract class BaseCall implements IKandyCall, IKandyIncomingCall, IKandyOutgoingCall {

    /**
     * Tag shared by every log line written from this base class.
     */
    private static final String TAG = "KandyBaseCallCore";

    /** The call id. */
    private String callId;

    /** The caller. */
    protected KandyRecord caller;

    /** The remote record. */
    protected KandyRecord remoteRecord;

    /** The callee record. */
    protected KandyRecord callee;

    /** The call type. */
    protected CallType callType;

    /** The start time. */
    protected Date startTime;

    /** The end time. */
    protected Date endTime;

    /** The duration. */
    protected long duration;

    /** The duration string. */
    protected String durationString;

    /**
     * Private, and reachable only through setCalleeDisplayName and getCalleeDisplayName; nothing
     * in this class derives it from the callee record.
     */
    private String calleeDisplayName;

    /** The records. */
    protected List<KandyRecord> records;

    /** The participants. */
    protected List<CallParticipant> participants;

    /** The local participant. */
    protected CallHandleMarker localParticipant;

    /** The via. */
    protected String via;

    /** The forwarded. */
    protected boolean forwarded;

    /** The transferred. */
    protected boolean transferred;

    /** The is video call. */
    protected boolean videoCall;

    /** The termination reason. */
    protected KandyCallTerminationReason terminationReason;

    /** The call state. */
    protected KandyCallState callState;

    /** The partecipant count. */
    protected int partecipantCount;

    /** The local video view. */
    protected KandyView localVideoView;

    /** The remote video view. */
    protected KandyView remoteVideoView;

    /** The activity record. */
    protected CallActivityRecord activityRecord;

    /** The did in. */
    protected String didIn;

    /** The conference call. */
    protected boolean conferenceCall;

    /** The is incoming call. */
    protected boolean incomingCall;

    /** The started with video. */
    protected boolean startedWithVideo;

    /** The audio only call. */
    protected boolean audioOnlyCall;

    /**
     * Sets the call type by callee.
     * 
     * @param callee the callee
     * @param isPSTNCall the is pstn call
     */
    protected final void setTypeByCallee(final KandyRecord callee, boolean isPSTNCall) {
        // Chooses between VOIP and IN. The callee must not be null, since its URI is read before
        // any check. On the IN path this.callee is replaced by a record built from the callee's
        // user name. On the VOIP path the field is left untouched, so the callee has to be stored
        // elsewhere, as init does.
        KandyLog.d(TAG, "setTypeByCallee:" + "  callee: " + callee + " isPSTNCall: " + isPSTNCall);
        // Either signal is enough: a PSTN-style URI or the caller's flag. For example, a plain
        // VOIP URI with isPSTNCall true still takes the IN path.
        final boolean isPstn = PstnHelper.isPstnUri(callee.getUri()) || isPSTNCall;
        // VOIP is the starting value; only the PSTN branch below changes it.
        setCallType(CallType.VOIP);
        if (isPstn) {
            // incoming PSTN call
            KandyLog.d(TAG, "setTypeByCallee: " + " isIncomingPSTNcall");
            setCallType(CallType.IN);
            try {
                // The parameter named callee shadows the field here. The user name is converted to
                // a PSTN number and normalized before it replaces the stored callee.
                final String calleeUserName = PstnHelper.toPstnNumber(callee.getUserName());
                this.callee = new KandyRecord(KandyRecord.normalize(calleeUserName));
            } catch (final KandyIllegalArgumentException ex) {
                // On failure the call type stays IN while this.callee keeps its earlier value,
                // which is null if nothing set it before.
                KandyLog.e(TAG, "setTypeByCallee: " + " " + ex.getLocalizedMessage(), ex);
            }
        } else {
            // VOIP call
            KandyLog.d(TAG, "setTypeByCallee: " + " isVOIPcall");
            setCallType(CallType.VOIP);
        }
    }

    /**
     * Sets the caller.
     * 
     * @param caller the caller to set
     */
    public final void setCaller(final KandyRecord caller) {
        this.caller = caller;
    }

    /**
     * Gets the remote record.
     * 
     * @return the remoteRecord
     */
    public final KandyRecord getRemoteRecord() {
        return remoteRecord;
    }

    /**
     * Sets the termination reason.
     * 
     * @param terminationReason the terminationReason to set
     */
    public final void setTerminationReason(final KandyCallTerminationReason terminationReason) {
        this.terminationReason = terminationReason;
    }

    /**
     * Sets the duration.
     * 
     * @param duration the duration to set
     */
    public final void setDuration(final long duration) {
        this.duration = duration;
    }

    /**
     * Sets the call state.
     * 
     * @param callState the new call state
     */
    public final void setCallState(KandyCallState callState) {
        this.callState = callState;
    }

    /**
     * Sets the call id.
     * 
     * @param callId the callId to set
     */
    public final void setCallId(final String callId) {
        this.callId = callId;
    }

    /**
     * Sets the start time.
     * 
     * @param startTime the startTime to set
     */
    public final void setStartTime(final Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Sets the call type.
     * 
     * @param callType the callType to set
     */
    public final void setCallType(final CallType callType) {
        this.callType = callType;
    }

    /**
     * Sets the video call.
     * 
     * @param videoCall the new video call
     */
    public final void setVideoCall(final boolean videoCall) {
        this.videoCall = videoCall;
    }

    /**
     * Creates the activity record.
     */
    public final void createActivityRecord() {

        // Takes a snapshot of the current fields, so start time, end time, duration and flags
        // should be set first; later changes to those fields do not reach the record. The records
        // list is handed over by reference, not copied. Each call replaces the previous record.
        KandyLog.d(TAG, "createActivityRecord: ");
        final CallActivityRecord record = new CallActivityRecord();
        record.setRecords(records);
        record.setCalleeRecord(callee);
        record.setStartTime(startTime);
        record.setDuration(duration);
        record.setDurationString(durationString);
        record.setEndTime(endTime);
        // The missed flag is computed now through isMissedCall(), which concrete subclasses
        // provide.
        record.setMissed(isMissedCall());
        record.setForwarded(forwarded);
        record.setTransferred(transferred);
        record.setIncomingCall(incomingCall);
        record.setVia(via);
        record.setCallType(callType);
        record.setStartedWithVideo(startedWithVideo);
        record.setAudioOnly(audioOnlyCall);
        // A call counts as video if it is a video call now or started with video. For example,
        // startedWithVideo true and videoCall false still gives true.
        record.setVideoCall((videoCall || startedWithVideo) ? true : false);
        KandyLog.d(TAG, "createActivityRecord: " + "created: " + record);
        // Until this runs the first time, getCallActivityRecord returns null.
        activityRecord = record;
    }

    /**
     * Initializes the call for the given callee.
     * 
     * @param callee the callee
     */
    protected final void init(final KandyRecord callee) {

        // Resets the call to a single remote participant and state INITIAL. The local participant
        // is built from the configured user name.
        KandyLog.d(TAG, "init:" + " callee: " + callee);

        KandyRecord aLocalUserRecord = null;
        try {
            aLocalUserRecord = new KandyRecord(Configuration.getInstance().getUsername(),
                    KandyRecordType.CONTACT);
        } catch (KandyIllegalArgumentException e) {
            // Failure is only logged: aLocalUserRecord stays null and initialization goes on.
            KandyLog.e(TAG, "initFromJson: " + " " + e.getLocalizedMessage(), e);
        }
        // Created even when the local record above could not be built.
        localParticipant = new CallRecord(aLocalUserRecord);

        // After this, callee and remoteRecord refer to the same object.
        this.callee = callee;
        remoteRecord = callee;
        // Any earlier participant list is discarded. The new one holds only the callee, not the
        // local user, who is kept apart in localParticipant.
        participants = new ArrayList<CallParticipant>(1);
        final CallParticipant participant = new CallRecord(callee);
        participants.add(participant);
        callState = KandyCallState.INITIAL;
    }

    /**
     * Sets the duration string.
     * 
     * @param durationString the durationString to set
     */
    public final void setDurationString(final String durationString) {
        this.durationString = durationString;
    }

    /**
     * Sets the end time.
     * 
     * @param endTime the endTime to set
     */
    public final void setEndTime(final Date endTime) {
        this.endTime = endTime;
    }

    public final void setCalleeDisplayName(String calleeDisplayName) {
        this.calleeDisplayName = calleeDisplayName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getCallActivityRecord()
     */
    @Override
    public CallMarker getCallActivityRecord() {
        return this.activityRecord;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getCallId()
     */
    @Override
    public String getCallId() {
        return this.callId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getCallState()
     */
    @Override
    public KandyCallState getCallState() {
        return this.callState;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getCallType()
     */
    @Override
    public CallType getCallType() {
        return this.callType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getCallee()
     */
    @Override
    public KandyRecord getCallee() {
        return callee;
    }

    @Override
    public String getCalleeDisplayName() {
        return calleeDisplayName;
    }

    @Override
    public KandyRecord getCaller() {
        return caller;
    }

    @Override
    public String getDidIn() {
        return didIn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getDuration()
     */
    @Override
    public long getDuration() {
        return this.duration;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getDurationString()
     */
    @Override
    public String getDurationString() {
        return this.durationString;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getEndTime()
     */
    @Override
    public Date getEndTime() {
        return this.endTime;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getLocalVideoView()
     */
    @Override
    public KandyView getLocalVideoView() {
        return this.localVideoView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getRemoteVideoView()
     */
    @Override
    public KandyView getRemoteVideoView() {
        return this.remoteVideoView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getStartTime()
     */
    @Override
    public Date getStartTime() {
        return this.startTime;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getTerminationReason ()
     */
    @Override
    public KandyCallTerminationReason getTerminationReason() {
        return this.terminationReason;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getVia()
     */
    @Override
    public String getVia() {
        return this.via;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isAudioOnlyCall()
     */
    @Override
    public boolean isAudioOnlyCall() {
        return this.audioOnlyCall;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# isCallStartedWithVideo()
     */
    @Override
    public boolean isCallStartedWithVideo() {
        return this.startedWithVideo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isConferenceCall()
     */
    @Override
    public boolean isConferenceCall() {
        return this.conferenceCall;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isIncomingCall()
     */
    @Override
    public boolean isIncomingCall() {
        return this.incomingCall;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isVideoCall()
     */
    @Override
    public boolean isVideoCall() {
        return this.videoCall;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# setLocalVideoView(com.ixroto.kandy.api.services.calls.KandyView)
     */
    @Override
    public void setLocalVideoView(KandyView localVideoView) {
        this.localVideoView = localVideoView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall
     * #setRemoteVideoView(com.ixroto.kandy.api.services.calls.KandyView)
     */
    @Override
    public void setRemoteVideoView(KandyView remoteVideoView) {
        this.remoteVideoView = remoteVideoView;
    }
}
