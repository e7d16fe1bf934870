/*
 * Exposes the call API as one shared instance that keeps no fields. Each public method looks up
 * KandyCore, takes its provider module's call service and forwards its arguments unchanged.
 * Results come back either as the returned object or through the listener passed in. Calls,
 * settings and registered listeners all live in that provider call service. Two instances of this
 * class, if there were any, would therefore share everything.
 */
package com.ixroto.kandy.calls;

import com.ixroto.kandy.api.services.calls.IKandyCall;
import com.ixroto.kandy.api.services.calls.IKandyCallService;
import com.ixroto.kandy.api.services.calls.IKandyOutgoingCall;
import com.ixroto.kandy.api.services.calls.KandyCallServiceNotificationListener;
import com.ixroto.kandy.api.services.calls.KandyCallSettings;
import com.ixroto.kandy.api.services.calls.KandyOutgingVoipCallOptions;
import com.ixroto.kandy.api.services.calls.KandyOutgoingPSTNCallOptions;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyVideoCallImageOrientation;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;

import java.util.List;

final public class CallServiceImpl implements IKandyCallService {
    //---------------------------------------------
    // Static Methods
    //---------------------------------------------

    private static CallServiceImpl instance = null;

    /**
     * Lazily creates the instance under the class lock, so concurrent first callers all receive
     * the same object.
     */
    public synchronized static CallServiceImpl getInstance() {
        if (instance == null) {
            instance = new CallServiceImpl();
        }
        return instance;
    }

    //---------------------------------------------
    // Constructors
    //---------------------------------------------

    private CallServiceImpl() {
        // Construction only logs; the class has no fields, so there is nothing to set up here.
        KandyLog.d("KandyCallService", "initialize KandyCallService");

    }

    //----------------------------------------------
    // Interface methods
    //----------------------------------------------

    @Override
    public final IKandyOutgoingCall createPSTNCall(KandyRecord destination, String destinationDID, KandyOutgoingPSTNCallOptions options) {
        // The destination record, the DID string and the options go to makePstnCall exactly as
        // given; nothing is checked or defaulted in this method.
        return KandyCore.getInstance().getProviderModule().getCallService().makePstnCall(destination,destinationDID,options);
    }

    @Override
    public final IKandyOutgoingCall createSIPTrunkCall(KandyRecord destination, KandyRecord callerId) {
        // A SIP trunk call takes no options argument and goes to the provider's plain makeCall
        // with the destination and caller ID.
        return KandyCore.getInstance().getProviderModule().getCallService().makeCall(destination,callerId);
    }

    @Override
    public final IKandyOutgoingCall createVoipCall(KandyRecord destination, KandyRecord callerId,KandyOutgingVoipCallOptions options) {
        // The VoIP variant is the only one that passes both a caller ID record and an options
        // object.
        return KandyCore.getInstance().getProviderModule().getCallService().makeVoipCall(destination,callerId,options);
    }

    @Override
    public final void associateDID(String did, KandyResponseListener kandyResponseListener) {
        // Associating a DID is done by turning call forwarding on for that number; disassociateDID
        // below turns it off the same way, and both report through the given listener.
        KandyCore.getInstance().getProviderModule().getCallService().enableCallForward(did,kandyResponseListener);
    }

    @Override
    public final void disassociateDID(String did, KandyResponseListener kandyResponseListener) {
        KandyCore.getInstance().getProviderModule().getCallService().disableCallForward(did,kandyResponseListener);
    }

    @Override
    public final void registerNotificationListener(KandyCallServiceNotificationListener kandyCallServiceNotificationListener) {
        // Registration and removal both go to the same provider call service, so the listener
        // object given here is the one to pass when unregistering.
        KandyCore.getInstance().getProviderModule().getCallService().addListener(kandyCallServiceNotificationListener);
    }

    @Override
    public final void unregisterNotificationListener(KandyCallServiceNotificationListener kandyCallServiceNotificationListener) {
        KandyCore.getInstance().getProviderModule().getCallService().removeListener(kandyCallServiceNotificationListener);
    }

    @Override
    public final KandyCallSettings getSettings() {
        // Settings are read from the provider on every call rather than kept here.
        return KandyCore.getInstance().getProviderModule().getCallService().getCallSettings();
    }

    @Override
    public final boolean isInGSMCall() {
        return KandyCore.getInstance().getProviderModule().getCallService().isSipConnected();
    }

    @Override
    public final void rotateCameraOrientationToPosition(KandyVideoCallImageOrientation kandyVideoCallImageOrientation) {
        // The requested orientation goes to the provider's setVideoOrientation unchanged.
        KandyCore.getInstance().getProviderModule().getCallService().setVideoOrientation(kandyVideoCallImageOrientation);
    }

    @Override
    public final List<IKandyCall> getCalls() {
        // The list comes straight from the provider call service, with no wrapping or filtering in
        // this method.
        return KandyCore.getInstance().getProviderModule().getCallService().getCalls();
    }
}
