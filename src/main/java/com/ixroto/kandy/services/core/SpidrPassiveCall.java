/*
 * Models a call whose signalling is handed to CallCoreService and CallCoreServices, while its
 * media methods are empty and its media queries report false or null. Outgoing calls are built
 * from caller, callee and VoIP options, can receive PSTN options through setPstnCallOptions, and
 * are started by establish, which chooses the core creation method by callType. Incoming calls are
 * built from the incoming message, whose UUID is kept for the call-forward query in accept. Reject
 * success, ignore and hangup end the call through handleCallTermination, while a failed establish
 * sets the reason and asks CallCoreService to dispose of the call directly.
 */
package com.ixroto.kandy.services.core;

import android.hardware.Camera;

import com.ixroto.kandy.analytics.report.AnalyticsReport;
import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.analytics.report.ReportType;
import com.ixroto.kandy.api.services.calls.IKandyCall;
import com.ixroto.kandy.api.services.calls.KandyCallRTPStatisticsListener;
import com.ixroto.kandy.api.services.calls.KandyCallResponseListener;
import com.ixroto.kandy.api.services.calls.KandyCallState;
import com.ixroto.kandy.api.services.calls.KandyCallTerminationReason;
import com.ixroto.kandy.api.services.calls.KandyOutgingVoipCallOptions;
import com.ixroto.kandy.api.services.calls.KandyOutgoingPSTNCallOptions;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyCameraInfo;
import com.ixroto.kandy.api.services.common.KandyIncomingCallMessage;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;
import com.ixroto.kandy.calls.forward.CallForwardResponseListener;
import com.ixroto.kandy.e.c.a.calls.CallCoreService;
import com.ixroto.kandy.e.c.a.calls.SpidrCall;

/**
 * Passive call that is signalled through the call core services only.
 * Media related operations (video, hold, mute, DTMF, transfer) do nothing.
 */
public final class SpidrPassiveCall extends SpidrCall {

    private static final String TAG = "SpidrPassiveCall";

    /**
     * Set only by the incoming constructor, from the message UUID; for outgoing calls it stays
     * null and accept sends that null with the call id.
     */
    private String callUuid;
    /**
     * The object of KandyPSTNCallOptions which can be set by user. <br/>
     */
    private KandyOutgoingPSTNCallOptions pstnCallOptions;

    /**
     * The object of KandyVoipCallOptions which can be set by user
     */
    private KandyOutgingVoipCallOptions voipCallOptions;

    /**
     * Constructor for outgoing call case
     *
     * @param caller
     * @param callee
     * @param options
     */
    public SpidrPassiveCall(KandyRecord caller, KandyRecord callee,
                            KandyOutgingVoipCallOptions options) {
        // The superclass gets the callee and the VoIP options with null as its second argument,
        // and caller is assigned only after that call returns.
        super(callee, null, options);
        this.caller = caller;
        // Kept for the VOIP branch of establish, which passes these options to
        // createVoipCallAsync.
        voipCallOptions = options;

        KandyLog.d(TAG, "Spidr Passive call created");
    }

    /**
     * Constructor for incoming call case
     *
     * @param incomingCall
     */
    public SpidrPassiveCall(KandyIncomingCallMessage incomingCall) {
        super(incomingCall);

        // Calls toString on the message UUID, so an incoming message without a UUID throws
        // NullPointerException here.
        this.callUuid = incomingCall.getUUID().toString();
        KandyLog.d(TAG, "Spidr Passive call created");
    }

    /**
     * Handles call termination.
     */
    private void handleCallTermination(KandyCallTerminationReason reason) {
        KandyLog.d(TAG, "handleCallTermination: callTerminationReason: " + reason);
        // CallCoreService disposes of the ended call with hangup, which comes back here: an ended
        // call stays ended.
        if (callState == KandyCallState.TERMINATED) {
            return;
        }
        // The reason is stored before the state changes, so observers notified on the next lines
        // can read both.
        terminationReason = reason;
        callState = KandyCallState.TERMINATED;
        // Observers get the TERMINATED state change first, and only then is CallCoreService asked
        // to dispose of the call.
        CallCoreService.getInstance().onCallStateChanged(KandyCallState.TERMINATED, this);
        CallCoreService.getInstance().handleCallTermination(this);
    }

