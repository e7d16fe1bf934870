/*
 * Implements Phone on whatever SDK classes the loader that defined it can see. Phone.of loads it
 * in a private loader, so every Kandy call here reaches that user's own statics. One object both
 * drives requests and listens for calls: login registers it with the call service, and after that
 * incoming calls and state changes land in the same events list as the answers to requests. The
 * call field joins the two sides, because an outgoing call made here or an incoming one delivered
 * to the listener becomes the target of respond, hold, unhold and hangup. Requests return at once,
 * and callers read their outcome from events.
 */
package com.ixroto.kandy;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.access.KandyLoginResponseListener;
import com.ixroto.kandy.api.access.KandyLogoutResponseListener;
import com.ixroto.kandy.api.provisioning.IKandyHeaderEnhancementProvisionInfo;
import com.ixroto.kandy.api.provisioning.KandyHeaderEnhancementProvisionInfoResponceListener;
import com.ixroto.kandy.api.services.calls.IKandyCall;
import com.ixroto.kandy.api.services.calls.IKandyIncomingCall;
import com.ixroto.kandy.api.services.calls.IKandyOutgoingCall;
import com.ixroto.kandy.api.services.calls.KandyCallResponseListener;
import com.ixroto.kandy.api.services.calls.KandyCallServiceNotificationListener;
import com.ixroto.kandy.api.services.calls.KandyCallState;
import com.ixroto.kandy.api.services.calls.KandyOutgingVoipCallOptions;
import com.ixroto.kandy.api.services.calls.KandyOutgoingPSTNCallOptions;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyMediaState;
import com.ixroto.kandy.api.services.common.KandyMissedCallMessage;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyWaitingVoiceMailMessage;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * {@link Phone} over this class loader's copy of the SDK, through its public facades.
 */
public final class OwnPhone implements Phone, KandyCallServiceNotificationListener {
    /**
     * Wrapped with Collections.synchronizedList so each add and read is locked; iterating over the
     * returned list still needs the list's own lock.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The latest call, set by establish or onIncomingCall. It is null until one of them has run,
     * so respond, hold, unhold or hangup called earlier throw NullPointerException.
     */
    private IKandyCall call;

    /**
     * Formats the event as the name plus Arrays.toString of the arguments, so add("loginFailed",
     * 1, "x") records "loginFailed[1, x]" and a call with no arguments records "name[]".
     */
    private void add(String name, Object... args) {
        events.add(name + Arrays.toString(args));
    }

    @Override
    public List<String> events() {
        return events;
    }

    @Override
    public void initialize(String host, String apiKey, String apiSecret) {
        // The host URL is set before initialize runs.
        Kandy.getGlobalSettings().setKandyHostURL(host);
        try {
            Kandy.initialize(RuntimeEnvironment.getApplication(), apiKey, apiSecret);
        } catch (RuntimeException nativeCheck) {
            Kandy.initialize(RuntimeEnvironment.getApplication(), apiKey, apiSecret);
        }
    }

    @Override
    public void login(String host, String apiKey, String apiSecret, String user, String password) {
        initialize(host, apiKey, apiSecret);
        // The listener is registered before login so that a call arriving right after login
        // reaches this object.
        Kandy.getServices().getCallService().registerNotificationListener(this);
        Kandy.getAccess().login(record(user), password, new KandyLoginResponseListener() {
            @Override
            public void onLoginSucceeded() {
                add("onLoginSucceeded");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                add("loginFailed", code, error);
            }
        });
    }

    @Override
    public void logout() {
        Kandy.getAccess().logout(new KandyLogoutResponseListener() {
            @Override
            public void onLogoutSucceeded() {
                add("onLogoutSucceeded");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                add("logoutFailed", code, error);
            }
        });
    }

    @Override
    public void callVoip(String callee) {
        // Builds a VoIP call to the callee with video off, then stores it and starts it through
        // establish.
        establish(Kandy.getServices().getCallService().createVoipCall(null, record(callee),
                KandyOutgingVoipCallOptions.START_CALL_WITHOUT_VIDEO));
    }

    @Override
    public void callPstn(String number) {
        establish(Kandy.getServices().getCallService().createPSTNCall(null, number, KandyOutgoingPSTNCallOptions.NONE));
    }

    private void establish(IKandyOutgoingCall outgoing) {
        // The call is stored before establish so hangup and the other call methods can target it
        // before establish has answered.
        call = outgoing;
        outgoing.establish(answer("establish"));
    }

