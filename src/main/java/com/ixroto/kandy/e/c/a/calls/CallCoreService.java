/*
 * Connects the app-level call API to the underlying mobile call service: it starts outgoing calls,
 * turns incoming-call push messages into ringing calls, and receives the call service's callbacks,
 * routing each one to the tracked ReportingCall of the remote party. Calls sit in the base class
 * registry and are looked up with getCall by the remote URI; outgoing calls start as placeholders
 * and get a real delegate once the service reports creation through OutgoingCallCallback. Push
 * messages that arrive while the connection is not CONNECTED wait in pendingIncomingCalls until
 * onConnectionStateChanged replays them. Missed-call and answered-elsewhere messages wait in
 * pendingMissedCalls so that a later ringing whose id they contain is ended as a ghost call.
 */
package com.ixroto.kandy.e.c.a.calls;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixroto.kandy.analytics.TimeUtils;
import com.ixroto.kandy.analytics.report.AnalyticsReport;
import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.analytics.report.ReportType;
import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.access.KandyConnectServiceNotificationListener;
import com.ixroto.kandy.api.access.KandyConnectionState;
import com.ixroto.kandy.api.access.KandyLoginResponseListener;
import com.ixroto.kandy.api.access.KandyRegistrationState;
import com.ixroto.kandy.api.services.calls.GSMCallPhoneStateListener;
import com.ixroto.kandy.api.services.calls.IKandyCall;
import com.ixroto.kandy.api.services.calls.IKandyOutgoingCall;
import com.ixroto.kandy.api.services.calls.KandyCallResponseListener;
import com.ixroto.kandy.api.services.calls.KandyCallSettings;
import com.ixroto.kandy.api.services.calls.KandyCallState;
import com.ixroto.kandy.api.services.calls.KandyCallTerminationReason;
import com.ixroto.kandy.api.services.calls.KandyOutgingVoipCallOptions;
import com.ixroto.kandy.api.services.calls.KandyOutgoingPSTNCallOptions;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyVideoCallImageOrientation;
import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.common.IKandyUser;
import com.ixroto.kandy.api.services.common.KandyAnsweredByAnotherDeviceCallMessage;
import com.ixroto.kandy.api.services.common.KandyCallEvent;
import com.ixroto.kandy.api.services.common.KandyIncomingCallMessage;
import com.ixroto.kandy.api.services.common.KandyMediaState;
import com.ixroto.kandy.api.services.common.KandyMissedCallMessage;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;
import com.ixroto.kandy.calls.core.BaseCallService;
import com.ixroto.kandy.calls.api.CallType;
import com.ixroto.kandy.calls.forward.CallForwardResponseListener;
import com.ixroto.kandy.call.impl.ReportingCall;
import com.ixroto.kandy.config2.AccessSettings;
import com.ixroto.kandy.config2.SpidrConfiguration;
import com.ixroto.kandy.core2.PushType;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.services.core.EventsCoreService;
import com.ixroto.kandy.services.core.SpidrPassiveCall;
import com.ixroto.kandy.route.callcore.RouteCallCoreService;
import com.ixroto.kandy.e.c.a.registration.RegistrationManager;
import com.ixroto.mobile.EventService;
import com.ixroto.mobile.ServiceProvider;
import com.ixroto.mobile.api.services.call.CallApplicationListener;
import com.ixroto.mobile.api.services.call.CallInterface;
import com.ixroto.mobile.api.services.call.CallServiceInterface;
import com.ixroto.mobile.api.services.call.IncomingCallInterface;
import com.ixroto.mobile.api.services.call.OutgoingCallCreateInterface;
import com.ixroto.mobile.api.services.call.OutgoingCallInterface;
import com.ixroto.mobile.api.utilities.Configuration;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.api.utilities.OrientationMode;
import com.ixroto.mobile.api.utilities.ScreenOrientation;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.IncomingCall;
import com.ixroto.mobile.impl.services.call.MediaAttributes;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays two listener roles: connection notifications arrive through onConnectionStateChanged and
 * the other access callbacks, while call-service results arrive through the call callbacks further
 * down. Both registrations are made while the singleton is being built, so neither kind of
 * callback reaches this object before getInstance has first been called.
 */
public final class CallCoreService extends BaseCallService implements KandyConnectServiceNotificationListener, CallApplicationListener {
    /**
     * Built lazily by getInstance under the class lock and then kept for the process lifetime;
     * nothing here resets it.
     */
    private static CallCoreService instance = null;
    private CallServiceInterface callService;
    private GSMCallPhoneStateListener phoneStateListener = null;
    /**
     * Read during field initialisation, before the constructor body runs; makePstnCall applies its
     * secondary configuration and handleCallTermination restores the primary one when a PSTN call
     * ends.
     */
    private AccessSettings configManager = KandyCore.getInstance().getProviderModule().getRegistrationService().getConnectionConfiguration();
    /**
     * Copy-on-write, so loops over it (onConnectionStateChanged, removePendingCallIfNeeded) walk a
     * snapshot, and adds or removes made during a loop do not disturb that loop. Duplicates are
     * kept out by addPendingCall's equals-based contains check.
     */
    private CopyOnWriteArrayList<KandyIncomingCallMessage> pendingIncomingCalls;
    /**
     * Maps a remote record to an event whose session id becomes the unique id of the call with
     * that party. Reads happen in the push and analytics paths; the only removal is in
     * incomingCall, once the session id has been copied onto a new ReportingCall.
     */
    public Map<KandyRecord, IKandyEvent> pendingEventMap = new HashMap<KandyRecord, IKandyEvent>();
    /**
     * Holds missed-call style events that carry session data; removePendingMissedCallIfNeeded
     * consumes them when a later call id or session data matches. It is emptied by disposeCall and
     * by any connection state other than CONNECTED.
     */
    private CopyOnWriteArrayList<KandyCallEvent> pendingMissedCalls;

    /**
     * The first call builds the service, which registers it with the call service and the access
     * layer; every later call returns that same object.
     */
    public static synchronized CallCoreService getInstance() {
        if (instance == null) {
            instance = new CallCoreService();
        }
        return instance;
    }

    /**
     * The pending lists are created before the listener registration, so onConnectionStateChanged
     * never sees them null. When built off the main thread, phoneStateListener is still null
     * until the main looper runs the Runnable posted by createCallPhoneStateListener.
     */
    private CallCoreService() {
        KandyLog.d("SpidrCallCoreService", "initialize SpidrCallCoreService");
        init();
        // Incoming calls from the fixed dummy caller address are dropped in incomingCall and
        // callStatusChanged, so they never reach the registry or the listeners.
        emulateIncommingDummyCall();
        createCallPhoneStateListener();
        pendingIncomingCalls = new CopyOnWriteArrayList<KandyIncomingCallMessage>();
        pendingMissedCalls = new CopyOnWriteArrayList<KandyCallEvent>();
        // From here on, onConnectionStateChanged can run, which is why both pending lists already
        // exist at this point.
        KandyCore.getInstance().getAccess().registerNotificationListener(this);
    }

    /**
     * When getCallService throws, the exception is only logged and callService stays null, so
     * later calls that use it (createOutgoingCall, setVideoOrientation) have no service to work
     * with.
     */
    private void init(){
        KandyLog.d("SpidrCallCoreService", "init: ");
        try {
            // Get call service interface implementation
            callService = ServiceProvider.getInstance(Kandy.getApplicationContext()).getCallService();
            
            // Sends every call-service result (incomingCall, callStatusChanged and the success and
            // failure callbacks) to this object.
            callService.setCallApplication(this);
        } catch (MobileException e1) {
            KandyLog.e("SpidrCallCoreService", "SPiDRCallService:  " + e1.getLocalizedMessage(), e1);
        }
    }

    private void emulateIncommingDummyCall() {
        KandyLog.d("SpidrCallCoreService", "emulateIncommingDummyCall: start");
        // The thread is started and the constructor continues at once, without waiting for it.
        Thread thread = new DummyCallThread();
        thread.start();
    }

