/*
 * Forwards the call API and call notifications to call services looked up by id from KandyCore on
 * every invocation, and keeps no call state of its own apart from one settings object. Outgoing
 * calls, answering, call lookup and most notifications go to the CALL_CORE provider's call
 * service; SIP connectivity, voice mail and call forwarding go to CALL_FEATURES; GSM disconnects
 * go to GSM_CALLS; listener registration goes to both CALL_FEATURES and CALL_CORE. Notification
 * handlers cast the looked-up service to KandyCallServiceNotificationListener, and getCall and
 * handleAnsweredByAnotherDevice cast it to CallCoreService, so those targets must implement those
 * types. The class is a lazily created singleton reached through getInstance.
 */
package com.ixroto.kandy.route.callcore;

import com.ixroto.kandy.api.services.calls.IKandyCall;
import com.ixroto.kandy.api.services.calls.IKandyIncomingCall;
import com.ixroto.kandy.api.services.calls.IKandyOutgoingCall;
import com.ixroto.kandy.api.services.calls.KandyCallServiceNotificationListener;
import com.ixroto.kandy.api.services.calls.KandyCallSettings;
import com.ixroto.kandy.api.services.calls.KandyCallState;
import com.ixroto.kandy.api.services.calls.KandyOutgingVoipCallOptions;
import com.ixroto.kandy.api.services.calls.KandyOutgoingPSTNCallOptions;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyVideoCallImageOrientation;
import com.ixroto.kandy.api.services.common.KandyAnsweredByAnotherDeviceCallMessage;
import com.ixroto.kandy.api.services.common.KandyIncomingCallMessage;
import com.ixroto.kandy.api.services.common.KandyMediaState;
import com.ixroto.kandy.api.services.common.KandyMissedCallMessage;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyWaitingVoiceMailMessage;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.calls.api.CallService2;
import com.ixroto.kandy.calls.forward.CallForwardResponseListener;
import com.ixroto.kandy.services.KandyServiceIds;
import com.ixroto.kandy.e.c.a.calls.CallCoreService;

import java.util.List;

/**
 * Implements both the outgoing CallService2 API and the incoming notification listener, so one
 * instance can be passed where either is expected and it relays traffic in both directions.
 */
public final class RouteCallCoreService implements KandyCallServiceNotificationListener, CallService2 {

    private static final String TAG = "RouteCallCoreService";

    /**
     * Instance of the route call core service. This member of class is needed for
     * implementation of singleton pattern for the current class.
     */
    private static RouteCallCoreService instance = null;

    /**
     * Settings for current call.
     */
    private KandyCallSettings callSettings;

    /**
     * Private constructor for current method. This initialization needed for
     * implementation of singleton pattern for the current class.
     */
    private RouteCallCoreService() {
        KandyLog.d(TAG, "initialize RouteCallCoreService");
        // Settings are created once per instance and getCallSettings hands out this same object,
        // so a change made by one caller is seen by every later caller.
        callSettings = new KandyCallSettings();
    }

    /**
     * Get the instance of current class. This method implements the singleton
     * pattern for the current service provider.
     *
     * @return Instance of the current class.
     */
    public static synchronized RouteCallCoreService getInstance() {
        // getInstance is synchronized on the class, so concurrent first calls still create only
        // one instance.
        if (instance == null) {
            instance = new RouteCallCoreService();
        }
        return instance;
    }

    /**
     * Handles answered by another device notification.
     * @param data answered by another device notification data.
     */
    public static void handleAnsweredByAnotherDevice(final KandyAnsweredByAnotherDeviceCallMessage data) {
        // The static handler needs no instance; it resolves the CALL_CORE call service and casts
        // it to CallCoreService, which throws ClassCastException if that provider returns another
        // implementation.
        final CallService2 callCoreService = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        ((CallCoreService) callCoreService).onCallAnsweredByOtherDevice(data);
    }