    @Override
    public void respond(String how) {
        // This assumes the current call is incoming; if the last call was made from here, the cast
        // throws ClassCastException.
        IKandyIncomingCall incoming = (IKandyIncomingCall) call;
        if (how.equals("accept")) {
            incoming.accept(false, answer(how));
        } else if (how.equals("reject")) {
            incoming.reject(answer(how));
        } else {
            // Any value other than "accept" or "reject", typos included, ends up ignoring the
            // call.
            incoming.ignore(answer(how));
        }
    }

    @Override
    public void hold() {
        call.hold(answer("hold"));
    }

    @Override
    public void unhold() {
        call.unhold(answer("unhold"));
    }

    @Override
    public void hangup() {
        call.hangup(answer("hangup"));
    }

    @Override
    public void push(String token) {
        if (token == null) {
            // A null token disables push and any other token enables it; both pass "FCM" as the
            // push type.
            Kandy.getServices().getPushService().disablePushNotification("FCM", answer2("push"));
        } else {
            Kandy.getServices().getPushService().enablePushNotification(token, "FCM", answer2("push"));
        }
    }

    @Override
    public void handlePush(Map<String, String> push) {
        Kandy.getServices().getPushService().handlePushNotification(RuntimeEnvironment.getApplication(), push, answer2("handlePush"));
    }

    @Override
    public void associateDID(String did) {
        Kandy.getServices().getCallService().associateDID(did, answer2("associateDID"));
    }

    @Override
    public void disassociateDID(String did) {
        Kandy.getServices().getCallService().disassociateDID(did, answer2("disassociateDID"));
    }

    @Override
    public void headerEnhancement() {
        Kandy.getProvisioning().getHeaderEnhancementProvisionInfo(new KandyHeaderEnhancementProvisionInfoResponceListener() {
            @Override
            public void onRequestSucceded(IKandyHeaderEnhancementProvisionInfo info) {
                add("headerEnhancement", info.getUserId().getUri(), info.isOtpRequired(), info.getMSISDN());
            }

            @Override
            public void onRequestFailed(int code, String error) {
                add("headerEnhancementFailed", code, error);
            }
        });
    }

    /**
     * Turns a call request's outcome into events named what plus Succeeded, or what plus Failed
     * with the code and error. For example answer("hangup") records hangupSucceeded, the name the
     * call tests await.
     */
    private KandyCallResponseListener answer(String what) {
        return new KandyCallResponseListener() {
            @Override
            public void onRequestSucceeded(IKandyCall call) {
                add(what + "Succeeded");
            }

            @Override
            public void onRequestFailed(IKandyCall call, int code, String error) {
                add(what + "Failed", code, error);
            }
        };
    }

    /**
     * Does the same as answer for requests whose listener receives no call object.
     */
    private KandyResponseListener answer2(String what) {
        return new KandyResponseListener() {
            @Override
            public void onRequestSucceded() {
                add(what + "Succeeded");
            }

            @Override
            public void onRequestFailed(int code, String error) {
                add(what + "Failed", code, error);
            }
        };
    }

    /**
     * Rethrows whatever the KandyRecord constructor throws as IllegalArgumentException, so the
     * interface methods need no throws clause.
     */
    private static KandyRecord record(String uri) {
        try {
            return new KandyRecord(uri);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void onIncomingCall(IKandyIncomingCall incomingCall) {
        // Replaces any earlier call, so respond, hold and hangup then act on this ringing call.
        call = incomingCall;
        add("onIncomingCall", incomingCall.getCallee().getUri());
    }

    @Override
    public void onCallStateChanged(KandyCallState state, IKandyCall currentCall) {
        add("onCallStateChanged", state);
    }

    @Override
    public void onMissedCall(KandyMissedCallMessage message) {
        add("onMissedCall", message.getSource().getUri());
    }

    @Override
    public void onWaitingVoiceMailCall(KandyWaitingVoiceMailMessage message) {
        add("onWaitingVoiceMailCall");
    }

    /**
     * This and the callbacks below record nothing, so no test can wait on media, video or GSM
     * events.
     */
    @Override
    public void onMediaStateChanged(IKandyCall call, KandyMediaState state) {
    }

    @Override
    public void onVideoStateChanged(IKandyCall call, boolean isSharingRemoteSide, boolean isReceivingRemoteSide) {
    }

    @Override
    public void onGSMCallIncoming(IKandyCall call, String callTransactionId) {
    }

    @Override
    public void onGSMCallConnected(IKandyCall call, String callTransactionId) {
    }

    @Override
    public void onGSMCallDisconnected(IKandyCall call, String callTransactionId) {
    }
}
