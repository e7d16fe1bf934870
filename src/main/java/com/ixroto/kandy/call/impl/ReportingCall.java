/*
 * Wraps a call object, forwards the interface methods to it, and files an analytics report of type
 * CALL after user actions such as accept, establish, hangup, hold, mute, DTMF, video start and
 * stop, transfer, ignore and reject. The JSON for each report comes from getReportInfo, which
 * reads the delegate's live state when the report is built and adds a random uniqueId kept per
 * wrapper. An incoming wrapper starts with a passive delegate and can be switched to an outgoing
 * one through setCall while keeping the same uniqueId. Getters and media controls pass straight
 * through and file no report.
 */
package com.ixroto.kandy.call.impl;

import android.content.Intent;
import android.hardware.Camera;

import com.ixroto.kandy.analytics.report.AnalyticsReport;
import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.analytics.report.ReportType;
import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.calls.IKandyCall;
import com.ixroto.kandy.api.services.calls.IKandyIncomingCall;
import com.ixroto.kandy.api.services.calls.IKandyOutgoingCall;
import com.ixroto.kandy.api.services.calls.KandyCallRTPStatisticsListener;
import com.ixroto.kandy.api.services.calls.KandyCallResponseListener;
import com.ixroto.kandy.api.services.calls.KandyCallState;
import com.ixroto.kandy.api.services.calls.KandyCallTerminationReason;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyVideoViewType;
import com.ixroto.kandy.api.services.calls.KandyView;
import com.ixroto.kandy.api.services.calls.statistics.IKandyCallStatistics;
import com.ixroto.kandy.api.services.common.KandyCameraInfo;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;
import com.ixroto.kandy.calls.api.CallMarker;
import com.ixroto.kandy.calls.api.CallType;
import com.ixroto.kandy.config2.AccessSettings;
import com.ixroto.kandy.e.c.a.calls.SpidrCall;
import com.ixroto.kandy.services.core.SpidrPassiveCall;
import com.ixroto.mobile.api.services.call.Snapshot;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call wrapper that handles reporting client actions on a call The methods in
 * this class should match the methods in IKandyCall and IKandyOutgoingCall as
 * exactly as possible. For example, most methods should match, as they forward
 * directly to the 'delegate' object.
 */
public final class ReportingCall implements IKandyIncomingCall, IKandyOutgoingCall {

    /**
     * Log tag for this wrapper's messages, including those logged from inside the statistics
     * callback.
     */
    private static final String TAG = "KandyCall";

    /** The delegate. */
    private IKandyCall delegate;

    /** The outgoing. */
    private boolean outgoing;

    /** The config. */
    private AccessSettings config = KandyCore.getInstance().getProviderModule().getRegistrationService()
            .getConnectionConfiguration();

    /** The call id reported. */
    private boolean callIdReported;

    /** The unique id. */
    private String uniqueId;

    /**
     * Instantiates a new reporting call. Supports outgoing call delegate
     * 
     * @param call The call being wrapped (delegated to)
     */
    public ReportingCall(SpidrCall call) {
        // Field initializers, including config's lookup through the KandyCore singleton chain,
        // have already run here, so the core must be set up before either constructor is used. The
        // incoming constructor leaves this flag at Java's default of false.
        callIdReported = false;
        delegate = call;
        // A new random id for each wrapper; setCall keeps it, so reports filed before and after a
        // delegate swap carry the same uniqueId.
        uniqueId = UUID.randomUUID().toString();
        // Marks an outgoing delegate; establish files its report only while this is true.
        outgoing = true;
    }

    /**
     * Instantiates a new reporting call. Supports incoming call delegate
     * 
     * @param call The call being wrapped (delegated to)
     */
    public ReportingCall(SpidrPassiveCall call) {
        delegate = call;
        uniqueId = UUID.randomUUID().toString();
        // Starts as incoming, so establish files no report until setCall switches this to true.
        outgoing = false;
    }