    @Override
    public void addListener(KandyCallServiceNotificationListener kandyCallServiceNotificationListener) {
        // The listener is registered with the features service first and then with the core
        // service, so it receives notifications raised by either one.
        final CallService2 service = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_FEATURES).getCallService();
        service.addListener(kandyCallServiceNotificationListener);
        final CallService2 callCoreService = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        callCoreService.addListener(kandyCallServiceNotificationListener);
    }

    @Override
    public void removeListener(KandyCallServiceNotificationListener kandyCallServiceNotificationListener) {
        // Removal mirrors addListener in the same order, so a listener added through this class is
        // taken off both services again.
        final CallService2 service = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_FEATURES).getCallService();
        service.removeListener(kandyCallServiceNotificationListener);
        final CallService2 callCoreService = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        callCoreService.removeListener(kandyCallServiceNotificationListener);
    }

    @Override
    public boolean isSipConnected() {
        // SIP connectivity is answered by the CALL_FEATURES service, not by CALL_CORE.
        return KandyCore.getInstance().createProvider(KandyServiceIds.CALL_FEATURES).getCallService().isSipConnected();
    }

    @Override
    public IKandyOutgoingCall makeCall(KandyRecord caller, KandyRecord callee) {
        // The provider is looked up again on each call and nothing is cached in this class; the
        // result comes straight from the core service.
        CallService2 callService = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        return callService.makeCall(caller, callee);
    }

    @Override
    public IKandyOutgoingCall makePstnCall(KandyRecord caller, String callee, KandyOutgoingPSTNCallOptions options) {
        CallService2 callService = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        // The PSTN callee is a plain string and is passed through unchanged with the options.
        return callService.makePstnCall(caller, callee, options);
    }

    @Override
    public IKandyOutgoingCall makeVoipCall(KandyRecord caller, KandyRecord callee, KandyOutgingVoipCallOptions options) {
        CallService2 callService = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        return callService.makeVoipCall(caller, callee, options);
    }

    @Override
    public void answerIncomingCall(KandyIncomingCallMessage kandyIncomingCallMessage, KandyResponseListener kandyResponseListener) {
        CallService2 callService = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        // Answering is delegated whole; the response listener is handed to the core service and is
        // not wrapped here.
        callService.answerIncomingCall(kandyIncomingCallMessage, kandyResponseListener);
    }

    @Override
    public List<IKandyCall> getCalls() {
        CallService2 callService2 = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        // The list comes straight from the core service; this class holds no calls of its own.
        return callService2.getCalls();
    }

    @Override
    public void onGSMCallConnected(IKandyCall call, String callTransactionId) {
        // GSM connect and incoming events go to CALL_CORE through a cast to the notification
        // listener type, which throws ClassCastException if that service does not implement it.
        final CallService2 callPeerApi = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        ((KandyCallServiceNotificationListener) callPeerApi).onGSMCallConnected(call, callTransactionId);
    }

    @Override
    public void onGSMCallDisconnected(IKandyCall call, String callTransactionId) {
        // Unlike the other GSM events, which go to CALL_CORE, a disconnect is relayed to the
        // GSM_CALLS provider.
        final CallService2 narrowCallService = KandyCore.getInstance().createProvider(KandyServiceIds.GSM_CALLS).getCallService();
        ((KandyCallServiceNotificationListener) narrowCallService).onGSMCallDisconnected(call, callTransactionId);
    }

    @Override
    public void onGSMCallIncoming(IKandyCall call, String callTransactionId) {
        final CallService2 callPeerApi = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        ((KandyCallServiceNotificationListener) callPeerApi).onGSMCallIncoming(call, callTransactionId);
    }

    @Override
    public void onCallStateChanged(final KandyCallState callStatus, final IKandyCall call) {
        // State changes are relayed without being read, so this class never tracks call state
        // itself.
        final CallService2 callPeerApi = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        ((KandyCallServiceNotificationListener) callPeerApi).onCallStateChanged(callStatus, call);
    }

    @Override
    public void setVideoOrientation(KandyVideoCallImageOrientation kandyVideoCallImageOrientation) {
        CallService2 callService2 = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        // Video orientation is set on the core service only.
        callService2.setVideoOrientation(kandyVideoCallImageOrientation);
    }

    @Override
    public void onVideoStateChanged(final IKandyCall call, final boolean videoStarted, final boolean localVideoStarted) {
        final CallService2 callPeerApi = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        ((KandyCallServiceNotificationListener) callPeerApi).onVideoStateChanged(call, videoStarted, localVideoStarted);
    }

    @Override
    public void onIncomingCall(IKandyIncomingCall kandyCall) {
        final CallService2 callPeerApi = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        ((KandyCallServiceNotificationListener) callPeerApi).onIncomingCall(kandyCall);

    }

    @Override
    public void onWaitingVoiceMailCall(KandyWaitingVoiceMailMessage kandyWaitingVoiceMailMessage) {
        // Voice mail notices are relayed to CALL_FEATURES, while the other call notifications go
        // to CALL_CORE.
        final CallService2 callHelperAPI = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_FEATURES).getCallService();
        ((KandyCallServiceNotificationListener) callHelperAPI).onWaitingVoiceMailCall(kandyWaitingVoiceMailMessage);
    }

    @Override
    public void onMediaStateChanged(final IKandyCall call, KandyMediaState mediaState) {
        final CallService2 callPeerApi = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        ((KandyCallServiceNotificationListener) callPeerApi).onMediaStateChanged(call, mediaState);
    }

    @Override
    public void enableCallForward(String callId, KandyResponseListener listener) {
        final CallService2 callVideoSharingHelperAPI = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_FEATURES).getCallService();
        // Enabling, disabling and querying call forwarding all go to the CALL_FEATURES service.
        callVideoSharingHelperAPI.enableCallForward(callId, listener);
    }

    @Override
    public void disableCallForward(String callId, KandyResponseListener listener) {
        final CallService2 callVideoSharingHelperAPI = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_FEATURES).getCallService();
        callVideoSharingHelperAPI.disableCallForward(callId, listener);
    }

    @Override
    public void queryCallForward(String callId, String callIdxmpp,CallForwardResponseListener listener) {
        final CallService2 callVideoSharingHelperAPI = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_FEATURES).getCallService();
        // Both identifiers are passed through unchanged, and the forward listener is handed on as
        // given.
        callVideoSharingHelperAPI.queryCallForward(callId,callIdxmpp ,listener);
    }

    @Override
    public void onMissedCall(KandyMissedCallMessage data) {
        // The cast is made at assignment here, with the same ClassCastException risk as the other
        // notification relays.
        KandyCallServiceNotificationListener callPeerApi = (KandyCallServiceNotificationListener) KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        callPeerApi.onMissedCall(data);
    }

    @Override
    public KandyCallSettings getCallSettings() {
        // Returns the shared object created in the constructor, not a copy.
        return this.callSettings;
    }

    @Override
    public IKandyCall getCall(String callId) {
        CallService2 service = KandyCore.getInstance().createProvider(KandyServiceIds.CALL_CORE).getCallService();
        // Lookup by id needs the CallCoreService type, since the call service is cast to it before
        // getCall is used.
        return ((CallCoreService) service).getCall(callId);
    }
}
