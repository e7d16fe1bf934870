/*
 * Declares the call operations the rest of the program uses: looking up and listing active calls,
 * registering listeners for call notifications, answering incoming calls, placing VoIP and PSTN
 * calls, and enabling, disabling and querying call forwarding. BaseCallService supplies the lookup
 * and listener methods and leaves the rest to its subclasses.
 */
package com.ixroto.kandy.calls.api;

import com.ixroto.kandy.api.services.calls.IKandyCall;
import com.ixroto.kandy.api.services.calls.IKandyOutgoingCall;
import com.ixroto.kandy.api.services.calls.KandyCallServiceNotificationListener;
import com.ixroto.kandy.api.services.calls.KandyCallSettings;
import com.ixroto.kandy.api.services.calls.KandyOutgingVoipCallOptions;
import com.ixroto.kandy.api.services.calls.KandyOutgoingPSTNCallOptions;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyVideoCallImageOrientation;
import com.ixroto.kandy.api.services.common.KandyIncomingCallMessage;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.calls.forward.CallForwardResponseListener;

import java.util.List;

public interface CallService2 {
	/**
	 * BaseCallService matches on the normalized remote party and returns null when no call
	 * matches.
	 */
	IKandyCall getCall(String remoteParty);
    List<IKandyCall> getCalls();
    void addListener(KandyCallServiceNotificationListener incomingListener);
    void setVideoOrientation(KandyVideoCallImageOrientation orientation);
    void answerIncomingCall(KandyIncomingCallMessage incomingCallMessage, KandyResponseListener kandyResponseListener);
    void enableCallForward(String forwardToNumber, KandyResponseListener kandyResponseListener);
    IKandyOutgoingCall makeCall(KandyRecord from, KandyRecord to);
    IKandyOutgoingCall makeVoipCall(KandyRecord from, KandyRecord to, KandyOutgingVoipCallOptions callOptions);
    IKandyOutgoingCall makePstnCall(KandyRecord from, String to, KandyOutgoingPSTNCallOptions callOptions);
    boolean isSipConnected();
    /**
     * Results arrive through a CallForwardResponseListener, the listener type to which
     * CallForwardAckHandler passes the parsed use_sdp flag and sdp string.
     */
    void queryCallForward(String phoneNumber, String serviceProvider,
                          CallForwardResponseListener kandyResponseListener);
    KandyCallSettings getCallSettings();
    void removeListener(KandyCallServiceNotificationListener incomingListener);
    void disableCallForward(String unforwardToNumber, KandyResponseListener kandyResponseListener);
}
