/*
 * Adapts one lower-level call object, either outgoing or incoming, to the Kandy call API, and also
 * receives that object's callbacks as its CallApplicationListener. Each request method, such as
 * hold, mute, transfer or accept, stores the caller's listener in a field for that operation and
 * forwards the request to the call interface. The matching succeed or fail callback then notifies
 * that listener once and clears the field. The incoming constructor reads custom SIP headers to
 * pick up a DID value or a conference flag. Video views and RTP statistics are held in shared
 * state that later calls apply or update in place.
 */
package com.ixroto.kandy.e.c.a.calls;

import android.content.Intent;
import android.hardware.Camera;

import com.ixroto.kandy.analytics.TimeUtils;
import com.ixroto.kandy.analytics.report.AnalyticsReport;
import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.analytics.report.ReportType;
import com.ixroto.kandy.api.services.calls.IKandyCall;
import com.ixroto.kandy.api.services.calls.KandyCallRTPStatisticsListener;
import com.ixroto.kandy.api.services.calls.KandyCallResponseListener;
import com.ixroto.kandy.api.services.calls.KandyCallState;
import com.ixroto.kandy.api.services.calls.KandyOutgingVoipCallOptions;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyVideoViewType;
import com.ixroto.kandy.api.services.calls.KandyView;
import com.ixroto.kandy.api.services.calls.statistics.IKandyCallStatistics;
import com.ixroto.kandy.api.services.calls.statistics.KandyCallStatistics;
import com.ixroto.kandy.api.services.common.KandyCameraInfo;
import com.ixroto.kandy.api.services.common.KandyDidInInfo;
import com.ixroto.kandy.api.services.common.KandyIncomingCallMessage;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;
import com.ixroto.kandy.call.impl.BaseCall;
import com.ixroto.kandy.core.modules.calls.model.CallParticipants;
import com.ixroto.mobile.api.services.call.CallApplicationListener;
import com.ixroto.mobile.api.services.call.CallInterface;
import com.ixroto.mobile.api.services.call.IncomingCallInterface;
import com.ixroto.mobile.api.services.call.OutgoingCallInterface;
import com.ixroto.mobile.api.services.call.ProcessListener;
import com.ixroto.mobile.api.services.call.RTPStatisticsHandler;
import com.ixroto.mobile.api.services.call.Snapshot;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.api.utilities.VideoViewType;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.CallStatistic;
import com.ixroto.mobile.impl.services.call.MediaAttributes;

import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class that wraps {@link CallInterface}, {@link IncomingCallInterface}, {@link OutgoingCallInterface}
 *
 */
public class SpidrCall extends BaseCall implements CallApplicationListener {

    private static final String TAG = "SpidrCall";

    /**
     * The interface every shared operation goes through. It points to the same object as
     * outgoingCallInterface or incomingCallInterface, and it stays null for a call built from a
     * KandyIncomingCallMessage.
     */
    private CallInterface callInterface;
    /**
     * Set only by the outgoing constructors; establish fails with code 2003 when it is null.
     */
    private OutgoingCallInterface outgoingCallInterface;
    /**
     * Set only by the incoming-interface constructor. ignore, accept, reject and
     * getCustomSIPHeaders dereference it without a null check, so they need a call built that way.
     */
    private IncomingCallInterface incomingCallInterface;
    /**
     * Waits for acceptCallSucceed or acceptCallFailed, which notify it once and then clear it.
     */
    private KandyCallResponseListener acceptListener;
    /** The parties of the call. */
    private int participantCount;
    /**
     * Each pending listener below holds one in-flight request. A second request of the same kind
     * before the callback arrives overwrites the field, so only the latest listener is notified.
     */
    private KandyCallResponseListener holdListener;
    private KandyCallResponseListener unHoldListener;
    private KandyCallResponseListener muteListener;
    private KandyCallResponseListener unMuteListener;
    private KandyCallResponseListener videoStartListener;
    private KandyCallResponseListener videoStopListener;
    private KandyCallResponseListener transferListener;
    private KandyCallResponseListener establishListener;
    private KandyCallResponseListener ringingFeedbackListener;
    /**
     * Null until the first non-null RTP report arrives through getRTPStatistics. After that it is
     * updated in place, and getQualityCallStatistics returns it.
     */
    private KandyCallStatistics qualityCallStatistics;