    /**
     * Sets PSTN call options
     *
     * @param pstnCallOptions
     */
    public final void setPstnCallOptions(KandyOutgoingPSTNCallOptions pstnCallOptions) {
        // Read only by the PSTN branch of establish; if this is not called first,
        // createOutCallAsync gets null options.
        this.pstnCallOptions = pstnCallOptions;
    }

    @Override
    public final void accept(boolean isVideoEnabled, final KandyCallResponseListener listener) {
        KandyLog.d(TAG, "accept: isVideoEnabled: " + isVideoEnabled + "\t" + callee);

        // State moves to ANSWERING before the forward query replies, and a failed query leaves it
        // at ANSWERING because nothing here resets it.
        callState = KandyCallState.ANSWERING;

        // Accepting sends a call-forward query with the call id and the stored UUID through the
        // provider module's call service; no media is set up here.
        KandyCore.getInstance().getProviderModule().getCallService().queryCallForward(getCallId(), callUuid, new CallForwardResponseListener() {
            @Override
            public void onRequestFailed(int providerSpecificResponseCode, String providerSpecificResponseText) {
                KandyLog.e(TAG, "onRequestFailed:  " + providerSpecificResponseText);
                if (listener != null) {
                    listener.onRequestFailed(SpidrPassiveCall.this, providerSpecificResponseCode, providerSpecificResponseText);
                }
            }

            @Override
            public void onCallForwardResponse(boolean resp, String response) {
                KandyLog.d(TAG, "accept: onRequestSuccess:  ");
                if (listener != null) {
                    // Success is reported whatever values resp and response carry.
                    listener.onRequestSucceeded(SpidrPassiveCall.this);
                }
            }
        });
    }

    @Override
    public final void establish(final KandyCallResponseListener listener) {
        KandyLog.d(TAG, "establish: ");

        // Wraps the caller's listener so that a failed creation also ends and removes this call
        // before the caller is told.
        final KandyCallResponseListener wrappedListener = new KandyCallResponseListener() {
            @Override
            public void onRequestSucceeded(IKandyCall call) {
                KandyLog.d(TAG, "onRequestSucceeded:  ");
                if (listener != null) {
                    listener.onRequestSucceeded(call);
                }
            }

            @Override
            public void onRequestFailed(final IKandyCall call, final int providerSpecificResponseCode,
                                        final String providerSpecificResponseText) {
                KandyLog.e(TAG, "onRequestFailed:  kandy call establish finished finish call");
                final KandyCallTerminationReason reason = new KandyCallTerminationReason(providerSpecificResponseCode,providerSpecificResponseText);
                //this will terminate the call and delete it
                setTerminationReason(reason);
                // The private handleCallTermination is not used here, so callState is not set to
                // TERMINATED and no onCallStateChanged is sent; only the reason is set before
                // disposal is requested.
                CallCoreService.getInstance().handleCallTermination(SpidrPassiveCall.this);
                if (listener != null) {
                    listener.onRequestFailed(call, providerSpecificResponseCode, providerSpecificResponseText);
                }
            }
        };

        // Only VOIP, SIP_TRUNK and PSTN start a request; any other callType makes no request, and
        // the listener is never called.
        switch (callType) {
            case VOIP:
                CallCoreService.getInstance().createVoipCallAsync(caller, callee, wrappedListener, voipCallOptions);
                break;
            case SIP_TRUNK:
                CallCoreService.getInstance().createSIPTrunkCallAsync(caller, callee, wrappedListener);
                break;
            case PSTN:
                // The PSTN callee is passed as its URI string, together with whatever options
                // setPstnCallOptions stored.
                CallCoreService.getInstance().createOutCallAsync(caller, callee.getUri(), pstnCallOptions, wrappedListener);
                break;
        }
    }