    /**
     * Creates the object JSON to add to the report
     * 
     * @return The JSON that includes the default call info
     */
    private JSONObject getReportInfo() {
        // Built fresh on every call, so each report shows the delegate's state at that moment and
        // not at construction.
        JSONObject info = new JSONObject();
        try {
            info.put("spidrCallId", getCallId());
            info.put("uniqueId", uniqueId);
            // Source and destination depend on direction. For an outgoing call to callee URI U,
            // destinationUserId = U and sourceUserId = the local session user id; for an incoming
            // call the two are swapped. A null callee throws NullPointerException here, and the
            // catch below does not handle it.
            info.put("destinationUserId", isIncomingCall() ? Kandy.getSession()
                    .getKandyUser().getUserId() : getCallee().getUri());
            info.put("sourceUserId", isIncomingCall() ? getCallee().getUri() : Kandy
                    .getSession().getKandyUser().getUserId());
            // callState is stored as its string form and callType as the enum object itself.
            info.put("callState", getCallState().toString());
            info.put("callType", getCallType());
            // Termination keys appear only once the delegate has a reason, so reports filed before
            // the call ends leave them out.
            if (getTerminationReason() != null) {
                info.put("terminationReason", getTerminationReason().getReason());
                info.put("terminationStatusCode", getTerminationReason().getStatusCode());
            }
            if (!callIdReported) {
                info.put("spidrCallId", getCallId());
            }
        } catch (JSONException e) {
            // A JSONException stops the remaining puts, but the partly filled object is still
            // returned and the report goes out with fewer keys.
            KandyLog.e(TAG, "getReportInfo:  JSONException: " + e.toString());
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Get the call delegate
     * 
     * @return The delegate call associated with this wrapper
     */
    public IKandyCall getDelegate() {
        return delegate;
    }

    /**
     * Set the call associated with this wrapper Used for incoming calls to
     * replace an IncomingCall with an OutGoingCall
     * 
     * @param call the new delegate call
     */
    public void setCall(SpidrCall call) {
        // The argument must be non-null, because its callee is read for this log line before the
        // swap.
        KandyLog.d(TAG, "setCall:  " + call.getCallee());

        // Replaces the passive delegate, and later forwarding and reports read from this call.
        // uniqueId is left as is.
        delegate = call;
        outgoing = true;
        // Clears the flag again for the new delegate, as the outgoing constructor does.
        callIdReported = false;
    }

    /**
     * Report event with default call info
     * 
     * @param clientAction The client action
     */
    public void reportEvent(ClientAction clientAction) {
        // Files the report with only the default call info.
        reportEvent(clientAction, null);
    }

    /**
     * Report event
     * 
     * @param clientAction The client action
     * @param additionalInfo The JSON to add to the default call info
     */
    public void reportEvent(ClientAction clientAction, JSONObject additionalInfo) {
        // Defaults are built first and extra keys are copied over them. A key that already exists
        // is replaced; for example, an additionalInfo holding "callState" overrides the delegate's
        // state in this report.
        JSONObject reportInfo = getReportInfo();
        if (additionalInfo != null) {
            Iterator<String> keyIter = additionalInfo.keys();

            while (keyIter.hasNext()) {
                String key = keyIter.next();

                try {
                    // If one key fails, its stack trace is printed and the loop goes on with the
                    // remaining keys.
                    reportInfo.put(key, additionalInfo.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The report joins the type CALL, the given action and the merged info.
        AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL, clientAction,
                reportInfo);
        KandyCore.getInstance();
        // Hands the finished report to the runtime services. Every reporting method in this class
        // ends this way.
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /**
     * Sets the unique id.
     * 
     * @param uniqueId the uniqueId to set
     */
    public void setUniqueId(String uniqueId) {
        // Affects only reports built after this call; reports already filed keep the old id.
        this.uniqueId = uniqueId;
    }

    /**
     * Sets the call id reported.
     * 
     * @param isReported the new call id reported
     */
    public void setCallIdReported(boolean isReported) {
        // getReportInfo reads this flag when it builds each report.
        callIdReported = isReported;
    }

    /* IKandyIncomingCall delegate methods */
    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyIncomingCall#accept(boolean, com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void accept(boolean videoCall, KandyCallResponseListener callback) {
        // For a PSTN call, the secondary configuration is applied before the delegate accepts, so
        // the accept runs under it. Other call types leave the configuration unchanged.
        if (getCallType() == CallType.PSTN) {
            // set PSTN's config
            config.applyConfiguration(config.getSecondaryConfig());
            KandyLog.w(TAG, "Setting PSTN configuration for incoming PSTN call");
        }

        ((IKandyIncomingCall) delegate).accept(videoCall, callback);

        // The report is built after the delegate's accept returns, so it shows whatever state the
        // delegate changed synchronously.
        AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.ACCEPT_CALL, getReportInfo());
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /**
     * Gets the unique id.
     * 
     * @return the unique id
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# bringVideoViewToFront (com.ixroto.kandy.api.services.calls.KandyVideoViewType)
     */
    @Override
    public void bringVideoViewToFront(KandyVideoViewType videoViewType) {
        // Pass-through; no report.
        delegate.bringVideoViewToFront(videoViewType);
    }

    /**
     * Checks if is call id reported.
     * 
     * @return true, if is call id reported
     */
    public boolean isCallIdReported() {
        return callIdReported;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#canReceiveVideo()
     */
    @Override
    public boolean canReceiveVideo() {
        // Pass-through; no report.
        return delegate.canReceiveVideo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# changeVideoResolution(int, int)
     */
    @Override
    public void changeVideoResolution(int videoWidth, int videoHeight) {
        // Pass-through; width and height go to the delegate unchecked.
        delegate.changeVideoResolution(videoWidth, videoHeight);
    }

    /**
     * Checks if is outgoing.
     * 
     * @return true, if is outgoing
     */
    public boolean isOutgoing() {
        // True after the SpidrCall constructor or after setCall; false for a wrapper still holding
        // its passive delegate.
        return outgoing;
    }

    /**
     * Reports RTPStatistics
     */
    public void reportRtpStatistics() {
        // Statistics arrive through a callback, so the report is built and filed only then. State
        // and duration are read when the statistics come in, not when this method is called.
        delegate.getRTPStatistics(new KandyCallRTPStatisticsListener() {
            @Override
            public void onKandyCallRTPStatisticsReceived(IKandyCallStatistics statistics) {
                KandyLog.d(TAG,
                        "callStatusChanged:END_CALL onKandyCallRTPStatisticsReceived: statistics: "
                                + statistics);
                JSONObject reportInfo = getReportInfo();
                try {
                    // Adds the statistics as JSON under "callStatistics", plus the delegate's
                    // current duration.
                    reportInfo.put("callStatistics", statistics.toJson());
                    reportInfo.put("duration", getDuration());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Filed under CALL_STATE_CHANGED; no separate statistics action is used.
                AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                        ClientAction.CALL_STATE_CHANGED, reportInfo);
                KandyCore.getInstance();
                KandyServices.getRuntimeServices().addReport(analyticsReport);
            }
        });
    }

    /* IKandyOutgoingCall delegate methods */
    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyOutgoingCall#establish(com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void establish(KandyCallResponseListener actionCallback) {
        ((IKandyOutgoingCall) delegate).establish(actionCallback);
        // The delegate always establishes, but a report is filed only for an outgoing wrapper.
        if (outgoing) {
            ClientAction clientAction = ClientAction.ESTABLISH_AUDIO_CALL;
            // Audio-only takes precedence over video. A call that is both audio-only and started
            // with video reports ESTABLISH_AUDIO_ONLY_CALL; if neither flag is set, the default
            // ESTABLISH_AUDIO_CALL stays.
            if (delegate.isAudioOnlyCall()) {
                clientAction = ClientAction.ESTABLISH_AUDIO_ONLY_CALL;
            } else if (delegate.isCallStartedWithVideo()) {
                clientAction = ClientAction.ESTABLISH_VIDEO_CALL;
            }
            AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL, clientAction,
                    getReportInfo());
            KandyCore.getInstance();
            KandyServices.getRuntimeServices().addReport(analyticsReport);
        }
    }

    /* IKandyCall delegate methods */
    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getCallActivityRecord ()
     */
    @Override
    public CallMarker getCallActivityRecord() {
        // Returns the delegate's activity record, which may be null if none has been created yet.
        return delegate.getCallActivityRecord();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getCallId()
     */
    @Override
    public String getCallId() {
        // Also the source of "spidrCallId" in every report.
        return delegate.getCallId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getCallState()
     */
    @Override
    public KandyCallState getCallState() {
        return delegate.getCallState();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getCallType()
     */
    @Override
    public CallType getCallType() {
        return delegate.getCallType();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getCallee()
     */
    @Override
    public KandyRecord getCallee() {
        // getReportInfo uses this callee's URI as the source or destination.
        return delegate.getCallee();
    }

    @Override
    public String getCalleeDisplayName() {
        return delegate.getCalleeDisplayName();
    }

    @Override
    public KandyCameraInfo getCameraForVideo() {
        return delegate.getCameraForVideo();
    }

    @Override
    public Map<String, String> getCustomSIPHeaders() {
        return delegate.getCustomSIPHeaders();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getCaller()
     */
    @Override
    public KandyRecord getCaller() {
        return delegate.getCaller();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getDidIn()
     */
    @Override
    public String getDidIn() {
        return delegate.getDidIn();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getDuration()
     */
    @Override
    public long getDuration() {
        // Also read by the statistics report for its "duration" key.
        return delegate.getDuration();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getDurationString()
     */
    @Override
    public String getDurationString() {
        return delegate.getDurationString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getEndTime()
     */
    @Override
    public Date getEndTime() {
        return delegate.getEndTime();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getLocalVideoView()
     */
    @Override
    public KandyView getLocalVideoView() {
        return delegate.getLocalVideoView();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getQualityCallStatistics()
     */
    @Override
    public IKandyCallStatistics getQualityCallStatistics() {
        return delegate.getQualityCallStatistics();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# getRTPStatistics(com.ixroto.kandy.api.services.calls.KandyCallRTPStatisticsListener)
     */
    @Override
    public void getRTPStatistics(KandyCallRTPStatisticsListener statisticsCallback) {
        // Raw pass-through with no report; reportRtpStatistics is the variant that files one.
        delegate.getRTPStatistics(statisticsCallback);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getRemoteVideoView()
     */
    @Override
    public KandyView getRemoteVideoView() {
        return delegate.getRemoteVideoView();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getStartTime()
     */
    @Override
    public Date getStartTime() {
        return delegate.getStartTime();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getTerminationReason ()
     */
    @Override
    public KandyCallTerminationReason getTerminationReason() {
        // A non-null value adds the reason and status code to reports.
        return delegate.getTerminationReason();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getVia()
     */
    @Override
    public String getVia() {
        return delegate.getVia();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#getVideoViewOnFront ()
     */
    @Override
    public KandyVideoViewType getVideoViewOnFront() {
        return delegate.getVideoViewOnFront();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#hangup(com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void hangup(KandyCallResponseListener actionCallback) {
        // The hangup runs first and the report follows, so the report can carry a termination
        // reason the delegate set synchronously.
        delegate.hangup(actionCallback);
        final AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.HANGUP_CALL, getReportInfo());
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#hasSameRemoteRecord(java.lang.String)
     */
    @Override
    public boolean hasSameRemoteRecord(String record) {
        return delegate.hasSameRemoteRecord(record);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#hold(com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void hold(KandyCallResponseListener actionCallback) {
        // Same order as hangup: delegate first, then a HOLD_CALL report.
        delegate.hold(actionCallback);
        final AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.HOLD_CALL, getReportInfo());
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isAudioOnlyCall()
     */
    @Override
    public boolean isAudioOnlyCall() {
        return delegate.isAudioOnlyCall();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# isCallStartedWithVideo()
     */
    @Override
    public boolean isCallStartedWithVideo() {
        return delegate.isCallStartedWithVideo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isConferenceCall()
     */
    @Override
    public boolean isConferenceCall() {
        return delegate.isConferenceCall();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isIncomingCall()
     */
    @Override
    public boolean isIncomingCall() {
        // Decides which user appears as source and which as destination in every report.
        return delegate.isIncomingCall();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isMissedCall()
     */
    @Override
    public boolean isMissedCall() {
        return delegate.isMissedCall();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isMute()
     */
    @Override
    public boolean isMute() {
        return delegate.isMute();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isOnHold()
     */
    @Override
    public boolean isOnHold() {
        return delegate.isOnHold();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# isOtherParticipantOnHold()
     */
    @Override
    public boolean isOtherParticipantOnHold() {
        return delegate.isOtherParticipantOnHold();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isReceivingVideo()
     */
    @Override
    public boolean isReceivingVideo() {
        return delegate.isReceivingVideo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isSendingVideo()
     */
    @Override
    public boolean isSendingVideo() {
        return delegate.isSendingVideo();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#isVideoCall()
     */
    @Override
    public boolean isVideoCall() {
        return delegate.isVideoCall();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#mute(com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void mute(KandyCallResponseListener actionCallback) {
        // Reports MUTE after the delegate acts, whatever the outcome reported later to the
        // callback.
        delegate.mute(actionCallback);
        AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.MUTE, getReportInfo());
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#sendDTMF(char)
     */
    @Override
    public void sendDTMF(char dtmfCode) {
        // The tone is sent before the report is built; the report adds the tone under "dtmfTone".
        delegate.sendDTMF(dtmfCode);
        final JSONObject reportInfo = getReportInfo();
        try {
            reportInfo.put("dtmfTone", dtmfCode);
        } catch (final JSONException e) {
            // If the tone cannot be added, the report is still filed without it.
            KandyLog.e(TAG, "DTMF tone could not be added to report object: " + e.getMessage());
        }
        final AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.SEND_DTMF, reportInfo);
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyIncomingCall#sendRingingFeedback(com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void sendRingingFeedback(KandyCallResponseListener callback) {
        ((IKandyIncomingCall) delegate).sendRingingFeedback(callback);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# setLocalVideoView(com.ixroto.kandy.api.services.calls.KandyView)
     */
    @Override
    public void setLocalVideoView(KandyView localVideo) {
        // Pass-through; no report.
        delegate.setLocalVideoView(localVideo);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#setRemoteVideoView (com.ixroto.kandy.api.services.calls.KandyView)
     */
    @Override
    public void setRemoteVideoView(KandyView remoteVideo) {
        delegate.setRemoteVideoView(remoteVideo);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# startVideoSharing(com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void startVideoSharing(KandyCallResponseListener actionCallback) {
        // Reports START_VIDEO once the request has been handed to the delegate.
        delegate.startVideoSharing(actionCallback);
        final AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.START_VIDEO, getReportInfo());
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# stopVideoSharing(com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void stopVideoSharing(KandyCallResponseListener actionCallback) {
        // Reports STOP_VIDEO once the request has been handed to the delegate.
        delegate.stopVideoSharing(actionCallback);
        final AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.STOP_VIDEO, getReportInfo());
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# switchCamera(android.content.Intent, com.ixroto.kandy.api.services.common.KandyResponseListener)
     */
    @Override
    public void switchCamera(Intent mediaData, KandyResponseListener callback) {
        // Camera switches pass through and file no report.
        delegate.switchCamera(mediaData, callback);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#switchCamera(com.ixroto.kandy.api.services.common.KandyCameraInfo, android.hardware.Camera.Size, com.ixroto.kandy.api.services.common.KandyResponseListener)
     */
    @Override
    public void switchCamera(KandyCameraInfo cameraInfo, Camera.Size videoSize, KandyResponseListener callback) {
        delegate.switchCamera(cameraInfo, videoSize, callback);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# takeLocalVideoSnapshot(com.ixroto.mobile.api.services.call.Snapshot.TakeSnapshotCallback)
     */
    @Override
    public void takeLocalVideoSnapshot(Snapshot.TakeSnapshotCallback callback) {
        // Pass-through; no report.
        delegate.takeLocalVideoSnapshot(callback);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall# transfer(java.lang.String, com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void transfer(String record, KandyCallResponseListener actionCallback) {
        // The transfer target is passed to the delegate but is not added to the report.
        delegate.transfer(record, actionCallback);
        final AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.TRANSFER_CALL, getReportInfo());
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#unhold(com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void unhold(KandyCallResponseListener actionCallback) {
        // Reports UNHOLD_CALL after the delegate call.
        delegate.unhold(actionCallback);
        final AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.UNHOLD_CALL, getReportInfo());
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyCall#unmute(com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void unmute(KandyCallResponseListener actionCallback) {
        // Reports UNMUTE after the delegate call.
        delegate.unmute(actionCallback);
        final AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.UNMUTE, getReportInfo());
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /* IKandyIncomingCall delegate methods */
    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyIncomingCall#ignore(com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void ignore(KandyCallResponseListener callback) {
        ((IKandyIncomingCall) delegate).ignore(callback);
        // The cast above throws ClassCastException if the delegate does not implement
        // IKandyIncomingCall, and then no report is filed.
        final AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.IGNORE_CALL, getReportInfo());
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixroto.kandy.api.services.calls.IKandyIncomingCall#reject(com.ixroto.kandy.api.services.calls.KandyCallResponseListener)
     */
    @Override
    public void reject(KandyCallResponseListener callback) {
        ((IKandyIncomingCall) delegate).reject(callback);
        // Same cast rule as ignore; REJECT_CALL is reported only after the delegate returns.
        final AnalyticsReport analyticsReport = new AnalyticsReport(ReportType.CALL,
                ClientAction.REJECT_CALL, getReportInfo());
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(analyticsReport);
    }
}