    /**
     * Constructs an new instance of {@link SpidrCall}
     *
     * @param caller Caller kandy record.
     * @param outgoingCallInterface Instance of outgoing callInterface.
     * @param startWithVideo If {@link KandyOutgingVoipCallOptions#START_CALL_WITH_VIDEO} then call should start with video from this client.
     */
    public SpidrCall(KandyRecord caller, OutgoingCallInterface outgoingCallInterface,
                     KandyOutgingVoipCallOptions startWithVideo) {
        // The base class sets up the caller record before any field of this class is assigned.
        init(caller);
        // Both fields receive the same object, so shared operations and establish act on one call.
        this.callInterface = outgoingCallInterface;
        this.outgoingCallInterface = outgoingCallInterface;
        // Only the START_CALL_WITH_VIDEO option turns this on, and only AUDIO_ONLY_CALL turns on
        // the next flag. Any other option, or null, leaves both false, and establish then places a
        // call without video.
        this.startedWithVideo = KandyOutgingVoipCallOptions.START_CALL_WITH_VIDEO.equals(startWithVideo);
        this.audioOnlyCall = KandyOutgingVoipCallOptions.AUDIO_ONLY_CALL.equals(startWithVideo);
        this.qualityCallStatistics = null;
    }

    public SpidrCall(KandyRecord caller, KandyRecord callee, OutgoingCallInterface outgoingCallInterface,
                     KandyOutgingVoipCallOptions startWithVideo) {
        // Delegates to the constructor above, then records the callee. The video-sharing callbacks
        // and hasSameRemoteRecord need that record.
        this(caller, outgoingCallInterface, startWithVideo);
        this.remoteRecord = callee;
    }