    @Override
    public final void reject(final KandyCallResponseListener listener) {
        KandyLog.d(TAG, "reject: ");

        // Rejection is sent through CallCoreServices, while every other core request in this class
        // goes to CallCoreService.
        CallCoreServices.getInstance().rejectKandyCall(this, new KandyCallResponseListener() {

            @Override
            public void onRequestSucceeded(IKandyCall call) {
                KandyLog.d(TAG, "onRequestSucceeded:  ");
                // A successful reject ends the call with code 9902, and an analytics report is
                // filed before termination runs.
                final KandyCallTerminationReason reason = new KandyCallTerminationReason(9902, "Rejected by local user");
                final AnalyticsReport report = new AnalyticsReport(ReportType.CALL, ClientAction.REJECT_CALL_SUCCESS);
                KandyServices.getRuntimeServices().addReport(report);

                //this will terminate the call and delete it
                handleCallTermination(reason);
                if (listener != null) {
                    listener.onRequestSucceeded(SpidrPassiveCall.this);
                }
            }

            @Override
            public void onRequestFailed(IKandyCall call, int providerSpecificResponseCode, String providerSpecificResponseText) {
                // A failed reject files a failure report and forwards the error, but does not
                // change the call state.
                final AnalyticsReport report = new AnalyticsReport(ReportType.CALL, ClientAction.REJECT_CALL_FAIL);
                KandyServices.getRuntimeServices().addReport(report);
                KandyLog.e(TAG, "onRequestFailed:  responseCode: " +
                        providerSpecificResponseCode + " error: " + providerSpecificResponseText);
                if (listener != null) {
                    listener.onRequestFailed(SpidrPassiveCall.this, providerSpecificResponseCode, providerSpecificResponseText);
                }
            }
        });
    }

    @Override
    public final void ignore(final KandyCallResponseListener listener) {
        KandyLog.d(TAG, "ignore:  ");
        // Ignoring makes no network request; it ends the call locally with code 9901 and reports
        // success at once.
        final KandyCallTerminationReason reason = new KandyCallTerminationReason(9901, "Ended by local user");
        handleCallTermination(reason);

        if (listener != null) {
            listener.onRequestSucceeded(this);
        }
    }

    @Override
    public final void hangup(final KandyCallResponseListener listener) {
        KandyLog.d(TAG, "hangup:  ");
        final KandyCallTerminationReason reason = new KandyCallTerminationReason(9901, "Reason not provided");
        // hangup uses the same code as ignore but a different text; if the call has already ended,
        // the guard in handleCallTermination returns early, but the listener still gets success.
        handleCallTermination(reason);
        if (listener != null) {
            listener.onRequestSucceeded(this);
        }
    }

    /**
     * The media control methods that follow have empty bodies, so any listener passed to them is
     * never called.
     */
    @Override
    public void startVideoSharing(KandyCallResponseListener listener) {
    }

    @Override
    public void stopVideoSharing(KandyCallResponseListener listener) {
    }

    @Override
    public void switchCamera(KandyCameraInfo cameraInfo, Camera.Size size, KandyResponseListener responseListener) {
    }

    @Override
    public void transfer(String to, KandyCallResponseListener listener) {
    }

    @Override
    public void hold(KandyCallResponseListener listener) {
    }

    @Override
    public void unhold(KandyCallResponseListener listener) {
    }

    @Override
    public void sendDTMF(char tone) {
    }

    @Override
    public void unmute(KandyCallResponseListener listener) {
    }

    @Override
    public void mute(KandyCallResponseListener listener) {
    }

    @Override
    public void getRTPStatistics(KandyCallRTPStatisticsListener listener) {
    }

    @Override
    public boolean isReceivingVideo() {
        // Media queries return fixed values, since this call never carries media.
        return false;
    }

    @Override
    public boolean isSendingVideo() {
        return false;
    }

    @Override
    public boolean isOnHold() {
        return false;
    }

    @Override
    public boolean isOtherParticipantOnHold() {
        return false;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public boolean canReceiveVideo() {
        return false;
    }

    @Override
    public KandyCameraInfo getCameraForVideo() {
        // No camera is tied to this call, so callers must handle a null result.
        return null;
    }
}