    private void createCallPhoneStateListener() {
        // The listener is created on the main looper thread, at once when this service is built
        // there.
        Runnable create = new Runnable() {
            @Override
            public void run() {
                KandyLog.d("SpidrCallCoreService", "run:  create GSMCallPhoneStateListener object");
                // The listener receives this service as its second argument;
                // createPassiveOutgoingCall, onPassiveIncomingCall and incomingCall start it for
                // each call, and handleCallTermination and establishCallFailed stop it.
                phoneStateListener = new GSMCallPhoneStateListener(Kandy.getApplicationContext(), CallCoreService.this);
            }
        };
        // Compares the current looper with the main one; on the main thread the listener exists as
        // soon as the constructor returns, otherwise it only exists once the posted Runnable has
        // run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            create.run();
        } else {
            new Handler(Looper.getMainLooper()).post(create);
        }
    }

    /**
     * Builds a local placeholder for an outgoing call without contacting the call service: a
     * passive call wrapped in a ReportingCall, registered with addCall and watched for phone
     * state. Returns null, with only a log line, when callee or its URI is null. The makeCall,
     * makeVoipCall and makePstnCall methods then set the call type on the delegate; the service
     * call is only created later, through createOutgoingCall.
     */
    private ReportingCall createPassiveOutgoingCall(KandyRecord caller, KandyRecord callee,
            CallType callType, KandyOutgingVoipCallOptions outgoingCallOptions) {
        KandyLog.d("SpidrCallCoreService", "createPassiveOutgoingCall: caller: " + caller + " callee: " + callee
                + " outgoingCallOptions: " + outgoingCallOptions);

        ReportingCall outgoingCall = null;

        if (callee == null) {
            KandyLog.e("SpidrCallCoreService", "createVoipCall:  invalid callee");
        } else if (callee.getUri() == null) {
            KandyLog.e("SpidrCallCoreService", "createVoipCall:  invalid callee uri");
        } else {

            SpidrPassiveCall call = new SpidrPassiveCall(caller, callee, outgoingCallOptions);
            outgoingCall = new ReportingCall(call);
            String uniqueId = outgoingCall.getUniqueId();

            // The wake-up event is sent only when the global setting is on and the type is VOIP;
            // it carries the new call's unique id, and WakeupCallback only logs the reply.
            if (KandyGlobalSettings.getInstance().isWakeupDestinationBeforeCallEnabled()
                    && CallType.VOIP.equals(callType)) {
                EventsCoreService.getInstance().sendWakeupEvent(callee, uniqueId, new WakeupCallback(this));
            }
            // Listening starts before addCall, so the call is watched for phone state from the
            // moment it becomes visible in the registry.
            phoneStateListener.startToListenState(outgoingCall);
            addCall(outgoingCall);
        }
        return outgoingCall;
    }
    
    /**
     * Registry keys are the remote party's address, which for an incoming call is the caller
     * address and for an outgoing call the callee address. For example, when an IncomingCall
     * arrives from one user, the lookup uses getCallerAddress; for an outgoing call to that user,
     * getCalleeAddress.
     */
    private ReportingCall findCall(CallInterface callInterface) {
        return (ReportingCall) getCall(callInterface instanceof IncomingCall ? 
                callInterface.getCallerAddress() : callInterface.getCalleeAddress());
    }

    /**
     * Asks the call service to create the real outgoing call; the result comes back asynchronously
     * through outgoingCallCreateInterface. A null callee or a callee without a URI is reported at
     * once through callCreationFailed with code 2003, and the method returns before the service is
     * called.
     */
    private void createOutgoingCall(KandyRecord caller, KandyRecord callee,
                                    KandyOutgingVoipCallOptions outgoingCallOptions,
                                    OutgoingCallCreateInterface outgoingCallCreateInterface) {
        KandyLog.d("SpidrCallCoreService", "createOutgoingCall: caller: " + caller + " callee: " + callee
                + " outgoingCallOptions: " + outgoingCallOptions);

        if (callee == null) {
            KandyLog.e("SpidrCallCoreService", "createVoipCall:  invalid callee");
            outgoingCallCreateInterface.callCreationFailed(
                    new MobileError(2003, "callee can not be null"));
            return;
        }
        if (callee.getUri() == null) {
            KandyLog.e("SpidrCallCoreService", "createVoipCall:  invalid callee uri");
            outgoingCallCreateInterface.callCreationFailed(
                    new MobileError(2003, "callee Uri can not be null"));
            return;
        }
        
        String calleeUri = callee.getUri();
        // A missing caller falls back to a record built from the session user's id; if that record
        // cannot be built, the failure is reported with 2003 and no call is made.
        if (caller == null) {
            try {
                caller = new KandyRecord(Kandy.getSession().getKandyUser().getUserId());
            } catch (KandyIllegalArgumentException e1) {
                KandyLog.e("SpidrCallCoreService", "createVoipCall:  invalid caller uri " + e1.toString());
                outgoingCallCreateInterface.callCreationFailed(
                        new MobileError(2003, "caller Uri can not be null"));
                return;
            }
        }
        // Looks for a placeholder registered under the URI passed in as callee, so that the
        // service call can reuse its unique id; with no placeholder the id passed on is null. In
        // the trunk and PSTN async paths this URI is the prefixed dialed number.
        ReportingCall call = (ReportingCall) getCall(callee.getUri());
        String callID = call != null? call.getUniqueId() : null;
        callService.createOutgoingCall(callID, caller.getUri(), calleeUri, this, outgoingCallCreateInterface);

        // The creation event is reported only when a placeholder exists, since there is no
        // ReportingCall to report on otherwise.
        if (call != null) {
            call.reportEvent(ClientAction.OUTGOING_CALL_CREATE);
        }
    }

    /**
     * Turns a passive push call into a ringing call: wrapped, set to RINGING, registered, watched
     * for phone state, then announced through onIncomingCall and a RINGING state change.
     * Synchronized on the service, so two passive pushes cannot interleave these steps.
     */
    private synchronized void onPassiveIncomingCall(SpidrPassiveCall call) {
        KandyLog.d("SpidrCallCoreService",
                "onPassiveIncomingCall: CallId: " + call.getCallId() + " from:" + call.getCallee());

        ReportingCall incomingCall = new ReportingCall(call);
        // Marking the call id as reported lets incomingCall later treat the network call from the
        // same party as the answer leg of this call, rather than ignoring it.
        incomingCall.setCallIdReported(true);
        call.setCallState(KandyCallState.RINGING);
        addCall(incomingCall);
        phoneStateListener.startToListenState(incomingCall);
        super.onIncomingCall(incomingCall); 
        super.onCallStateChanged(KandyCallState.RINGING, call);
    }

    /**
     * Wraps the whole info map under "detailedInfo" next to "uniqueId" and queues it as an
     * analytics report; for example {callId: "u1", action: "iceState"} becomes {"detailedInfo":
     * {...}, "uniqueId": "u1"}. A JSONException drops only the report: the per-key debug logging
     * below still runs.
     */
    private static void logDetailedInfo(Map<String, String> info) {
        JSONObject infoJSON = new JSONObject(info);
        try {
            String uniqueId = info.get("callId");
            JSONObject jsonInfo =
                    new JSONObject().put("detailedInfo", infoJSON);
            jsonInfo.put("uniqueId", uniqueId);
            AnalyticsReport report = new AnalyticsReport(ReportType.CALL, ClientAction.SDK_DETAILED_INFO, jsonInfo);
            KandyCore.getInstance();
            KandyServices.getRuntimeServices().addReport(report);
        } catch (JSONException e) {
            KandyLog.e("SpidrCallCoreService",
                    "detailedInfo:Error relieved when putting object, reasons: " + e.toString());
        }
        for (String key : info.keySet()) {
            KandyLog.d("SPiDRSDK_SpidrCallCoreService", "detailedInfo: key: " + key + " value: " + info.get(key));
        }
    }
    
    /**
     * Stores an event only if it is non-null, not already present (by equals) and has session
     * data; returns true only when it was added. Events without session data are left out, so they
     * can never match later.
     */
    private boolean addPendingMissedCall(KandyCallEvent call) {
        boolean result = false;
        if ((call != null) && (pendingMissedCalls.contains(call) == false) && (call.getSessionData() != null)) {
            result = pendingMissedCalls.add(call);
            KandyLog.d("SpidrCallCoreService",
                    "addPendingMissedCall:  from:" + call.getSource() + ", session ID: " + call.getSessionId()
                            + ", Session data: " + call.getSessionData() + "new pending missed calls count: "
                            + pendingMissedCalls.size());
        }
        return result;
    }

    /**
     * Returns true when the message should not start a call: either a pending missed call matches
     * its session data, in which case that entry is removed as a side effect, or the registry
     * already holds a call for the message's source URI.
     */
    private boolean shouldIgnoreCall(KandyIncomingCallMessage incomingCall) {
        KandyLog.d("SpidrCallCoreService", "shouldIgnoreCall: incomingCall: " + incomingCall);
        KandyLog.d("SpidrCallCoreService", "shouldIgnoreCall: Session data: "
                + incomingCall.getSessionData());
        if (removePendingMissedCallIfNeeded(incomingCall.getSessionData())) {
            return true;
        }
        String uri = null;
        if (incomingCall != null) {
            if (incomingCall.getSource() != null) {
                uri = incomingCall.getSource().getUri();
            }
        }
        return getCall(uri) != null;
    }

    /**
     * Substring match: an entry matches when its session data contains the argument. Callers pass
     * session data (shouldIgnoreCall) or a call id (incomingCall, callStatusChanged); for example
     * an entry with session data "A-abc-B" matches the argument "abc". Only the first match is
     * removed and true returned; a null argument or an empty list gives false.
     */
    private boolean removePendingMissedCallIfNeeded(String sessionData) {
        KandyLog.d("SpidrCallCoreService",
                "removePendingMissedCallIfNeeded: mPendingMissedCallMessages: "
                        + pendingMissedCalls + " session data: " + sessionData);
        if (pendingMissedCalls == null || pendingMissedCalls.isEmpty()) {
            KandyLog.d("SpidrCallCoreService",
                    "removePendingMissedCallIfNeeded: list is empty: " + pendingMissedCalls);
            return false;
        }

        if (sessionData != null) {
            Iterator<KandyCallEvent> i = pendingMissedCalls.iterator();
            while (i.hasNext()) {
                KandyCallEvent kce = i.next();
                KandyLog.d("SpidrCallCoreService",
                        "removePendingMissedCallIfNeeded: mPendingMissedCallMessages: " + kce);
                KandyLog.d("SpidrCallCoreService", "removePendingMissedCallIfNeeded: session data: "
                        + sessionData);
                // Every stored entry passed the session-data check in addPendingMissedCall, so
                // getSessionData is non-null here.
                if (kce.getSessionData().contains(sessionData)) {
                    KandyLog.w("SpidrCallCoreService",
                            "removePendingMissedCallIfNeeded: session data: " + sessionData
                                    + " found match!");
                    if (kce != null) {
                        pendingMissedCalls.remove(kce);
                        KandyLog.d("SpidrCallCoreService",
                                "removePendingMissedCall:  from:" + kce.getSource() + ", session ID: "
                                        + kce.getSessionId() + " pending calls count left: "
                                        + pendingMissedCalls.size());
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the first queued push message for a call and removes it: a message with session data
     * matches when that data contains sessionData, and a message without session data matches when
     * its call id equals callId. With a null sessionData nothing is searched and false is
     * returned, even if a call id would match.
     */
    private boolean removePendingCallIfNeeded(String sessionData, String callId) {
        KandyLog.d("SpidrCallCoreService", "removePendingCallIfNeeded: sessionData: " + sessionData);
        if (pendingIncomingCalls == null || pendingIncomingCalls.isEmpty()) {
            KandyLog.d("SpidrCallCoreService",
                    "removePendingCallIfNeeded: mPendingIncomingCallMessages is null or empty");
            return false;
        }

        if (sessionData != null) {

            Iterator<KandyIncomingCallMessage> i = pendingIncomingCalls.iterator();
            while (i.hasNext()) {
                KandyIncomingCallMessage kimm = i.next();
                KandyLog.d("SpidrCallCoreService",
                        "removePendingCallIfNeeded: mPendingIncomingCallMessages: " + kimm);
                KandyLog.d("SpidrCallCoreService", "removePendingCallIfNeeded: session data: "
                        + sessionData);
                if (kimm.getSessionData() != null) {
                    if (kimm.getSessionData().contains(sessionData)) {
                        KandyLog.d("SpidrCallCoreService",
                                "removePendingCallIfNeeded: sessionData: " + sessionData
                                        + " found match!");

                    } else {
                        continue;
                    }
                } else {
                    // No session data on the message, match by call id instead
                    KandyLog.d("SpidrCallCoreService",
                            "removePendingCallIfNeeded: mPendingIncomingCallMessages session data: "
                                    + kimm.getSessionData() + ", proceed with callId");

                    if (kimm.getCallId().equals(callId)) {
                        KandyLog.d("SpidrCallCoreService",
                                "removePendingCallIfNeeded: callId: " + callId + " found match!");
                    } else {
                        continue;
                    }

                }

                // Reaching this line means one of the two checks above matched; the result of the
                // removal is returned and the loop ends.
                return removePendingCall(kimm);
            }
        }
        return false;
    }

    /**
     * Routes one push message. Duplicates (see shouldIgnoreCall) are only logged, and the listener
     * is not called in that branch. Passive pushes become a ringing call at once. Active pushes
     * that carry SDP are injected through receivePushNotification; those without SDP go through
     * forwardAck to get it. On injection the listener hears onRequestSucceded, or onRequestFailed
     * with 10501 when a MobileException is thrown.
     */
    private void handleCall(KandyIncomingCallMessage incomingCall, KandyResponseListener listener) {
        if (shouldIgnoreCall(incomingCall)) {
            KandyLog.w("SpidrCallCoreService",
                    "handleCall:  ignore duplicate event, we're already handling call from: "
                            + incomingCall.getSource());
        } else {

            if (incomingCall.getPushType() == PushType.PASSIVE_PUSH) {
                SpidrPassiveCall passiveCall = new SpidrPassiveCall(incomingCall);
                KandyLog.d("SpidrCallCoreService",
                        "handleCall:  We are in PASSIVE PUSH call with: " + passiveCall.getCallee());
                //Handle as created passive call
                CallCoreService.getInstance().onPassiveIncomingCall(passiveCall);
            } else {
                KandyLog.d("SpidrCallCoreService",
                        "handleCall:  We are in Active Push with: " + incomingCall.getSource());
                if (!TextUtils.isEmpty(incomingCall.getSDP())) {
                    KandyLog.d("SpidrCallCoreService",
                            "handleCall:  we have SDP no need to forward call, SDP: "
                                    + incomingCall.getSDP());
                    try {
                        receivePushNotification(true, incomingCall);
                        if (listener != null) {
                            listener.onRequestSucceded();
                        }
                    } catch (MobileException e) {
                        KandyLog.e("SpidrCallCoreService",
                                "handleCall: receivePushNotification MobileException: " + e.getLocalizedMessage(),
                                e);
                        if (listener != null) {
                            listener.onRequestFailed(10501, e.getLocalizedMessage());
                        }
                    }
                } else {
                    KandyLog.d("SpidrCallCoreService", "handleCall:  call do not have SDP, forward ACK ");
                    forwardAck(incomingCall, listener);
                }
            }
        }
    }

    /**
     * Removes the registry entry for the call's remote URI before hanging up, so later callbacks
     * for that party find no call and take their "call was disposed" branches. All pending missed
     * calls are dropped as well, not just those of this call.
     */
    private void disposeCall(SpidrCall call) {
        KandyLog.d("SpidrCallCoreService", "disposeCall: callId: " + call.getCallId());
        removeCall((ReportingCall) getCall(call.getRemoteRecord().getUri()));
        clearPendingMissedCalls();
        call.hangup(null);
    }

    private boolean removePendingCall(KandyIncomingCallMessage incomingCall) {
        boolean result = false;
        if (incomingCall != null) {
            result = pendingIncomingCalls.remove(incomingCall);
            KandyLog.d("SpidrCallCoreService",
                    "removePendingCall:  from:" + incomingCall.getSource() + ", session ID: "
                            + incomingCall.getSessionId() + " pending calls left: "
                            + pendingIncomingCalls.size());
        }
        return result;
    }

    /**
     * Asks the route service whether the call was forwarded, using the message's call id and
     * session data. Failures pass their code and text straight to the listener. A non-empty
     * destAddr is stored as the message's SDP and injected with the forwarded flag; when forwarded
     * is false, receivePushNotification goes back to handleCall, which now sees non-empty SDP and
     * injects with the flag set.
     */
    private void forwardAck(final KandyIncomingCallMessage incomingCall,
            final KandyResponseListener listener) {
        KandyLog.d("SpidrCallCoreService", "forwardAck: incomingCall: " + incomingCall);
        
        RouteCallCoreService.getInstance().queryCallForward(incomingCall.getCallId(), incomingCall.getSessionData(),
                new CallForwardResponseListener() {
                    @Override
                    public void onRequestFailed(int responseCode, String err) {
                        KandyLog.e("SpidrCallCoreService", "onRequestFailed: responseCode: "
                                + responseCode + " err: " + err);
                        if (listener != null) {
                            listener.onRequestFailed(responseCode, err);
                        }
                    }

                    @Override
                    public void onCallForwardResponse(boolean forwarded, final String destAddr) {
                        KandyLog.d("SpidrCallCoreService", "onRequestSuccess: SDP: " + destAddr);

                        if (TextUtils.isEmpty(destAddr)) {
                            // No SDP to inject: the forwarded call arrives through the call service.
                            if (listener != null) {
                                listener.onRequestSucceded();
                            }
                            return;
                        }
                        try {
                            incomingCall.setSDP(destAddr);
                            receivePushNotification(forwarded, incomingCall);
                            if (listener != null) {
                                listener.onRequestSucceded();
                            }
                        } catch (MobileException e) {
                            KandyLog.e("SpidrCallCoreService",
                                    "receivePushNotification MobileException: " + e.getLocalizedMessage(),
                                    e);
                            if (listener != null) {
                                listener.onRequestFailed(10501, e.getLocalizedMessage());
                            }
                        }
                    }
                });
    }
    
    /**
     * Equals-based check keeps one copy of each message; returns true only when the message was
     * actually added.
     */
    private boolean addPendingCall(KandyIncomingCallMessage incomingCall) {
        KandyLog.d("SpidrCallCoreService", "addPendingCall: initialized " + incomingCall );
        boolean result = false;
        if ((incomingCall != null) && (pendingIncomingCalls.contains(incomingCall) == false)) {
            result = pendingIncomingCalls.add(incomingCall);
            KandyLog.d("SpidrCallCoreService",
                    "addPendingCall:  from:" + incomingCall.getSource() + ", session ID: "
                            + incomingCall.getSessionId() + "new pending calls number: "
                            + pendingIncomingCalls.size());
        }
        return result;
    }
    
    /**
     * Empties the whole list; called on dispose and whenever the connection leaves CONNECTED.
     */
    private void clearPendingMissedCalls() {
        pendingMissedCalls.clear();
        KandyLog.d("SpidrCallCoreService",
                "clearPendingMissedCalls:  pending missed call left: "
                        + pendingMissedCalls.size());
    }

    /**
     * Starts a SIP trunk call asynchronously by dialing the normalized callee number behind a
     * fixed prefix. The listener must be non-null, since every early failure calls it directly
     * with 2003. For example, if normalize returns "15551234", the dialed URI is "7215551234",
     * while the callback keeps the original callee record for its registry lookups.
     */
    public void createSIPTrunkCallAsync(KandyRecord caller, KandyRecord callee, final KandyCallResponseListener listener) {
        KandyLog.d("SpidrCallCoreService",
                "createSIPTrunkCallAsync: caller: " + caller + " callee: " + callee);

        if (callee == null) {
            KandyLog.e("SpidrCallCoreService", "createSIPTrunkCallAsync:  invalid callee");
            listener.onRequestFailed(null, 2003, "createSIPTrunkCall:  invalid callee");
            return;
        }

        String calleeUri = callee.getUri();
        if (TextUtils.isEmpty(calleeUri)) {
            KandyLog.e("SpidrCallCoreService", "createSIPTrunkCallAsync:  invalid number");
            listener.onRequestFailed(null, 2003, "createSIPTrunkCall:  invalid number");
            return;
        }

        String feature = "72";
        String destinationNumber = "";

        // Normalisation runs before the prefix is added, so the prefix itself is never passed to
        // normalize.
        calleeUri = KandyRecord.normalize(calleeUri);

        // The listener is told the number is invalid when the dialed record cannot be built, and
        // no call is created then.
        destinationNumber = feature + calleeUri;

        KandyRecord dialed;
        try {
            dialed = new KandyRecord(destinationNumber);
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("SpidrCallCoreService", "createSIPTrunkCallAsync:  " + e.getLocalizedMessage(), e);
            listener.onRequestFailed(null, 2003, "createSIPTrunkCall:  invalid number");
            return;
        }

        // The four-argument constructor stores callee in both callerRecord and calleeRecord, so
        // callCreated and callCreationFailed both look up the call by the original, unprefixed
        // callee URI.
        OutgoingCallCallback callback =
                new OutgoingCallCallback(callee, KandyOutgingVoipCallOptions.START_CALL_WITHOUT_VIDEO, CallType.SIP_TRUNK,
                        listener);

        createOutgoingCall(caller, dialed, KandyOutgingVoipCallOptions.START_CALL_WITHOUT_VIDEO, callback);
    }

    /**
     * No checks are made here: createOutgoingCall validates callee and reports problems through
     * the callback's callCreationFailed, which passes them on to the listener.
     */
    public void createVoipCallAsync(KandyRecord caller, KandyRecord callee, final KandyCallResponseListener listener,
                                    KandyOutgingVoipCallOptions outgoingVoipCallOptions) {
        KandyLog.d("SpidrCallCoreService",
                "createVoipCallAsync: caller: " + caller + " callee: " + callee
                        + " outgoingVoipCallOptions: " + outgoingVoipCallOptions);

        OutgoingCallCallback callback =
                new OutgoingCallCallback(callee, outgoingVoipCallOptions, CallType.VOIP, listener);
        createOutgoingCall(caller, callee, outgoingVoipCallOptions, callback);
    }

    /**
     * Starts a PSTN call asynchronously. The normalized number gets prefix "71", and also "73"
     * when the option is BLOCKED; for example "5551234" dials "71735551234" when BLOCKED and
     * "715551234" otherwise. If the dialed record cannot be built, dialed stays null and
     * createOutgoingCall reports "callee can not be null" with 2003 through the callback.
     */
    public void createOutCallAsync(KandyRecord caller,
                                   String number, KandyOutgoingPSTNCallOptions outgingPSTNCallOption,
                                   final KandyCallResponseListener listener) {

        KandyLog.d("SpidrCallCoreService",
                "createOutCallAsync: caller: " + caller + " number: " + number
                        + " outgingPSTNCallOption: " + outgingPSTNCallOption);

        KandyRecord callee = null;
        KandyRecord dialed = null;

        if (number == null || TextUtils.isEmpty(number)) {
            KandyLog.e("SpidrCallCoreService", "createOutCallAsync:  invalid callee");
            listener.onRequestFailed(null, 2003,
                    "createSIPTrunkCall:  invalid callee");
            return;
        }

        String feature = "71";
        String clr = "73";
        String destinationNumber = "";

        number = KandyRecord.normalize(number);

        if (outgingPSTNCallOption == KandyOutgoingPSTNCallOptions.BLOCKED) {
            destinationNumber = feature + clr + number;
        } else {
            destinationNumber = feature + number;
        }

        try {
            dialed = new KandyRecord(destinationNumber);
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("SpidrCallCoreService", "createOutCallAsync:  " + e.getLocalizedMessage(), e);
            dialed = null;
        }

        try {
            // The unprefixed number becomes the callback's callerRecord, so callCreated looks up
            // the call by the plain number; callCreationFailed uses the dialed record instead. A
            // failure here leaves callee null and is only logged.
            callee = new KandyRecord(number);
        } catch (KandyIllegalArgumentException e) {
            KandyLog.e("SpidrCallCoreService", "createOutCallAsync:  " + e.getLocalizedMessage(), e);
        }

        OutgoingCallCallback callback =
                new OutgoingCallCallback(callee, dialed, KandyOutgingVoipCallOptions.AUDIO_ONLY_CALL,
                        CallType.PSTN, listener);

        createOutgoingCall(caller, dialed, KandyOutgingVoipCallOptions.AUDIO_ONLY_CALL, callback);
    }
    
    /**
     * Synchronous SIP trunk variant: it only creates a local passive placeholder with the
     * normalized callee and no dialing prefix. It returns null for a null callee, an empty URI, a
     * URI that fails to build a record, or a failed placeholder.
     */
    @Override
    public IKandyOutgoingCall makeCall(KandyRecord caller, KandyRecord callee) {
        KandyLog.d("SpidrCallCoreService", "createSIPTrunkCall: caller: " + caller + " callee: " + callee);
        ReportingCall call = null;
        if (callee == null) {
            KandyLog.e("SpidrCallCoreService", "createSIPTrunkCall:  invalid callee");
        } else {
            String calleeUri = callee.getUri();
            if (TextUtils.isEmpty(calleeUri)) {
                KandyLog.e("SpidrCallCoreService", "createSIPTrunkCall:  invalid number");
            } else {
                calleeUri = KandyRecord.normalize(calleeUri);
                try {
                    // The callee is rebuilt from the normalized URI, so the placeholder is
                    // registered under that normalized form.
                    callee = new KandyRecord(calleeUri);
                } catch (KandyIllegalArgumentException e) {
                    KandyLog.e("SpidrCallCoreService", "createSIPTrunkCall:  " + e.getLocalizedMessage(), e);
                    return call;
                }
                call = createPassiveOutgoingCall(caller, callee, CallType.SIP_TRUNK,
                        KandyOutgingVoipCallOptions.AUDIO_ONLY_CALL);
                if (call != null) {
                    SpidrPassiveCall spidrCall = (SpidrPassiveCall) call.getDelegate();
                    spidrCall.setCallType(CallType.SIP_TRUNK);
                }
            }
        }
        return call;
    }

    /**
     * Returns the placeholder, or null when createPassiveOutgoingCall rejected the callee; the
     * call type is set on the delegate only when a call exists.
     */
    @Override
    public IKandyOutgoingCall makeVoipCall(KandyRecord caller, KandyRecord callee,
                                                                        KandyOutgingVoipCallOptions outgoingVoipCallOptions) {
        KandyLog.d("SpidrCallCoreService", "createVoipCall: caller: " + caller + " callee: " + callee
                                        + " outgoingVoipCallOptions: " + outgoingVoipCallOptions);
        
        ReportingCall call = createPassiveOutgoingCall(caller, callee, CallType.VOIP, outgoingVoipCallOptions);
        if (call != null) {
            SpidrPassiveCall spidrCall = (SpidrPassiveCall) call.getDelegate();
            spidrCall.setCallType(CallType.VOIP);
        }
        return call;

    }

    /**
     * Creates a PSTN placeholder for the normalized number and, once it exists, applies the
     * secondary server configuration. The primary configuration comes back in
     * handleCallTermination for calls whose delegate type is PSTN, so the two switches form a pair
     * around the call's life. An empty number or one that fails to build a record returns null,
     * and the configuration is left as it was.
     */
    @Override
    public IKandyOutgoingCall makePstnCall(KandyRecord caller,
                                                                         String number, KandyOutgoingPSTNCallOptions pstnCallOptions) {
        KandyLog.d("SpidrCallCoreService", "createOutCall: caller: " + caller + " number: " + number
                        + " outgingPSTNCallOption: " + pstnCallOptions);
        ReportingCall call = null;
        if (number == null || TextUtils.isEmpty(number)) {
            KandyLog.e("SpidrCallCoreService", "createOutCall:  invalid callee");
        } else {
            number = KandyRecord.normalize(number);
            try {
                KandyRecord callee = new KandyRecord(number);
                call = createPassiveOutgoingCall(caller, callee, CallType.PSTN, KandyOutgingVoipCallOptions.AUDIO_ONLY_CALL);
                if (call != null) {
                    SpidrPassiveCall spidrCall = (SpidrPassiveCall) call.getDelegate();
                    spidrCall.setCallType(CallType.PSTN);
                    spidrCall.setPstnCallOptions(pstnCallOptions);
                    SpidrConfiguration restConfig = configManager.getSecondaryConfig();

                    configManager.applyConfiguration(restConfig);

                    KandyLog.w("SpidrCallCoreService", "Setting Spidr PSTN configuration.");
                    KandyLog.w("SpidrCallCoreService", " PSTN Rest Server Adress "
                                    + restConfig.getRestServerAddress());
                }

            } catch (KandyIllegalArgumentException e) {
                KandyLog.e("SpidrCallCoreService", "createOutCall:  " + e.getLocalizedMessage(), e);
            }
        }
        return call;
    }

    /**
     * Maps the app's orientation to a screen orientation; LANDSCAPE_RIGHT becomes
     * REVERSE_LANDSCAPE, LANDSCAPE_LEFT becomes LANDSCAPE, and anything else falls back to
     * PORTRAIT. A null orientation is only logged.
     */
    @Override
    public void setVideoOrientation(KandyVideoCallImageOrientation orientation) {
        KandyLog.d("SpidrCallCoreService", "rotateCameraOrientationToPosition: orientation: "
                + orientation);

        if (orientation == null) {
            KandyLog.e("SpidrCallCoreService",
                    "rotateCameraOrientationToPosition:  invalied parameter orientation: "
                            + orientation);
        } else {

            ScreenOrientation convertedOrientation = ScreenOrientation.PORTRAIT;

            switch (orientation) {
                case PORTRAIT:
                    convertedOrientation = ScreenOrientation.PORTRAIT;
                    break;
                case LANDSCAPE_RIGHT:
                    convertedOrientation = ScreenOrientation.REVERSE_LANDSCAPE;
                    break;
                case LANDSCAPE_LEFT:
                    convertedOrientation = ScreenOrientation.LANDSCAPE;
                    break;
                case PORTRAIT_UPSIDEDOWN:
                    convertedOrientation = ScreenOrientation.REVERSE_PORTRAIT;
                    break;
                default:
                    convertedOrientation = ScreenOrientation.PORTRAIT;
                    break;
            }

            KandyLog.d("SpidrCallCoreService",
                    "rotateCameraOrientationToPosition:  OrientationMode set to: CAMERA_ORIENTATION_USES_NONE");
            // The global orientation mode is set to CAMERA_ORIENTATION_USES_NONE on each call,
            // just before the explicit rotation is requested.
            Configuration.getInstance().setOrientationMode(OrientationMode.CAMERA_ORIENTATION_USES_NONE);
            KandyLog.d("SpidrCallCoreService", "rotateCameraOrientationToPosition:  set to: "
                    + convertedOrientation);
            callService.rotateCameraOrientationToPosition(convertedOrientation);
        }
    }

    /**
     * Handles a push saying another device answered. The matching queued push is dropped first. If
     * a call with a known state is tracked for the source and is neither ANSWERING nor TALKING,
     * the message is kept as a pending missed call, so a later ringing it matches is ended as a
     * ghost. After the analytics report, a delegate still in RINGING is ended with 9904 and torn
     * down.
     */
    public void onCallAnsweredByOtherDevice(KandyAnsweredByAnotherDeviceCallMessage callMessage) {
        KandyLog.d("SpidrCallCoreService", "onCallAnsweredByOtherDevice: event: " + callMessage);

        removePendingCallIfNeeded(callMessage.getSessionData(), callMessage.getCallId());
        ReportingCall call = (ReportingCall) getCall(callMessage.getSource().getUri());
        if (call != null && call.getCallState() != null) {
            KandyCallState activeCallState = call.getCallState();
            KandyLog.d("SpidrCallCoreService",
                    "onCallAnsweredByOtherDevice: active call state: " + activeCallState);
            if (activeCallState == KandyCallState.ANSWERING
                    || activeCallState == KandyCallState.TALKING) {
                KandyLog.d("SpidrCallCoreService", "Call state is " + activeCallState
                        + " will not add to pending missed call messages");
            } else {
                // The cast relies on the message type being a KandyCallEvent; addPendingMissedCall
                // still skips it if it has no session data.
                addPendingMissedCall((KandyCallEvent)callMessage);
                KandyLog.d("SpidrCallCoreService",
                        "KandyAnsweredByAnotherDeviceCallMessage event is added to pending missed call messages");
            }
        }

        String sessionId = null;
        // With no tracked call, the session id can only come from the event stored for this source
        // in pendingEventMap; otherwise the call's unique id is used.
        if (call == null) {
            IKandyEvent event = null;
            if (pendingEventMap.containsKey(callMessage.getSource())) {
                event = pendingEventMap.get(callMessage.getSource());
            }
            if (event != null) {
                sessionId = event.getSessionId();
            }
        } else {
            sessionId = call.getUniqueId();
        }
        try {
            JSONObject jsonObject;
            // The JSON text is built by concatenation and read by the lenient org.json parser; for
            // example the id abc123 gives {"uniqueId":"abc123"}. An id containing characters such
            // as commas or braces makes parsing throw, and the report is then skipped with a log
            // line.
            if (sessionId != null) {
                jsonObject =
                        new JSONObject("{uniqueId:" + sessionId + "}");
            } else {
                jsonObject = new JSONObject();
            }
            jsonObject.put("pushMethod", callMessage.getRecevieMethod().toString());
            AnalyticsReport report =
                    new AnalyticsReport(ReportType.PUSH, ClientAction.ANSWERED_CALL_PUSH,
                            jsonObject);
            KandyCore.getInstance();
            KandyServices.getRuntimeServices().addReport(report);
        } catch (JSONException e1) {
            KandyLog.e("SpidrCallCoreService",
                    "Answered call push event could not be reported, " + e1.getLocalizedMessage());
        }
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (KandyCallState.RINGING.equals(activeCall.getCallState())) {
                KandyLog.d("SpidrCallCoreService", "onCallAnsweredByOtherDevice: terminating");
                activeCall.setCallState(KandyCallState.TERMINATED);
                activeCall.setTerminationReason(new KandyCallTerminationReason(
                        9904,
                        "Responded from another device"));
                // The state change is announced before handleCallTermination, so listeners see
                // TERMINATED while the call is still in the registry.
                onCallStateChanged(KandyCallState.TERMINATED, activeCall);
                handleCallTermination(activeCall);
            } else {
                KandyLog.d("SpidrCallCoreService", "onCallAnsweredByOtherDevice: " + callMessage.getEventType()
                        + " ignored");
            }
        }
    }

    /**
     * Handles a received incoming-call push. After the analytics report, a CONNECTED state
     * together with a non-empty user access token sends the message straight to handleCall.
     * Otherwise the message is handled or queued, and a re-registration with the stored user id
     * and password is started, whose success continues the handling. Failures and a missing
     * session user reach the listener as 1004.
     */
    @Override
    public void answerIncomingCall(final KandyIncomingCallMessage incomingCallMessage,
            final KandyResponseListener listener) {

        KandyLog.d("SpidrCallCoreService",
                "handleReceivedIncomingCall: incomingCall: " + incomingCallMessage);

        String sessionId = null;
        // The source URI is the registry key of a call already tracked for this party; its unique
        // id, or a pending event's session id, tags the analytics report.
        ReportingCall call = (ReportingCall) getCall(incomingCallMessage.getSource().getUri());
        if (call == null) {
            IKandyEvent event = null;
            if (pendingEventMap.containsKey(incomingCallMessage.getSource())) {
                event = pendingEventMap.get(incomingCallMessage.getSource());
            }
            if (event != null) {
                sessionId = event.getSessionId();
            }
        } else {
            sessionId = call.getUniqueId();
        }
        try {
            JSONObject jsonObject;
            if (sessionId != null) {
                jsonObject =
                        new JSONObject("{uniqueId:" + sessionId + "}");
            } else {
                jsonObject = new JSONObject();
            }
            jsonObject.put("pushMethod", incomingCallMessage.getRecevieMethod().toString());
            AnalyticsReport report =
                    new AnalyticsReport(ReportType.PUSH, ClientAction.INCOMING_CALL_PUSH,
                            jsonObject);
            KandyCore.getInstance();
            KandyServices.getRuntimeServices().addReport(report);
        } catch (JSONException e1) {
            KandyLog.e("SpidrCallCoreService",
                    "Incoming call push event could not be reported, " + e1.getLocalizedMessage());
        }

        KandyConnectionState connectionState = Kandy.getAccess().getConnectionState();

        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);

        // Both conditions are needed: a CONNECTED state with an empty user token still takes the
        // re-registration branch below.
        if (connectionState.equals(KandyConnectionState.CONNECTED)
                && !TextUtils.isEmpty(accessToken)) {
            KandyLog.d("SpidrCallCoreService",
                    "handleReceivedIncomingCall:  Application is connected, handling event from: "
                            + incomingCallMessage.getSource());
            handleCall(incomingCallMessage, listener);
        } else {
            KandyLog.w("SpidrCallCoreService",
                    "handleReceivedIncomingCall: connection state: " + connectionState);

            // A message with SDP goes to handleCall even while disconnected; that reaches
            // receivePushNotification, which sees the non-CONNECTED state and queues it, so in
            // both branches the message ends up in pendingIncomingCalls.
            if (!TextUtils.isEmpty(incomingCallMessage.getSDP())) {
                handleCall(incomingCallMessage, listener);
            } else {
                addPendingCall(incomingCallMessage);

                KandyLog.d("SpidrCallCoreService",
                        "handleReceivedIncomingCall: application not connected add to waiting calls, new waiting calls number: "
                                + pendingIncomingCalls.size());
            }

            IKandyUser kandyUser = Kandy.getSession().getKandyUser();
            if (kandyUser != null) {
                KandyLog.d("SpidrCallCoreService", "handleReceivedIncomingCall: "
                        + kandyUser.toString());

                KandyLog.d("SpidrCallCoreService",
                        "handleReceivedIncomingCall: proceed with using kandy userId: "
                                + kandyUser.getUserId());

                try {
                    KandyRecord caller = null;
                    caller = new KandyRecord(kandyUser.getUserId());

                    KandyLog.d(
                            "SpidrCallCoreService",
                            "handleReceivedIncomingCall: Application disconnected try to connect");

                    // Re-registering is asynchronous; this method returns before the login result,
                    // and the listener is called later from the callback or from the push
                    // handling.
                    KandyCore.getInstance()
                            .getProviderModule()
                            .getRegistrationService()
                            .registerWithRecord(caller, kandyUser.getPassword(),
                                    new KandyLoginResponseListener() {
                                        @Override
                                        public void onRequestFailed(int responseCode, String err) {
                                            KandyLog.e(
                                                    "SpidrCallCoreService",
                                                    "handleReceivedIncomingCall: handleReceivedIncomingCall.new KandyLoginResponseListener() {...}:onRequestFailed: responseCode: "
                                                            + responseCode + " err: " + err);
                                            if (listener != null) {
                                                listener.onRequestFailed(
                                                        1004,
                                                        "Application is not connected, push event cannot be handled");
                                            }
                                        }

                                        @Override
                                        public void onLoginSucceeded() {
                                            KandyLog.d(
                                                    "SpidrCallCoreService",
                                                    "handleReceivedIncomingCall: handleReceivedIncomingCall.new KandyLoginResponseListener() {...}:onLoginSucceeded, forward push event");

                                            // The duplicate check runs again after login, because
                                            // a call for this source may have been registered
                                            // while the login was in progress.
                                            if (shouldIgnoreCall(incomingCallMessage)) {
                                                KandyLog.w("SpidrCallCoreService",
                                                        "handleReceivedIncomingCall:  ignore duplicate event, we're already handling call from: "
                                                                + incomingCallMessage.getSource());
                                            } else {

                                                if (TextUtils.isEmpty(incomingCallMessage.getSDP())) {
                                                    KandyLog.d(
                                                            "SpidrCallCoreService",
                                                            "handleReceivedIncomingCall: call do not have SDP, forward ACK");
                                                    forwardAck(incomingCallMessage, listener);
                                                } else {

                                                    try {
                                                        // If the connection reached CONNECTED first,
                                                        // onConnectionStateChanged has already replayed and
                                                        // cleared the queue; the message is then no longer
                                                        // contained and is not injected a second time.
                                                        if (pendingIncomingCalls
                                                                .contains(incomingCallMessage)) {
                                                            receivePushNotification(true,
                                                                    incomingCallMessage);
                                                        } else {
                                                            KandyLog.d(
                                                                    "SpidrCallCoreService",
                                                                    "handleReceivedIncomingCall: ignore already removed pending incoming call: ");
                                                        }
                                                    } catch (MobileException e) {
                                                        KandyLog.e(
                                                                "SpidrCallCoreService",
                                                                "handleReceivedIncomingCall: onLoginSucceeded:  "
                                                                        + e.getLocalizedMessage());
                                                    }
                                                }
                                            }
                                        }
                                    });
                } catch (KandyIllegalArgumentException e) {
                    KandyLog.e(
                            "SpidrCallCoreService",
                            "handleReceivedIncomingCall:  Application is not connnected, push event cannot be handled err: "
                                    + e.getLocalizedMessage());
                    if (listener != null) {
                        listener.onRequestFailed(1004,
                                "Application is not connnected, push event cannot be handled");
                    }
                }
            } else {
                KandyLog.e("SpidrCallCoreService",
                        "handleReceivedIncomingCall: Kandy user is NULL. Application is not connected, push event cannot be handled. ");
                if (listener != null) {
                    listener.onRequestFailed(1004,
                            "Application is not connected, push event cannot be handled");
                }
            }
        }
    }

    /**
     * Final cleanup for a delegate call: phone-state listening is stopped (even for a null call),
     * the primary configuration is restored after a PSTN call, timing is closed, and disposeCall
     * removes and hangs up the call. Timing is set only when the call started and has no end yet,
     * so a second call here keeps the first values; for example start 1000 ms and end 151500 ms
     * give a duration of 150500 ms.
     */
    public void handleCallTermination(SpidrCall call) {
        phoneStateListener.stopToListenState();
        if (call == null) {
            KandyLog.e("SpidrCallCoreService", "handleCallTermination:  mActiveCall == null ");
        } else {

            if (call.getCallType() == CallType.PSTN) {
                SpidrConfiguration defaultConfig = configManager.getPrimaryConfig();

                configManager.applyConfiguration(defaultConfig);

                KandyLog.w("SpidrCallCoreService",
                        "Spidr default configuration is set after ended PSTN call.");
                KandyLog.w("SpidrCallCoreService", " Spidr rest server adress "
                        + defaultConfig.getRestServerAddress());
            }

            KandyLog.d("SpidrCallCoreService",
                    "handleCallTermination: spidrCall: " + call.getCallId());

            if (call.getStartTime() != null && call.getEndTime() == null) {
                call.setEndTime(new Date(System.currentTimeMillis()));
                long duratoin = call.getEndTime().getTime() - call.getStartTime().getTime();
                call.setDuration(duratoin);
                // Calculating call duration string
                String durationString = TimeUtils.getRelativeTime(call.getStartTime().getTime());
                call.setDurationString(durationString);
                call.createActivityRecord();
            }
            // disposeCall runs on every non-null call, including ones whose timing was already
            // closed, so the call is hung up each time this is reached.
            disposeCall(call);
        }
    }
    
    /**
     * Bridges the call service's creation result to the app's listener. It stores the records used
     * to find the placeholder again; with the four-argument constructor both records are the same
     * callee, and the five-argument constructor replaces calleeRecord. Once creation succeeds, the
     * app's listener, not this object, is handed on to establish.
     */
    public final class OutgoingCallCallback implements KandyCallResponseListener, OutgoingCallCreateInterface {
        private KandyRecord callerRecord;
        private KandyRecord calleeRecord;
        private KandyOutgingVoipCallOptions options;
        private KandyCallResponseListener listener;
        private CallType callType;

        public OutgoingCallCallback(KandyRecord caller, KandyOutgingVoipCallOptions options,
                CallType callType, KandyCallResponseListener listener) {
            callerRecord = caller;
            calleeRecord = caller;
            this.options = options;
            this.callType = callType;
            this.listener = listener;

        }

        public OutgoingCallCallback(KandyRecord caller, KandyRecord callee, KandyOutgingVoipCallOptions options,
                CallType callType, KandyCallResponseListener listener) {
            this(caller, options, callType, listener);
            calleeRecord = callee;
        }

        @Override
        public void callCreated(OutgoingCallInterface outgoingCallInterface) {
            // Looks up the placeholder by callerRecord; if it was removed in the meantime the
            // listener gets 9901. Otherwise a new delegate is built around the created service
            // call, takes over the placeholder's caller and video views, and replaces the
            // placeholder's delegate before establish starts the call with the app's listener.
            KandyLog.d("SpidrCallCoreService", "callCreated: callInteface: CallId:" + outgoingCallInterface.getCallId());
            ReportingCall call = (ReportingCall) getCall(callerRecord.getUri());
            if (call == null) {
                if (listener != null) {
                    listener.onRequestFailed(null, 9901, "Call is not exist anymore");
                }
            } else {
                call.reportEvent(ClientAction.OUTGOING_CALL_CREATED);
                SpidrCall spidrCall = new SpidrCall(callerRecord, calleeRecord, outgoingCallInterface, options);
                spidrCall.setCaller(call.getCaller());
                KandyLog.d("SpidrCallCoreService", "callCreated: caller:" + spidrCall.getCaller());
                spidrCall.setCallType(callType);
                spidrCall.setLocalVideoView(call.getDelegate().getLocalVideoView());
                spidrCall.setRemoteVideoView(call.getDelegate().getRemoteVideoView());
                // Clearing the flag means a later network incoming call from the same party is not
                // treated as the answer leg of a passive call in incomingCall.
                call.setCallIdReported(false);
                call.setCall(spidrCall);
                call.establish(listener);
            }
        }

        @Override
        public void callCreationFailed(MobileError error) {
            KandyLog.e("SpidrCallCoreService", "callCreationFailed:  " + error.getErrorMessage());
            ReportingCall reportingCall = (ReportingCall) getCall(calleeRecord.getUri());
            if (reportingCall != null) {
                reportingCall.reportEvent(ClientAction.OUTGOING_CALL_FAIL);
            }
            if (listener != null) {
                listener.onRequestFailed(null, error.getErrorCode(), error.getErrorMessage());
            }
            RegistrationManager.getInstance().onInternalError(error);
        }

        @Override
        public void onRequestFailed(IKandyCall call, int responseCode, String error) {
            KandyLog.e("SpidrCallCoreService", "callCreationFailed:  " + error);
            if (listener != null) {
                listener.onRequestFailed(null, responseCode, error);
            }
        }

        @Override
        public void onRequestSucceeded(IKandyCall call) {

        }
    }

    @Override
    public void enableCallForward(String msisdn, KandyResponseListener listener) {
        KandyLog.d("SpidrCallCoreService", "associateDID");
        throw new UnsupportedOperationException();
    }

    /**
     * forwardAck asks RouteCallCoreService for this; calling the method on this service throws
     * after logging.
     */
    @Override
    public void queryCallForward(String callId, String sessionId, CallForwardResponseListener listener) {
        KandyLog.d("SpidrCallCoreService", "forwardACK: callId: " + callId);
        throw new UnsupportedOperationException();
    }

    /**
     * Injects a push message into the call service. When the connection is not CONNECTED, the
     * message is only queued for onConnectionStateChanged. When connected, a flagged message with
     * non-null SDP is reported to analytics and its SDP handed to the event service, while any
     * other message goes back through handleCall without a listener. A MobileException is passed
     * to the caller, which logs it or reports 10501.
     */
    public void receivePushNotification(boolean sDPIsUsed, KandyIncomingCallMessage incomingCall)
            throws MobileException {

        if (!Kandy.getAccess().getConnectionState().equals(KandyConnectionState.CONNECTED)) {
            addPendingCall(incomingCall);

            KandyLog.d("SpidrCallCoreService",
                    "receivePushNotification:  application not connected add to waiting calls, new waiting calls number: "
                            + pendingIncomingCalls.size());
        } else {
            KandyLog.d("SpidrCallCoreService", "receivePushNotification: useSDP: " + sDPIsUsed
                    + " SDP: " + incomingCall.getSDP());

            // Only null is checked here, so a flagged message with an empty SDP still takes the
            // injection branch, whereas handleCall tests for emptiness.
            if (sDPIsUsed && incomingCall.getSDP() != null) {
                KandyLog.d("SpidrCallCoreService",
                        "receivePushNotification: called receivePushNotification");

                EventService eventService =
                        ServiceProvider.getInstance(Kandy.getApplicationContext())
                                .getEventService();

                IKandyEvent event = null;
                // The session id for the report comes only from pendingEventMap; a tracked call's
                // unique id is not consulted here.
                if (pendingEventMap.containsKey(incomingCall.getSource())) {
                    event = pendingEventMap.get(incomingCall.getSource());
                }
                String sessionId = null;
                if (event != null) {
                    sessionId = event.getSessionId();
                }
                try {
                    JSONObject jsonObject;
                    if (sessionId != null) {
                        jsonObject =
                                new JSONObject("{uniqueId:" + sessionId + "}");
                    } else {
                        jsonObject = new JSONObject();
                    }
                    AnalyticsReport report =
                            new AnalyticsReport(ReportType.CALL,
                                    ClientAction.INJECT_INCOMING_CALL, jsonObject);
                    KandyCore.getInstance();
                    KandyServices.getRuntimeServices().addReport(report);
                } catch (JSONException e1) {
                    KandyLog.e("SpidrCallCoreService",
                            "receivePushNotification: inject call cannot be reported: "
                                    + e1.getLocalizedMessage());
                }
                eventService.receiveNotification(incomingCall.getSDP());

            } else {
                KandyLog.d("SpidrCallCoreService",
                        "receivePushNotification:  pending incoming call has no SDP");
                handleCall(incomingCall, null);
            }
        }
    }

    @Override
    public boolean isSipConnected() {
        KandyLog.d("SpidrCallCoreService", "isInGSMCall");
        throw new UnsupportedOperationException();
    }

    @Override
    public KandyCallSettings getCallSettings() {
        KandyLog.d("SpidrCallCoreService", "getSettings");
        throw new UnsupportedOperationException();
    }

    @Override
    public void disableCallForward(String phoneNum, KandyResponseListener listener) {
        KandyLog.d("SpidrCallCoreService", "associateDID");
        throw new UnsupportedOperationException();
    }
    
    /**
     * Incoming-call results are looked up by caller address directly. The delegate is told first,
     * then the failure is reported; RegistrationManager hears about the error even when the call
     * was already disposed.
     */
    @Override
    public void acceptCallFailed(IncomingCallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "acceptCallFailed: callInterface: " + callInterface
                + " error: " + error);
        ReportingCall call = (ReportingCall) getCall(callInterface.getCallerAddress());
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.acceptCallFailed(callInterface, error);
            }
            call.reportEvent(ClientAction.ACCEPT_CALL_FAIL);
        } else {
            KandyLog.w("SpidrCallCoreService", "acceptCallFailed:  call was disposed");
        }
        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Passes the success to the delegate and reports it; a disposed call is only logged.
     */
    @Override
    public void acceptCallSucceed(IncomingCallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "acceptCallSucceed: callInterface: " + callInterface);
        ReportingCall call = (ReportingCall) getCall(callInterface.getCallerAddress());
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.acceptCallSucceed(callInterface);
            }
            call.reportEvent(ClientAction.ACCEPT_CALL_SUCCESS);
        } else {
            KandyLog.w("SpidrCallCoreService", "enclosing_method:  call was disposed");
        }
    }

    /**
     * Acts only on info maps with a non-empty callId. Every such map is logged as detailed info;
     * only action "iceState" goes further, turning "type" into a media state. The state reaches
     * listeners only when the tracked call's unique id equals callId and the call is TALKING; for
     * example {callId: "u1", action: "iceState", type: ...} is passed on for a TALKING call whose
     * unique id is "u1" and ignored otherwise.
     */
    @Override
    public void callAdditionalInfoChanged(CallInterface callInterface,
            Map<String, String> info) {

        KandyLog.d("SpidrCallCoreService", "callAdditionalInfoChanged: callInterface: "
                + callInterface + " map: " + info);
        if (info == null || info.isEmpty()) {
            KandyLog.d("SpidrCallCoreService", "callAdditionalInfoChanged:  info is null");
            return;
        }
        String callId = info.get("callId");
        if (TextUtils.isEmpty(callId)) {
            KandyLog.d("SpidrCallCoreService", "callAdditionalInfoChanged:  call ID is null.");
            return;
        }
        logDetailedInfo(info);
        String action = info.get("action");
        if (!TextUtils.isEmpty(action) && "iceState".equals(action)) {

            // fromString returning null, for an unknown or missing type, ends the handling with
            // nothing forwarded.
            KandyMediaState newMediaState = KandyMediaState.fromString(info.get("type"));
            if (newMediaState != null) {
                ReportingCall call = findCall(callInterface);
                if (call != null) {
                    if (callId.equals(call.getUniqueId())) {
                        if (KandyCallState.TALKING.equals(call.getCallState())) {
                            super.onMediaStateChanged(call, newMediaState);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Main state handler. It drops the dummy caller, calls without a delegate, and INITIAL or
     * RINGING on incoming calls. It ends as a ghost any call whose id a pending missed call
     * contains, then stores the mapped state. IN_CALL stamps the start time; ENDED records the
     * reason, tears the call down, may create a local missed-call message and reports RTP
     * statistics. Every other state is reported as CALL_STATE_CHANGED, and all surviving paths
     * notify the listeners.
     */
    @Override
    public void callStatusChanged(CallInterface callInterface, CallState newState) {
        KandyLog.d("SpidrCallCoreService",
                "callStatusChanged: call: " + newState.getType());

        // The lookup happens before the dummy check; a dummy call is simply not in the registry,
        // so the result is unused for it.
        ReportingCall call = findCall(callInterface);
        SpidrCall activeCall = null;
        if (call != null) {
            activeCall = (SpidrCall) call.getDelegate();
        }
        if ("webrtcinit@webrtcinit.webrtcinit<mailto:webrtcinit@webrtcinit.webrtcinit>".equals(callInterface.getCallerAddress())) {
            KandyLog.d("SpidrCallCoreService",
                    "callStatusChanged: ignore, it is dummy call");
            return;
        }

        if (activeCall == null) {
            KandyLog.w("SpidrCallCoreService", "callStatusChanged: call: NULL call object ");
            return;

        }
        // For incoming calls, ringing reaches listeners through onIncomingCall in incomingCall and
        // onPassiveIncomingCall, so the service's own INITIAL and RINGING updates are dropped
        // here.
        if (!call.isOutgoing()
                && (CallState.Type.INITIAL.equals(newState.getType()) || CallState.Type.RINGING
                        .equals(newState.getType()))) {
            KandyLog.w("SpidrCallCoreService",
                    "callStatusChanged:  ignore this status change we are in the PASSIVE_PUSH this call will be unswered");
            return;
        }

        KandyLog.d("SpidrCallCoreService", "callStatusChanged: printing Pending missed calls");
        for (KandyCallEvent kce : pendingMissedCalls) {
            KandyLog.d("SpidrCallCoreService", "callStatusChanged: kandyCallEvent" + kce);
        }

        KandyCallState state = CallStateMapper.toKandyCallState(newState.getType());

        KandyLog.d("SpidrCallCoreService", "callStatusChanged: Call id: " + call.getCallId());

        // The ReportingCall's call id is searched for as a substring of the pending missed calls'
        // session data; a match consumes the entry and ends this call with 9952.
        if (removePendingMissedCallIfNeeded(call.getCallId())) {
            KandyLog.w("SpidrCallCoreService",
                    "callStatusChanged: ignored, ghost call, we received missed call on this call so we stop processing it");
            activeCall.setTerminationReason(new KandyCallTerminationReason(
                    9952, "Ghost call error"));
            activeCall.setCallState(KandyCallState.TERMINATED);
            // Teardown comes before the listeners are told, so by the time they see TERMINATED the
            // call has already been removed and hung up.
            this.handleCallTermination(activeCall);
            super.onCallStateChanged(KandyCallState.TERMINATED, call);
            return;

        }
        activeCall.setCallState(state);

        if (CallState.Type.IN_CALL.equals(newState.getType())) {
            // A second IN_CALL keeps the first start time, so the duration in
            // handleCallTermination counts from the first time the call was in progress.
            if (activeCall.getStartTime() == null) {
                activeCall.setStartTime(new Date(System.currentTimeMillis()));
            }
        } else if (CallState.Type.ENDED.equals(newState.getType())) {
            KandyCallTerminationReason terminationReason =
                    new KandyCallTerminationReason(newState.getStatusCode(), newState.getReason());
            activeCall.setTerminationReason(terminationReason);
            KandyLog.d("SpidrCallCoreService", "callStatusChanged:  terminationReason: "
                    + terminationReason);
            
            handleCallTermination(activeCall);
            // A local missed-call message is built only when termination pushes are disabled and
            // the delegate reports a missed call; its source is the delegate's callee, it is
            // marked as video if video was sent or received, and marked as PSTN when the call type
            // is IN.
            if (!KandyCore.getInstance().getProviderModule().getCallService().getCallSettings()
                    .isCallTerminationPushEnabled()) {
                KandyLog.d("SpidrCallCoreService", "callStatusChanged: Call Termination Push Disabled - will check if the call is missed call");
                if (activeCall.isMissedCall()) {
                    IKandyCall temp = call.getDelegate();
                    KandyLog.d("SpidrCallCoreService", "createMissedCallEvent from: " + temp.getCallee());
                    KandyMissedCallMessage missedCallMessage = new KandyMissedCallMessage();
                    missedCallMessage.setSource(temp.getCallee());
                    missedCallMessage.setIsVideo(temp.isReceivingVideo() || temp.isSendingVideo());
                    missedCallMessage.setIsPSTN(temp.getCallType() == CallType.IN);
                    missedCallMessage.setTimestamp(System.currentTimeMillis());

                    AnalyticsReport report = null;
                    try {
                        JSONObject jsonObject =
                                new JSONObject("{uniqueId:" + call.getUniqueId() + "}");
                        jsonObject.put("pushMethod", missedCallMessage.getRecevieMethod()
                                .toString());
                        report =
                                new AnalyticsReport(ReportType.PUSH,
                                        ClientAction.MISSED_CALL_PUSH, jsonObject);
                    } catch (JSONException e1) {
                        KandyLog.e("SpidrCallCoreService",
                                "Missed call push event could not be reported, "
                                        + e1.getLocalizedMessage());
                    }
                    KandyCore.getInstance();
                    KandyServices.getRuntimeServices().addReport(report);
                    // This goes through onMissedCall below, so the message is also checked against
                    // the pending lists before listeners hear about it.
                    onMissedCall(missedCallMessage);
                }
            }
            // RTP statistics are reported before the final state reaches the listeners.
            call.reportRtpStatistics();
            super.onCallStateChanged(state, call);
            return;
        }
        call.reportEvent(ClientAction.CALL_STATE_CHANGED);
        super.onCallStateChanged(state, call);
    }
    
    /**
     * Passes the failure to the delegate; RegistrationManager is informed even if the call was
     * already disposed.
     */
    @Override
    public void endCallFailed(CallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "endCallFailed: callInterface: " + callInterface
                + " error: " + error);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            activeCall.endCallFailed(callInterface, error);
        } else {
            KandyLog.w("SpidrCallCoreService", "endCallFailed:  Active call is disposed already");
        }
        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Only logged: teardown is driven by the ENDED state in callStatusChanged.
     */
    @Override
    public void endCallSucceeded(CallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "endCallSucceeded: callInterface: " + callInterface);
    }

    /**
     * Marks the delegate TERMINATED with 9951 and notifies listeners; removal from the registry
     * and hangup happen only through handleCallTermination, which this method does not call.
     */
    @Override
    public void errorReceived(CallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "errorReceived: callInterface: " + callInterface
                + " error: " + error);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.setCallState(KandyCallState.TERMINATED);
                activeCall.setTerminationReason(new KandyCallTerminationReason(
                        9951, "Unknown error"));
                onCallStateChanged(KandyCallState.TERMINATED, activeCall);
            }
        } else {
            KandyLog.w("SpidrCallCoreService", "errorReceived:  call already disposed");
        }
    }

    @Override
    public void errorReceived(MobileError error) {
        KandyLog.e("SpidrCallCoreService", "errorReceived: error: " + error);  
    }

    /**
     * Syncs the delegate's state from the service call, passes the failure on and stops
     * phone-state listening; the call stays in the registry. RegistrationManager is informed in
     * every case.
     */
    @Override
    public void establishCallFailed(OutgoingCallInterface outgoingCallInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "establishCallFailed: outgoingCallInterface: "
                + outgoingCallInterface + " error: " + error);
        ReportingCall call = findCall(outgoingCallInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(outgoingCallInterface
                        .getCallState().getType()));
                activeCall.establishCallFailed(outgoingCallInterface, error);
                phoneStateListener.stopToListenState();
            }
            call.reportEvent(ClientAction.ESTABLISH_CALL_FAIL);
        } else {
            KandyLog.w("SpidrCallCoreService", "establishCallFailed:  call was disposed");
        }
        RegistrationManager.getInstance().onInternalError(error);
    }    

    /**
     * The delegate takes the call id the service assigned, and its state is synced before it is
     * told of the success.
     */
    @Override
    public void establishCallSucceeded(OutgoingCallInterface outgoingCallInterface) {
        KandyLog.d("SpidrCallCoreService", "establishCallSucceeded: outgoingCallInterface: "
                + outgoingCallInterface);
        ReportingCall call = findCall(outgoingCallInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                // From here on the delegate carries the service's call id rather than the one it
                // had as a placeholder.
                activeCall.setCallId(outgoingCallInterface.getCallId());
                activeCall.setCallState(CallStateMapper.toKandyCallState(outgoingCallInterface
                        .getCallState().getType()));
                activeCall.establishCallSucceeded(outgoingCallInterface);
            } else {
                KandyLog.w("SpidrCallCoreService",
                        "establishCallSucceeded: doing noting since mActiveCall is null");
            }
            call.reportEvent(ClientAction.ESTABLISH_CALL_SUCCESS);
        } else {
            KandyLog.w("SpidrCallCoreService", "establishCallSucceeded:  call was disposed");
        }
    }
    
    /**
     * Like the other hold, mute, video and transfer callbacks, it reports the event, copies the
     * service call's state onto the delegate and passes the result on; failure variants also
     * inform RegistrationManager.
     */
    @Override
    public void holdCallFailed(CallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "holdCallFailed: callInterface: " + callInterface
                + " error: " + error);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            call.reportEvent(ClientAction.HOLD_CALL_FAIL);
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.holdCallFailed(callInterface, error);
            }
        } else {
            KandyLog.w("SpidrCallCoreService", "holdCallFailed:  call was disposed");
        }
        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Same pattern as holdCallFailed, without the internal-error report.
     */
    @Override
    public void holdCallSucceed(CallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "holdCallSucceed: callInterface: " + callInterface);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            call.reportEvent(ClientAction.HOLD_CALL_SUCCESS);
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.holdCallSucceed(callInterface);
            }
        } else {
            KandyLog.w("SpidrCallCoreService", "holdCallSucceed:  call was disposed");
        }
    }

    /**
     * Reports the failed ignore on the tracked call and informs RegistrationManager.
     */
    @Override
    public void ignoreFailed(IncomingCallInterface incomingCallInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "ignoreFailed: incomingCallInterface: "
                + incomingCallInterface + " error: " + error);
        ReportingCall call = findCall(incomingCallInterface);
        call.reportEvent(ClientAction.IGNORE_CALL_FAIL);
        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Reports the ignore on the tracked call, if one is still registered.
     */
    @Override
    public void ignoreSucceed(IncomingCallInterface incomingCallInterface) {
        KandyLog.d("SpidrCallCoreService", "ignoreSucceed: incomingCallInterface: "
                + incomingCallInterface);
        ReportingCall call = findCall(incomingCallInterface);
        if (call != null) {
            call.reportEvent(ClientAction.IGNORE_CALL_SUCCESS);
        }
    }

    /**
     * Entry point for calls the service receives. The dummy caller is ignored and dropped.
     * Otherwise a delegate is built from the normalized caller address; a ghost match disposes it
     * and stops. With no tracked call for that party, or one in the other direction, a new
     * ReportingCall is registered and announced. A same-direction call created from a passive push
     * and already ANSWERING receives this network call as its delegate and is accepted.
     */
    @Override
    public void incomingCall(IncomingCallInterface incomingCallInterface) {
        KandyLog.d("SpidrCallCoreService",
                "incomingCall: incomingCallInterface: CallerAddress: "
                        + incomingCallInterface.getCallerAddress() + " CallId: "
                        + incomingCallInterface.getCallId());
        String destination = incomingCallInterface.getCallerAddress();
        if ("webrtcinit@webrtcinit.webrtcinit<mailto:webrtcinit@webrtcinit.webrtcinit>".equals(destination)) {
            incomingCallInterface.ignoreCall();
            KandyLog.d("SpidrCallCoreService", "incomingCall: ignore, it is dummy call");

        } else {

            KandyRecord record = null;
            try {
                destination = KandyRecord.normalize(destination);
                // A caller address that fails to build a record leaves record null; the delegate
                // is still built with it and the call goes on.
                record = new KandyRecord(destination);
            } catch (KandyIllegalArgumentException e) {
                KandyLog.e("SpidrCallCoreService", "incomingCall:  " + e.getLocalizedMessage(), e);
            }

            SpidrCall call = new SpidrCall(record, incomingCallInterface);
            call.setCalleeDisplayName(incomingCallInterface.getCallerName());

            KandyLog.d("SpidrCallCoreService", "incomingCall: Call id: " + call.getCallId());

            // The new delegate's call id is matched against pending missed calls; on a match the
            // network call is hung up through disposeCall and nothing is announced.
            if (removePendingMissedCallIfNeeded(call.getCallId())) {
                KandyLog.w(
                        "SpidrCallCoreService",
                        "incomingCall: removePendingMissedCallIfNeeded: ignore, it is ghost call, we received missed call on this call so we stop processing it");
                disposeCall(call);
                return;

            }

            //check if we already handling a call for same destination
            IKandyCall activeCall = getCall(destination);
            // A tracked call in the other direction does not block this one; only an existing
            // incoming call for the same party takes the else branch.
            if ((activeCall == null) || (call.isIncomingCall() != activeCall.isIncomingCall())) {
                ReportingCall incomingCall = new ReportingCall(call);
                addCall(incomingCall);
                String sessionID = null;
                IKandyEvent kandyEvent = null;
                // The lookup key is the new call's getCallee, while the push paths store and read
                // entries under the message's source record, so the two records must be equal for
                // the session id to carry over.
                if (pendingEventMap.containsKey(incomingCall.getCallee())) {
                    kandyEvent = pendingEventMap.get(incomingCall.getCallee());
                }
                if (kandyEvent != null) {
                    sessionID = kandyEvent.getSessionId();
                }
                if (!TextUtils.isEmpty(sessionID)) {
                    KandyLog.d("SpidrCallCoreService", "setCallSessionId:  Yes: " + sessionID);
                    incomingCall.setUniqueId(sessionID);
                    KandyLog.d("SpidrCallCoreService",
                            "setCallSessionId: Deleting sessionId from mPendingEventMap , key: "
                                    + incomingCall.getCallee() + ", value:"
                                    + incomingCall.getUniqueId());
                    pendingEventMap.remove(incomingCall.getCallee());
                    KandyLog.d(
                            "SpidrCallCoreService",
                            "setCallSessionId: sessionId deleted from mPendingEventMap , size of map : "
                                    + pendingEventMap.size());
                } else {
                    KandyLog.d("SpidrCallCoreService",
                            "setCallSessionId: No: SessionId not found in mPendingEventMap,previous sessionId will use. sessionId:"
                                    + incomingCall.getUniqueId());
                }
                // The service call gets the same unique id as the ReportingCall, so both sides
                // report under one id.
                incomingCallInterface.setId(incomingCall.getUniqueId());
                phoneStateListener.startToListenState(incomingCall);
                KandyLog.d("SpidrCallCoreService",
                        "incomingCall: handle call like a regular SPiDR call since we probably did not recieved Push for it");
                super.onIncomingCall(incomingCall);
            } else {
                ReportingCall temp = (ReportingCall) activeCall;
                // In the else branch the network call takes the existing call's unique id before
                // deciding whether it is used.
                incomingCallInterface.setId(temp.getUniqueId());
                if (temp.isCallIdReported()) {
                    // Only a passive call the user has already started answering is joined to this
                    // network call; in any other state nothing more happens here.
                    if (KandyCallState.ANSWERING.equals(temp.getCallState())) {
                        temp.setCall(call);
                        KandyLog.d("SpidrCallCoreService",
                            "incomingCall: PASSIVE Call CallId: "
                                    + incomingCallInterface.getCallId());
                        
                        // Accepts with the video flag of the old delegate, read after setCall has
                        // swapped in the new one; if acceptance fails, the call is torn down
                        // through handleCallTermination.
                        temp.accept(temp.getDelegate().isVideoCall(), new KandyCallResponseListener() {
                            @Override
                            public void onRequestSucceeded(IKandyCall call) {
                                KandyLog.d("SpidrCallCoreService", "onRequestSucceeded: call: "
                                        + call);
                            }

                            @Override
                            public void onRequestFailed(IKandyCall call, int responseCode,
                                    String error) {
                                KandyLog.e("SpidrCallCoreService", "onRequestFailed: call: "
                                        + call + " responseCode: " + responseCode + " error: "
                                        + error);
                                if (call != null) {
                                    handleCallTermination((SpidrCall) call);
                                }
                            }
                        });
                    }
                } else {

                    KandyLog.w("SpidrCallCoreService",
                            "incomingCall: IGNORE CALL since we already have SPiDR call is from same destination");
                    // The network call is not ignored on the service side here; only an
                    // IGNORE_CALL event is reported on the existing call.
                    ReportingCall call1 = (ReportingCall) activeCall;
                    call1.reportEvent(ClientAction.IGNORE_CALL);
                }
            }
        }
    }

    /**
     * RegistrationManager is informed before the exception is thrown.
     */
    @Override
    public void joinFailed(CallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "joinFailed: callInterface: " + callInterface
                + " error: " + error);
        RegistrationManager.getInstance().onInternalError(error);
        throw new UnsupportedOperationException();

    }

    @Override
    public void joinSucceeded(CallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "joinSucceeded: callInterface: " + callInterface);
        throw new UnsupportedOperationException();
    }

    /**
     * Logs the attributes, reports them as an event, and updates video state. The video flag only
     * grows: it is an OR with the current value, so once true it stays true; for example,
     * isVideoCall false with receiving true gives true, and a later update with both streams off
     * keeps it true.
     */
    @Override
    public void mediaAttributesChanged(CallInterface callInterface, MediaAttributes mediaAttributes) {

        if (mediaAttributes != null) {

            KandyLog.d(
                    "SpidrCallCoreService",
                    String.format("mediaAttributesChanged::"
                            + "  LocalVideoAspectRatio: %f RemoteVideoAspectRatio: %f "
                            + "LocalAudio: %s LocalVideo: %s RemoteVideo: %s",
                            mediaAttributes.getLocalVideoAspectRatio(),
                            mediaAttributes.getRemoteVideoAspectRatio(),
                            mediaAttributes.getLocalAudio(), mediaAttributes.getLocalVideo(),
                            mediaAttributes.getRemoteVideo()));
        }
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            JSONObject stats = new JSONObject();
            try {
                stats.put("localAudio", mediaAttributes.getLocalAudio());
                stats.put("localVideo", mediaAttributes.getLocalVideo());
                stats.put("remoteVideo", mediaAttributes.getRemoteVideo());
                stats.put("remoteVideoAspectRatio", mediaAttributes.getRemoteVideoAspectRatio());
                stats.put("localVideoAspectRatio", mediaAttributes.getLocalVideoAspectRatio());
            } catch (JSONException je) {
                je.printStackTrace();
            }
            call.reportEvent(ClientAction.MEDIA_ATTRIBUTES_CHANGED, stats);
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                boolean hasVideo =
                        activeCall.isVideoCall() || activeCall.isReceivingVideo()
                                || activeCall.isSendingVideo();
                activeCall.setVideoCall(hasVideo);
                // Listeners get the delegate's current receiving and sending flags, which may be
                // false while the sticky video flag above stays true.
                super.onVideoStateChanged(activeCall, activeCall.isReceivingVideo(),
                        activeCall.isSendingVideo());
            }
        } else {
            KandyLog.w("SpidrCallCoreService", "mediaStatusChanged:  call was disposed");
        }
    }    

    /**
     * Same pattern as holdCallFailed, with the event reported after the delegate is told.
     */
    @Override
    public void muteCallFailed(CallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "muteCallFailed: callInterface: " + callInterface
                + " error: " + error);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.muteCallFailed(callInterface, error);
            }
            call.reportEvent(ClientAction.MUTE_FAIL);
        } else {
            KandyLog.w("SpidrCallCoreService", "muteCallFailed:  call was disposed");
        }
        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Syncs state, passes on the success and reports it.
     */
    @Override
    public void muteCallSucceed(CallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "muteCallSucceed: callInterface: " + callInterface);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.muteCallSucceed(callInterface);
            }
            call.reportEvent(ClientAction.MUTE_SUCCESS);
        } else {
            KandyLog.w("SpidrCallCoreService", "muteCallSucceed:  call was disposed");
        }
    }

    /**
     * Only the delegate's state is synced; no event is reported and listeners are not told.
     */
    @Override
    public void notifyCallProgressChange(CallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "notifyCallProgressChange: callInterface: "
                + callInterface);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
            }
        } else {
            KandyLog.w("SpidrCallCoreService", "notifyCallProgressChange:  call was disposed");
        }
    }

    /**
     * Results of sending custom parameters are not acted on.
     */
    @Override
    public void sendCustomParametersFail(CallInterface callInterface, MobileError error) {
    }

    @Override
    public void sendCustomParametersSuccess(CallInterface callInterface) {
    }

    /**
     * Passes the failure to the delegate, reports it, and informs RegistrationManager even when
     * the call was disposed.
     */
    @Override
    public void transferCallFailed(CallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "transferCallSucceed: callInterface: " + callInterface
                + " error: " + error);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            activeCall.transferCallFailed(callInterface, error);
            call.reportEvent(ClientAction.TRANSFER_CALL_FAIL);
        } else {
            KandyLog.w("SpidrCallCoreService", "transferCallFailed:  call was disposed");
        }
        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Passes the success to the delegate and reports it.
     */
    @Override
    public void transferCallSucceed(CallInterface callInterface) {
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            activeCall.transferCallSucceed(callInterface);
            call.reportEvent(ClientAction.TRANSFER_CALL_SUCCESS);
        } else {
            KandyLog.w("SpidrCallCoreService", "transferCallSucceed:  call was disposed");
        }
    }    

    /**
     * Same pattern as holdCallFailed for unhold.
     */
    @Override
    public void unHoldCallFailed(CallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "unHoldCallFailed: callInterface: " + callInterface
                + " error: " + error);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            call.reportEvent(ClientAction.UNHOLD_CALL_FAIL);
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.unHoldCallFailed(callInterface, error);
            }
        } else {
            KandyLog.w("SpidrCallCoreService", "unHoldCallFailed:  call was disposed");
        }
        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Reports, syncs state and passes on the unhold success.
     */
    @Override
    public void unHoldCallSucceed(CallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "unHoldCallSucceed: callInterface: " + callInterface);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            call.reportEvent(ClientAction.UNHOLD_CALL_SUCCESS);
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.unHoldCallSucceed(callInterface);
            }
        } else {
            KandyLog.w("SpidrCallCoreService", "unHoldCallSucceed:  call was disposed");
        }
    }

    /**
     * Same pattern as muteCallFailed for unmute.
     */
    @Override
    public void unMuteCallFailed(CallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "unMuteCallFailed: callInterface: " + callInterface
                + " error: " + error);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.unMuteCallFailed(callInterface, error);
            }
            call.reportEvent(ClientAction.UNMUTE_FAIL);
        } else {
            KandyLog.w("SpidrCallCoreService", "unMuteCallFailed:  call was disposed");
        }

        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Syncs state, passes on the unmute success and reports it.
     */
    @Override
    public void unMuteCallSucceed(CallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "unMuteCallSucceed: callInterface: " + callInterface);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.unMuteCallSucceed(callInterface);
            }
            call.reportEvent(ClientAction.UNMUTE_SUCCESS);
        } else {
            KandyLog.w("SpidrCallCoreService", "unMuteCallSucceed:  call was disposed");
        }
    }

    /**
     * Same pattern for a failed video start, including the internal-error report.
     */
    @Override
    public void videoStartFailed(CallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "videoStartFailed: callInterface: " + callInterface
                + " error: " + error);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.videoStartFailed(callInterface, error);
            }
            call.reportEvent(ClientAction.START_VIDEO_FAIL);
        } else {
            KandyLog.w("SpidrCallCoreService", "videoStartFailed:  call was disposed");
        }

        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Syncs state, passes on the video-start success and reports it.
     */
    @Override
    public void videoStartSucceed(CallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "videoStartSucceed: callInterface: " + callInterface);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.videoStartSucceed(callInterface);
            }
            call.reportEvent(ClientAction.START_VIDEO_SUCCESS);
        } else {
            KandyLog.w("SpidrCallCoreService", "videoStartSucceed:  call was disposed");
        }
    }

    /**
     * Same pattern for a failed video stop, including the internal-error report.
     */
    @Override
    public void videoStopFailed(CallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "videoStopFailed: callInterface: " + callInterface
                + " error: " + error);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.videoStopFailed(callInterface, error);
            }
            call.reportEvent(ClientAction.STOP_VIDEO_FAIL);
        } else {
            KandyLog.w("SpidrCallCoreService", "videoStopFailed:  call was disposed");
        }
        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Syncs state, passes on the video-stop success and reports it.
     */
    @Override
    public void videoStopSucceed(CallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "videoStopSucceed: callInterface: " + callInterface);
        ReportingCall call = findCall(callInterface);
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.setCallState(CallStateMapper.toKandyCallState(callInterface
                        .getCallState().getType()));
                activeCall.videoStopSucceed(callInterface);
            }
            call.reportEvent(ClientAction.STOP_VIDEO_SUCCESS);
        } else {
            KandyLog.w("SpidrCallCoreService", "videoStopSucceed:  call was disposed");
        }
    }

    /**
     * On CONNECTED, each queued push that has not expired is replayed through
     * receivePushNotification, flagged when it has SDP; a MobileException is logged per message,
     * so one failure does not stop the rest. The queue is cleared afterwards, expired messages
     * included. Any other state drops every pending missed call, so ghost matching starts fresh
     * after a disconnect.
     */
    @Override
    public void onConnectionStateChanged(KandyConnectionState newState) {

        KandyLog.d("SpidrCallCoreService", "onConnectionStateChanged: new state: " + newState);
        if (KandyConnectionState.CONNECTED.equals(newState)) {

            if (pendingIncomingCalls != null) {
                for (KandyIncomingCallMessage incomingCall : pendingIncomingCalls) {
                    KandyLog.d("SpidrCallCoreService",
                            "onConnectionStateChanged:  handle pending incoming call from: "
                                    + incomingCall.getSource());
                    try {
                        if (incomingCall != null && !incomingCall.isExpired()) {
                            KandyLog.d("SpidrCallCoreService",
                                    "onConnectionStateChanged:  handle pending incoming call from: "
                                            + incomingCall.getSource());
                            receivePushNotification(incomingCall.getSDP() != null, incomingCall);
                        } else {
                            KandyLog.d("SpidrCallCoreService",
                                    "onConnectionStateChanged:  do not handle pending incoming call from: "
                                            + incomingCall.getSource() + " call is expired");
                        }
                    } catch (MobileException e) {
                        KandyLog.e("SpidrCallCoreService",
                                "onConnectionStateChanged:  " + e.getLocalizedMessage());
                    }
                }
                // Clearing after the loop means each queued message gets one replay attempt.
                pendingIncomingCalls.clear();
                KandyLog.d("SpidrCallCoreService",
                        "clearPendingCalls:  pending calls left: " + pendingIncomingCalls.size());
            }
        }
        else {
            clearPendingMissedCalls();
        }
    }    

    /**
     * Only connection state changes act on this service; these access notifications are ignored.
     */
    @Override
    public void onInvalidUser(String message) {
    }

    @Override
    public void onCertificateError(String message) {
    }

    @Override
    public void onRegistrationStateChanged(KandyRegistrationState newState) {
    }

    @Override
    public void onServerConfigurationReceived(JSONObject config) {
    }

    @Override
    public void onSDKNotSupported(String message) {
    }

    @Override
    public void onSessionExpired(String errorMessage) {
    }

    /**
     * Logs and passes on; call must be non-null because its id is read for the log.
     */
    @Override
    public void onMediaStateChanged(IKandyCall call, KandyMediaState mediaState) {
        KandyLog.d("SpidrCallCoreService", "onMediaStateChanged:  state: "
                + mediaState + " call: "+ call.getCallId());
        super.onMediaStateChanged(call, mediaState);
    }    

    /**
     * Handles a missed-call message. It is stored as a pending missed call (when it has session
     * data) and any matching queued push is removed. Only when such a push was actually removed
     * and a call is tracked for the source is that call ended as a ghost with 9952. The base class
     * is told in every case.
     */
    @Override
    public void onMissedCall(KandyMissedCallMessage missedCallMessage) {
        KandyLog.d("SpidrCallCoreService", "onMissedCall: call: " + missedCallMessage);
        addPendingMissedCall(missedCallMessage);
        boolean pendingCallRemoved =
                removePendingCallIfNeeded(missedCallMessage.getSessionData(), missedCallMessage.getCallId());
        ReportingCall call = (ReportingCall) getCall(missedCallMessage.getSource().getUri());
        if (pendingCallRemoved && call != null) {
            KandyCallTerminationReason terminationReason = new KandyCallTerminationReason(9952, "Ghost call error");
            KandyLog.d("SpidrCallCoreService",
                    "terminateActiveCall: terminating call. Session id: " + call.getUniqueId()
                            + " callTerminationReason: " + terminationReason);
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            activeCall.setCallState(KandyCallState.TERMINATED);
            activeCall.setTerminationReason(terminationReason);
            // Listeners see TERMINATED before handleCallTermination removes and hangs up the call.
            onCallStateChanged(KandyCallState.TERMINATED, activeCall);
            handleCallTermination(activeCall);
        }
        super.onMissedCall(missedCallMessage);
    }

    /**
     * No call lookup is made; only RegistrationManager is informed.
     */
    @Override
    public void rejectCallFailed(IncomingCallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "rejectCallFailed: incomingCallInterface: "
                + callInterface + " error: " + error);
        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Only logged; the call's end arrives through callStatusChanged.
     */
    @Override
    public void rejectCallSuccedded(IncomingCallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "rejectCallSuccedded: incomingCallInterface: "
                + callInterface);

    }

    /**
     * Incoming-call results are looked up by caller address directly; RegistrationManager is
     * informed even when the call was disposed.
     */
    @Override
    public void ringingFeedbackFailed(IncomingCallInterface callInterface, MobileError error) {
        KandyLog.e("SpidrCallCoreService", "ringingFeedbackFailed: callInterface: " + callInterface
                + " error: " + error);
        ReportingCall call = (ReportingCall) getCall(callInterface.getCallerAddress());
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.ringingFeedbackFailed(callInterface, error);
            }
        } else {
            KandyLog.w("SpidrCallCoreService", "ringingFeedbackFailed:  call was disposed");
        }
        RegistrationManager.getInstance().onInternalError(error);
    }

    /**
     * Passes the success to the delegate if the call is still tracked.
     */
    @Override
    public void ringingFeedbackSucceeded(IncomingCallInterface callInterface) {
        KandyLog.d("SpidrCallCoreService", "ringingFeedbackSucceeded: incomingCallInterface: "
                + callInterface);
        ReportingCall call = (ReportingCall) getCall(callInterface.getCallerAddress());
        if (call != null) {
            SpidrCall activeCall = (SpidrCall) call.getDelegate();
            if (activeCall != null) {
                activeCall.ringingFeedbackSucceeded(callInterface);
            }
        } else {
            KandyLog.w("SpidrCallCoreService", "ringingFeedbackSucceeded:  call was disposed");
        }
    }

    /**
     * Logs the answer to the wake-up event that goes to the callee before a VoIP call.
     */
    static final class WakeupCallback extends KandyResponseListener {

        /**
         * Used only to read the number of tracked calls for the success log.
         */
        private final CallCoreService service;

        WakeupCallback(CallCoreService service) {
            this.service = service;
        }

        @Override
        public void onRequestSucceded() {
            // The count is taken when the reply arrives, so it may differ from the number of calls
            // when the event was sent.
            KandyLog.d("SpidrCallCoreService", "sendWakeupEvent: sent for " + service.getCalls().size() + " calls");
        }

        @Override
        public void onRequestFailed(int responseCode, String err) {
            KandyLog.e("SpidrCallCoreService", "sendWakeupEvent: failed: " + responseCode + " " + err);
        }
    }
}