    /**
     * Constructs an new instance of {@link SpidrCall}
     *
     * @param caller Caller kandy record.
     * @param incomingCallInterface Instance of incoming callInterface.
     */
    public SpidrCall(KandyRecord caller, IncomingCallInterface incomingCallInterface) {
        init(caller);
        this.callInterface = incomingCallInterface;
        this.incomingCallInterface = incomingCallInterface;
        // An incoming call takes its id from the interface at once. Its state starts at RINGING
        // because it has already arrived.
        this.setCallId(incomingCallInterface.getCallId());
        this.incomingCall = true;
        this.participantCount = CallParticipants.DEFAULT;
        this.callState = KandyCallState.RINGING;
        this.qualityCallStatistics = null;
        this.setTypeByCallee(caller, false);

        // The headers are logged one by one, and then only the x-nt-service header is looked at.
        Map<String, String> customSIPHeaders = incomingCallInterface.getCustomSIPHeaders();
        if (customSIPHeaders != null) {
            for (Map.Entry<String, String> entry : customSIPHeaders.entrySet()) {
                KandyLog.d(TAG, "incomingCall: custom SIP Header: " + entry.getKey() + ", " + entry.getValue());
            }
            String conversation = customSIPHeaders.get("x-nt-service");
            if (conversation != null) {
                KandyLog.d(TAG, "incomingCall: conversation: " + conversation);
                // A header containing didindata is checked for a DID value first. Otherwise a
                // header containing mpv marks the call as a conference, and the two cases never
                // apply together.
                if (conversation.contains("didindata")) {
                    // The pattern matches the key, an equals sign and a brace, then lazily runs up
                    // to the first closing brace. For example, with the text
                    // didindata={"did":"555"} the match is the whole text, and substring(10)
                    // removes the ten characters didindata= to leave {"did":"555"}.
                    String didinhearder = "didindata+\\=\\{(.*?)\\}";

                    Pattern p = Pattern.compile(didinhearder);
                    Matcher m = p.matcher(conversation);

                    if (m.find()) {
                        String s = m.group();
                        String didHeader = s.substring(10);
                        try {
                            KandyLog.d(TAG, "parseResponse:  " + didHeader);
                            KandyDidInInfo kandyCDRInfo = new KandyDidInInfo();
                            // When the JSON is malformed, only a stack trace is printed and didIn
                            // keeps its previous value, so construction still succeeds.
                            kandyCDRInfo.initFromJson(new JSONObject(didHeader));
                            this.didIn = kandyCDRInfo.getDid();
                            KandyLog.d(TAG, "incomingCall: didIn: " + kandyCDRInfo.getDid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (conversation.contains("mpv")) {
                    this.conferenceCall = true;
                }
            }
        }
    }

    /**
     * Builds a call from a signalling message alone, with no call interface. Methods that check
     * callInterface for null log or fail here, and the ones that don't check it throw.
     */
    public SpidrCall(KandyIncomingCallMessage kandyIncomingCallMessage) {
        KandyRecord caller = kandyIncomingCallMessage.getSource();
        init(caller);
        this.setCallId(kandyIncomingCallMessage.getCallId());
        this.startedWithVideo = kandyIncomingCallMessage.isVideo();
        this.incomingCall = true;
        this.qualityCallStatistics = null;
        // The type is chosen from the message's PSTN flag rather than from the header parsing that
        // the other incoming constructor does.
        this.setTypeByCallee(callee, kandyIncomingCallMessage.isPSTN());
    }

    /**
     * Fails at once with code 2003 when no outgoing interface exists. For a video call it also
     * checks both video views, and it returns early only when a listener was given to be told. The
     * listener is stored before the call is placed, so establishCallSucceeded and
     * establishCallFailed can report to it.
     */
    @Override
    public void establish(KandyCallResponseListener listener) {
        KandyLog.d(TAG, "establish:  callId: " + (outgoingCallInterface != null ? outgoingCallInterface.getCallId() : null));
        if (outgoingCallInterface == null) {
            KandyLog.e(TAG, "establish:  invalid OutgoingCallInterface");
            if (listener != null) {
                listener.onRequestFailed(this, 2003, " invalid OutgoingCallInterface");
            }
            return;
        }

        if (this.startedWithVideo) {
            if ((this.localVideoView == null)) {
                KandyLog.e(TAG, "establish:  invalid localVideoView");
                if (listener != null) {
                    listener.onRequestFailed(this, 2003, " invalid localVideoView");
                    return;
                }
            }

            if ((this.remoteVideoView == null)) {
                KandyLog.e(TAG, "establish:  invalid remoteVideoView");
                if (listener != null) {
                    listener.onRequestFailed(this, 2003, " invalid remoteVideoView");
                    return;
                }
            }
        }

        this.establishListener = listener;
        // Views that were set earlier are applied again just before establishing, because
        // setLocalVideoView and setRemoteVideoView may have run before the interface had a view.
        if (this.localVideoView != null) {
            outgoingCallInterface.setLocalVideoView(localVideoView);
        }

        if (this.remoteVideoView != null) {
            outgoingCallInterface.setRemoteVideoView(remoteVideoView);
        }
        // The audio-only option takes priority. Otherwise startedWithVideo decides whether video
        // is offered from the start.
        if (audioOnlyCall) {
            outgoingCallInterface.establishAudioCall();
        } else {
            outgoingCallInterface.establishCall(this.startedWithVideo);
        }
    }

    @Override
    public void incomingCall(IncomingCallInterface incomingCallInterface) {
        /* Do nothing */
    }

    @Override
    public void establishCallSucceeded(OutgoingCallInterface outgoingCallInterface) {
        if (establishListener != null) {
            establishListener.onRequestSucceeded(this);
            establishListener = null;
        }

    }

    @Override
    public void establishCallFailed(OutgoingCallInterface outgoingCallInterface, MobileError error) {
        if (establishListener != null) {
            establishListener.onRequestFailed(this, error.getErrorCode(), error.getErrorMessage());
            establishListener = null;
        }
    }

    @Override
    public IKandyCallStatistics getQualityCallStatistics() {
        return qualityCallStatistics;
    }

    /**
     * Each call sends a fresh handler. A null report array is only logged. When no listener is
     * given, reports are dropped and the statistics are not updated.
     */
    @Override
    public void getRTPStatistics(final KandyCallRTPStatisticsListener listener) {
        if (callInterface != null) {
            KandyLog.d(TAG, "getRTPStatistics: on thread: " + Thread.currentThread().getName() + " thread id: " + Thread.currentThread().getId());
            RTPStatisticsHandler rtpStatisticsHandler = new RTPStatisticsHandler() {
                @Override
                public void onReportReceived(CallStatistic[] callStatistics) {
                    KandyLog.d(TAG, "getRTPStatistics:onReportReceived: on thread: " + Thread.currentThread().getName() + " thread id: " + Thread.currentThread().getId());
                    if (callStatistics == null)
                        KandyLog.w(TAG, "onReportReceived:  callStatistics is null");
                    else {
                        if (listener != null) {
                            // The first report creates the statistics object and later reports
                            // update the same instance. The listener always receives that one
                            // shared object.
                            if (qualityCallStatistics == null) {
                                qualityCallStatistics = KandyCallStatistics.init(callStatistics);
                            } else {
                                qualityCallStatistics.update(callStatistics);
                            }
                            listener.onKandyCallRTPStatisticsReceived(qualityCallStatistics);
                        }
                    }
                }
            };
            callInterface.getRTPStatistics(rtpStatisticsHandler);
        } else
            KandyLog.d(TAG, "getRTPStatistics: mSpidrCall is null");

    }

    /**
     * Reports success right after the ignore request is sent, without waiting for ignoreSucceed or
     * ignoreFailed, which only log.
     */
    @Override
    public void ignore(KandyCallResponseListener listener) {
        KandyLog.d(TAG, "ignore: callId: " + incomingCallInterface.getCallId());
        incomingCallInterface.ignoreCall();
        if (listener != null) {
            listener.onRequestSucceeded(this);
        }
    }

    @Override
    public void ignoreSucceed(IncomingCallInterface callInterface) {
        KandyLog.d(TAG, "ignoreSucceed:  ");
    }

    @Override
    public void ignoreFailed(IncomingCallInterface callInterface, MobileError error) {
        KandyLog.d(TAG, "ignoreFailed:  " + error.getErrorMessage());
    }

    /**
     * Pushes the views held by the base class into the interface before accepting, and these views
     * may be null for an audio answer. The result arrives through acceptCallSucceed or
     * acceptCallFailed.
     */
    @Override
    public void accept(boolean withVideo, KandyCallResponseListener listener) {
        KandyLog.d(TAG, "accept: isVideoEnabled: " + withVideo
                + " callId: " + incomingCallInterface.getCallId());
        acceptListener = listener;
        callInterface.setLocalVideoView(localVideoView);
        callInterface.setRemoteVideoView(remoteVideoView);

        incomingCallInterface.acceptCall(withVideo);
    }

    /**
     * Returns false rather than throwing when there is no interface or no media attributes yet.
     */
    @Override
    public boolean isReceivingVideo() {
        boolean result = false;
        if (callInterface == null || callInterface.getMediaAttributes() == null) {
            KandyLog.w(TAG, "isReceivingVideo:  mSpidrCall == null OR mSpidrCall.getMediaState() == null");
        } else {
            result = callInterface.getMediaAttributes().getRemoteVideo();
        }
        return result;
    }

    @Override
    public boolean isSendingVideo() {
        boolean result = false;
        if (callInterface == null || callInterface.getMediaAttributes() == null) {
            KandyLog.w(TAG, "isSendingVideo:  mSpidrCall == null OR mSpidrCall.getMediaState() == null");
        } else {
            result = callInterface.getMediaAttributes().getLocalVideo();
        }
        return result;
    }

    @Override
    public boolean canReceiveVideo() {
        return callInterface.canReceiveVideo();
    }

    /**
     * Double hold counts as held on both sides, so isOnHold and this method are both true in the
     * ON_DOUBLE_HOLD state.
     */
    @Override
    public boolean isOtherParticipantOnHold() {
        return CallState.Type.REMOTELY_HELD.equals(callInterface.getCallState().getType()) || CallState.Type.ON_DOUBLE_HOLD.equals(callInterface.getCallState().getType());
    }

    @Override
    public boolean isOnHold() {
        return CallState.Type.ON_HOLD.equals(callInterface.getCallState().getType()) || CallState.Type.ON_DOUBLE_HOLD.equals(callInterface.getCallState().getType());
    }

    @Override
    public boolean isMute() {
        return callInterface.isMute();
    }

    /**
     * All five conditions must hold: incoming, a duration under 1, a TERMINATED state, and a
     * termination status code other than 9904 and 9902. For example, an incoming call that ends
     * with a zero duration and status code 9904 is not counted as missed.
     */
    @Override
    public boolean isMissedCall() {
        return isIncomingCall() && getDuration() < 1 && getCallState() == KandyCallState.TERMINATED && getTerminationReason().getStatusCode() != 9904 && getTerminationReason().getStatusCode() != 9902;
    }

    @Override
    public void acceptCallFailed(IncomingCallInterface incomingCallInterface, MobileError error) {
        KandyLog.d(TAG, "acceptCallFailed:  ");
        if (acceptListener != null) {
            acceptListener.onRequestFailed(this, error.getErrorCode(), error.getErrorMessage());
            acceptListener = null;
        }
    }

    @Override
    public void acceptCallSucceed(IncomingCallInterface callInterface) {
        KandyLog.d(TAG, "acceptCallSucceed:  ");
        if (acceptListener != null) {
            acceptListener.onRequestSucceeded(this);
            acceptListener = null;
        }
    }

    /**
     * A call without an incoming interface fails at once with code 0, and in that branch the
     * listener must be non-null. Otherwise the listener waits for ringingFeedbackSucceeded or
     * ringingFeedbackFailed.
     */
    @Override
    public void sendRingingFeedback(KandyCallResponseListener listener) {
        if (null == incomingCallInterface) {
            KandyLog.d(TAG, "No need to Send Ringing Feedback for Spidr Passive Call");
            listener.onRequestFailed(this, 0, " no need to Send Ringing Feedback");
        } else {
            KandyLog.d(TAG, "Sending Ringing Feedback for call : callId: " + incomingCallInterface.getCallId());
            this.ringingFeedbackListener = listener;
            incomingCallInterface.sendRingingFeedback();
        }
    }

    @Override
    public KandyCameraInfo getCameraForVideo() {
        KandyLog.d(TAG, "getCameraForVideo: ");
        // The Android camera facing constant is mapped to the Kandy value, and any other value
        // falls back to FACING_FRONT.
        int result = callInterface.getActiveCamera();
        if (result == Camera.CameraInfo.CAMERA_FACING_BACK) return KandyCameraInfo.FACING_BACK;
        if (result == Camera.CameraInfo.CAMERA_FACING_FRONT) return KandyCameraInfo.FACING_FRONT;
        return KandyCameraInfo.FACING_FRONT;
    }

    @Override
    public KandyVideoViewType getVideoViewOnFront() {
        KandyLog.d(TAG, "getVideoViewOnFront");
        // With no interface this returns LOCAL, and any front view other than LOCAL is reported as
        // REMOTE.
        return callInterface != null ? (callInterface.getVideoViewOnFront() == VideoViewType.LOCAL ? KandyVideoViewType.LOCAL : KandyVideoViewType.REMOTE) : KandyVideoViewType.LOCAL;
    }

    /**
     * The hold, unhold, mute, unmute and transfer methods all dereference callInterface without a
     * null check. Their outcome arrives only through the matching succeed or fail callback below.
     */
    @Override
    public void hold(KandyCallResponseListener listener) {
        KandyLog.d(TAG, "hold: callId: " + callInterface.getCallId());
        holdListener = listener;
        callInterface.holdCall();
    }

    @Override
    public void holdCallSucceed(CallInterface callInterface) {
        if (holdListener != null) {
            holdListener.onRequestSucceeded(this);
            holdListener = null;
        }
    }

    @Override
    public void holdCallFailed(CallInterface callInterface, MobileError error) {
        if (holdListener != null) {
            holdListener.onRequestFailed(this, error.getErrorCode(), error.getErrorMessage());
            holdListener = null;
        }
    }

    @Override
    public void unhold(KandyCallResponseListener listener) {
        KandyLog.d(TAG, "unHold: callId: " + callInterface.getCallId());
        unHoldListener = listener;
        callInterface.unHoldCall();
    }

    @Override
    public void unHoldCallSucceed(CallInterface callInterface) {
        if (unHoldListener != null) {
            unHoldListener.onRequestSucceeded(this);
            unHoldListener = null;
        }
    }

    @Override
    public void unHoldCallFailed(CallInterface callInterface, MobileError error) {
        if (unHoldListener != null) {
            unHoldListener.onRequestFailed(this, error.getErrorCode(), error.getErrorMessage());
            unHoldListener = null;
        }
    }

    @Override
    public void muteCallSucceed(CallInterface callInterface) {
        if (muteListener != null) {
            muteListener.onRequestSucceeded(this);
            muteListener = null;
        }
    }

    @Override
    public void muteCallFailed(CallInterface callInterface, MobileError error) {
        if (muteListener != null) {
            muteListener.onRequestFailed(this, error.getErrorCode(), error.getErrorMessage());
            muteListener = null;
        }
    }

    @Override
    public void mute(KandyCallResponseListener listener) {
        KandyLog.d(TAG, "mute: callId: " + callInterface.getCallId());
        muteListener = listener;
        callInterface.mute();
    }

    @Override
    public void unMuteCallSucceed(CallInterface callInterface) {
        if (unMuteListener != null) {
            unMuteListener.onRequestSucceeded(this);
            unMuteListener = null;
        }
    }

    @Override
    public void unMuteCallFailed(CallInterface callInterface, MobileError error) {
        if (unMuteListener != null) {
            unMuteListener.onRequestFailed(this, error.getErrorCode(), error.getErrorMessage());
            unMuteListener = null;
        }
    }

    @Override
    public void unmute(KandyCallResponseListener listener) {
        KandyLog.d(TAG, "unmute: callId: " + callInterface.getCallId());
        unMuteListener = listener;
        callInterface.unMute();
    }

    /**
     * Join results are not passed on, because no listener is kept for them.
     */
    @Override
    public void joinSucceeded(CallInterface callInterface) {
        /* Unsupported */
    }

    @Override
    public void joinFailed(CallInterface callInterface, MobileError error) {
        /* Unsupported */
    }

    @Override
    public void transfer(String destination, KandyCallResponseListener listener) {
        KandyLog.d(TAG, "transefer: callId: " + callInterface.getCallId());
        transferListener = listener;
        callInterface.transferCall(destination);
    }

    @Override
    public void transferCallSucceed(CallInterface callInterface) {
        if (transferListener != null) {
            transferListener.onRequestSucceeded(this);
            transferListener = null;
        }
    }

    @Override
    public void transferCallFailed(CallInterface callInterface, MobileError error) {
        if (transferListener != null) {
            transferListener.onRequestFailed(this, error.getErrorCode(), error.getErrorMessage());
            transferListener = null;
        }
    }

    /**
     * With no interface this fails with code 2003. Otherwise the timing is recorded before
     * endCall, so the activity record reflects the moment of hangup and not the later
     * endCallSucceeded callback.
     */
    @Override
    public void hangup(KandyCallResponseListener listener) {
        KandyLog.d(TAG, "hangup: callId: " + (callInterface != null ? callInterface.getCallId() : null));
        if (callInterface == null) {
            KandyLog.e(TAG, "establish:  invalid CallInterface");
            if (listener != null) {
                listener.onRequestFailed(this, 2003, " invalid CallInterface");
            }
            return;
        }
        try {

            // Timing is recorded only when the call started and has not yet ended, so a repeated
            // hangup keeps the first end time. For example, a start at 1000 ms and a hangup at
            // 6000 ms give a duration of 5000.
            if (startTime != null && endTime == null) {
                setEndTime(new Date(System.currentTimeMillis()));
                setDuration(endTime.getTime() - startTime.getTime());
                setDurationString(TimeUtils.getRelativeTime(startTime.getTime()));
                createActivityRecord();
            }
            // endCall can throw MobileException. The listener then gets code 10501 and a null call
            // instead of this object.
            callInterface.endCall();
            if (listener != null) {
                listener.onRequestSucceeded(this);
            }
        } catch (MobileException mEx) {
            KandyLog.e(TAG, "hangup:  " + mEx.getLocalizedMessage(), mEx);
            if (listener != null) {
                listener.onRequestFailed(null, 10501, mEx.getLocalizedMessage());
            }
        }

    }

    @Override
    public void sendDTMF(char tone) {
        KandyLog.d(TAG, "sendDTMF: tone: " + tone);
        callInterface.sendDTMF(tone);
    }

    /**
     * The listener is answered later by videoStartSucceed or videoStartFailed.
     */
    @Override
    public void startVideoSharing(KandyCallResponseListener listener) {
        KandyLog.d(TAG, "startVideoSharing: callId: " + callInterface.getCallId());
        videoStartListener = listener;
        callInterface.videoStart();
    }

    @Override
    public void stopVideoSharing(KandyCallResponseListener listener) {
        KandyLog.d(TAG, "stopVideoSharing: callId: " + callInterface.getCallId());
        videoStopListener = listener;
        callInterface.videoStop();
    }

    /**
     * remoteRecord is dereferenced before the listener check, so the call must have a remote
     * record. The listener receives the call that the call service finds by the remote URI, not
     * necessarily this object.
     */
    @Override
    public void videoStartSucceed(CallInterface callInterface) {
        String contact = this.remoteRecord.getUri();
        if (videoStartListener != null) {
            IKandyCall kandyCall = KandyCore.getInstance().getProviderModule().getCallService().getCall(contact);
            videoStartListener.onRequestSucceeded(kandyCall);
            videoStartListener = null;
        }

    }

    @Override
    public void videoStartFailed(CallInterface callInterface, MobileError error) {
        String contact = this.remoteRecord.getUri();
        if (videoStartListener != null) {
            IKandyCall kandyCall = KandyCore.getInstance().getProviderModule().getCallService().getCall(contact);
            videoStartListener.onRequestFailed(kandyCall, error.getErrorCode(), error.getErrorMessage());
            videoStartListener = null;
        }
    }

    @Override
    public void videoStopSucceed(CallInterface callInterface) {
        String contact = this.remoteRecord.getUri();
        if (videoStopListener != null) {
            IKandyCall kandyCall = KandyCore.getInstance().getProviderModule().getCallService().getCall(contact);
            videoStopListener.onRequestSucceeded(kandyCall);
            videoStopListener = null;
        }
    }

    @Override
    public void videoStopFailed(CallInterface callInterface, MobileError error) {
        String contact = this.remoteRecord.getUri();
        if (videoStopListener != null) {
            IKandyCall kandyCall = KandyCore.getInstance().getProviderModule().getCallService().getCall(contact);
            videoStopListener.onRequestFailed(kandyCall, error.getErrorCode(), error.getErrorMessage());
            videoStopListener = null;
        }
    }

    /**
     * State and media changes are not passed on from here, so the state of this object is not
     * updated by these callbacks.
     */
    @Override
    public void callStatusChanged(CallInterface callInterface, final CallState state) {
      /* Not used */
    }

    @Override
    public void mediaAttributesChanged(CallInterface callInterface, MediaAttributes mediaAttributes) {
      /* Not used */
    }

    @Override
    public void callAdditionalInfoChanged(CallInterface callInterface, Map<String, String> map) {
      /* Not used */
    }

    @Override
    public void notifyCallProgressChange(CallInterface callInterface) {
      /* Not used */
    }

    @Override
    public void errorReceived(CallInterface callInterface, MobileError error) {
        KandyLog.d(TAG, "errorReceived: callInterface: " + callInterface + " error: " + error);
    }

    @Override
    public void errorReceived(MobileError error) {
        KandyLog.d(TAG, "errorReceived: error: " + error);
    }

    @Override
    public void endCallSucceeded(CallInterface callInterface) {
        KandyLog.d(TAG, "endCallSucceeded:  ");
    }

    @Override
    public void endCallFailed(CallInterface callInterface, MobileError error) {
        KandyLog.e(TAG, "endCallFailed:  " + error.getErrorMessage());
    }

    /**
     * Storing the view in the base class lets establish or accept apply it later when no interface
     * exists yet. When an interface exists, the view is applied at once.
     */
    @Override
    public void setLocalVideoView(KandyView videoView) {
        super.setLocalVideoView(videoView);
        KandyLog.d(TAG, "setLocalVideoView: localVideoView: " + videoView);
        if (callInterface != null) {
            callInterface.setLocalVideoView(videoView);
        }
    }

    @Override
    public void setRemoteVideoView(KandyView videoView) {
        super.setRemoteVideoView(videoView);
        KandyLog.d(TAG, "setRemoteVideoView: remoteVideoView: " + videoView);
        if (callInterface != null) {
            callInterface.setRemoteVideoView(videoView);
        }
    }

    /**
     * When there is no interface, nothing happens and the listener is never called. Otherwise the
     * camera value and frame size are passed on, and the ProcessListener result is relayed.
     */
    @Override
    public void switchCamera(KandyCameraInfo camera, Camera.Size videoFrameSize, final KandyResponseListener listener) {
        KandyLog.d(TAG, "switchCamera: camera: " + camera + " size: " + videoFrameSize);
        if (callInterface != null) {
            callInterface.setCaptureDevice(camera.toValue(), videoFrameSize, new ProcessListener() {
                @Override
                public void onSuccess() {
                    KandyLog.d(TAG, "onSuccess: ");
                    if (listener != null) {
                        listener.onRequestSucceded();
                    }
                }

                @Override
                public void onFailed(MobileError error) {
                    KandyLog.e(TAG, "onFailed: error: " + error);
                    if (listener != null) {
                        listener.onRequestFailed(error.getErrorCode(), error.getErrorMessage());
                    }
                }
            });
        }

    }

    /**
     * Uses the media projection permission result as the capture source instead of a camera, with
     * the same relaying and the same silent no-op when there is no interface.
     */
    @Override
    public void switchCamera(Intent mediaProjectionPermissionResultData, final KandyResponseListener listener) {
        KandyLog.d(TAG, "switchCamera: mediaProjectionPermissionResultData: " + mediaProjectionPermissionResultData);
        if (callInterface != null) {
            callInterface.setCaptureDevice(mediaProjectionPermissionResultData, new ProcessListener() {
                @Override
                public void onSuccess() {
                    KandyLog.d(TAG, "onSuccess: ");
                    if (listener != null) {
                        listener.onRequestSucceded();
                    }
                }

                @Override
                public void onFailed(MobileError error) {
                    KandyLog.e(TAG, "onFailed: error: " + error);
                    if (listener != null) {
                        listener.onRequestFailed(error.getErrorCode(), error.getErrorMessage());
                    }
                }
            });
        }

    }

    /**
     * The arguments are passed through as height, then width.
     */
    @Override
    public void changeVideoResolution(int height, int width) {
        KandyLog.d(TAG, "changeVideoResolution: changing current resolution to: " + height + "x" + width);
        if (callInterface != null) {
            callInterface.changeVideoResolution(height, width);
        }
    }

    @Override
    public void takeLocalVideoSnapshot(final Snapshot.TakeSnapshotCallback snapshotCallback) {
        KandyLog.d(TAG, "takeLocalVideoSnapshot: ");
        if (callInterface != null) {
            callInterface.takeLocalVideoSnapshot(snapshotCallback);
        }
    }

    @Override
    public void bringVideoViewToFront(KandyVideoViewType videoViewType) {
        KandyLog.d(TAG, "bringVideoViewToFront: viewType: " + videoViewType);
        // Any value other than LOCAL, null included, selects the remote view.
        final VideoViewType type = videoViewType == KandyVideoViewType.LOCAL ? VideoViewType.LOCAL : VideoViewType.REMOTE;
        if (callInterface != null) {
            callInterface.bringVideoViewToFront(type);
        }
    }

    @Override
    public Map<String, String> getCustomSIPHeaders() {
        return incomingCallInterface.getCustomSIPHeaders();
    }

    /**
     * Compares URIs by exact string equality, so a null uri gives false, but remoteRecord itself
     * must be set.
     */
    @Override
    public boolean hasSameRemoteRecord(String uri) {
        return this.remoteRecord.getUri().equals(uri);
    }

    @Override
    public void ringingFeedbackSucceeded(IncomingCallInterface incomingCallInterface) {
        KandyLog.d(TAG, "ringingFeedbackSucceeded");
        if (this.ringingFeedbackListener != null) {
            this.ringingFeedbackListener.onRequestSucceeded(this);
            this.ringingFeedbackListener = null;
        }
    }

    @Override
    public void ringingFeedbackFailed(IncomingCallInterface incomingCallInterface, MobileError error) {
        KandyLog.e(TAG, "ringingFeedbackFailed: " + error.getErrorMessage());
        if (this.ringingFeedbackListener != null) {
            this.ringingFeedbackListener.onRequestFailed(this, error.getErrorCode(), error.getErrorMessage());
            this.ringingFeedbackListener = null;
        }
    }

    @Override
    public void sendCustomParametersSuccess(CallInterface callInterface) {
        /* Not used */
    }

    @Override
    public void sendCustomParametersFail(CallInterface callInterface, MobileError error) {
        /* Not used */
    }

    /**
     * Only records an analytics report of type CALL. The listener given to reject was already told
     * of success.
     */
    @Override
    public void rejectCallSuccedded(IncomingCallInterface incomingCallInterface) {

        AnalyticsReport reportSuccess = new AnalyticsReport(ReportType.CALL, ClientAction.REJECT_CALL_SUCCESS);
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(reportSuccess);
        KandyLog.d(TAG, "rejectCallSuccedded:  ");

    }

    @Override
    public void rejectCallFailed(IncomingCallInterface incomingCallInterface, MobileError error) {

        AnalyticsReport reportFail = new AnalyticsReport(ReportType.CALL, ClientAction.REJECT_CALL_FAIL);
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(reportFail);
        KandyLog.d(TAG, "rejectCallFailed:  " + error.getErrorMessage());

    }

    /**
     * Like ignore, this reports success as soon as the reject request is sent. The real outcome
     * reaches only rejectCallSuccedded or rejectCallFailed, which add the analytics report.
     */
    @Override
    public void reject(KandyCallResponseListener listener) {
        KandyLog.d(TAG, "reject: callId: " + incomingCallInterface.getCallId());
        incomingCallInterface.rejectCall();
        if (listener != null) {
            listener.onRequestSucceeded(this);
        }
    }

    /**
     * Null unless the incoming custom headers held a DID value that parsed as JSON.
     */
    @Override
    public String getDidIn() {
        return didIn;
    }

}
