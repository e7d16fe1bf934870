/*
 * Runs the server-side call operations as a single shared instance: turning call forwarding on and
 * off, querying forwarding, rejecting an incoming call, and reporting in-call state. Each network
 * method first reads the user access token and, if it is absent, reports a failure to the listener
 * and returns without sending anything. Otherwise it builds a RequestConfig from the token, adds
 * its parameters, builds a path with UrlPathBuilder and sends the request through HttpClient to
 * the global host URL. A handler then passes the result back to the caller's listener. Placing,
 * answering and orienting calls, reading settings and handling missed calls all throw
 * UnsupportedOperationException.
 */
package com.ixroto.kandy.services.core;

import android.text.TextUtils;

import com.ixroto.kandy.api.services.calls.IKandyCall;
import com.ixroto.kandy.api.services.calls.IKandyOutgoingCall;
import com.ixroto.kandy.api.services.calls.KandyCallResponseListener;
import com.ixroto.kandy.api.services.calls.KandyCallSettings;
import com.ixroto.kandy.api.services.calls.KandyOutgingVoipCallOptions;
import com.ixroto.kandy.api.services.calls.KandyOutgoingPSTNCallOptions;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyVideoCallImageOrientation;
import com.ixroto.kandy.api.services.common.KandyIncomingCallMessage;
import com.ixroto.kandy.api.services.common.KandyMissedCallMessage;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.calls.core.BaseCallService;
import com.ixroto.kandy.calls.forward.CallForwardAckHandler;
import com.ixroto.kandy.calls.forward.CallForwardResponseListener;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.response.UrlPathBuilder;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.telephony.TelephonyHelper;

/**
 * CallCoreServices class is an implementation of an internal services for calls
 *
 */
public final class CallCoreServices extends BaseCallService {

    /**
     * Created lazily by getInstance; because that getter is synchronized, concurrent first calls
     * cannot build two instances.
     */
    private static CallCoreServices instance = null;

    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private CallCoreServices() {
        KandyLog.d("KandyCallCoreServices", "initialize KandyCallCoreServices");
    }

    /**
     * Singleton behavior CallCoreServices instance
     */
    public synchronized static CallCoreServices getInstance() {
        if (instance == null) {
            instance = new CallCoreServices();
        }
        return instance;
    }

    /**
     * Like the other call-placing overrides, this always throws UnsupportedOperationException
     * instead of returning a call.
     */
    @Override
    public IKandyOutgoingCall makeCall(final KandyRecord from, final KandyRecord to) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IKandyOutgoingCall makeVoipCall(final KandyRecord from,
                      final KandyRecord to,
                      final KandyOutgingVoipCallOptions options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IKandyOutgoingCall makePstnCall(final KandyRecord from,
                      final String phoneNumber,
                      final KandyOutgoingPSTNCallOptions options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setVideoOrientation(final KandyVideoCallImageOrientation orientation) {
        KandyLog.d("KandyCallCoreServices", "rotateCameraOrientationToPosition: orientation: " + orientation);

        // The requested orientation is logged before the exception, so the log line appears even
        // though the call fails.
        throw new UnsupportedOperationException();
    }

    @Override
    public void answerIncomingCall(final KandyIncomingCallMessage callMessage,
            final KandyResponseListener responseListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void enableCallForward(final String destination,
            final KandyResponseListener responseListener) {
        KandyLog.d("KandyCallCoreServices", "associateDID: " + destination);

        // The token is checked before the destination, so a missing token is reported even when
        // the destination is also empty. Both failures use code 60001 and return before any
        // request is built.
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyCallCoreServices", "associateDID:  invalid accessToken");
            responseListener.onRequestFailed(60001, "associateDID:  invalid accessToken");
            return;
        }

        // TextUtils.isEmpty rejects both a null and an empty destination.
        if (TextUtils.isEmpty(destination)) {
            KandyLog.e("KandyCallCoreServices", "associateDID:  missing DID");
            responseListener.onRequestFailed(60001, "associateDID:  missing DID");
            return;
        }

        //create request config
        RequestConfig config = AccessTokenProvider.getRequestConfig(accessToken);
        // The DID goes as a request parameter; the send below passes null as the body.
        config.addParam("did", destination);

        //get request URL
        String hostUrl = KandyGlobalSettings.getInstance().getKandyHostURL();

        //get request path
        UrlPathBuilder builder = new UrlPathBuilder();
        // Path chain: base, users, DID users lists, users, unmute. disableCallForward builds the
        // same chain but ends in mute, so the two methods differ only in that segment and their
        // log text.
        builder.base()
                .users()
                .didUsersLists()
                .users()
                .unmute();

        //send request
        HttpClient.send(hostUrl,
                builder.build(),
                config,
                null, // this type of request does not require post Body Data
                new SuccessResponseHandler(responseListener));
    }

    @Override
    public void queryCallForward(String parentUniqueId, final String uniqueId,
            final CallForwardResponseListener responseListener) {
        KandyLog.d("KandyCallCoreServices", "forwardACK call_id: " + parentUniqueId);

        // A missing token reports 2003, but only when a listener was supplied.
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyCallCoreServices", "forwardACK:  invalid accessToken");
            if(responseListener != null) {
                responseListener
                        .onRequestFailed(2003, " invalid accessToken");
            }
            return;
        }

        //create request config
        RequestConfig config = AccessTokenProvider.getRequestConfig(accessToken);

        //put json data
        if (parentUniqueId != null) {
            config.addParam("call_id", parentUniqueId);

            // Empty or null uniqueId falls back to the parent id. For example, parent "p1" with
            // uniqueId "" sends uniqueId "p1", while uniqueId "u2" sends "u2". When parentUniqueId
            // is null, neither parameter is added.
            String unique_id = TextUtils.isEmpty(uniqueId) ? parentUniqueId : uniqueId;

            config.addParam("uniqueId", unique_id);
        }

        //get request URL
        String hostUrl = KandyGlobalSettings.getInstance().getKandyHostURL();

        //get request path
        UrlPathBuilder builder = new UrlPathBuilder();
        // Path chain: base, users, calls, forward. This send takes no body argument, and
        // CallForwardAckHandler receives the CallForwardResponseListener.
        builder.base()
                .users()
                .calls()
                .forward();

        //send request
        HttpClient.send(hostUrl,
                builder.build(),
                config,
                new CallForwardAckHandler(responseListener));
    }

    @Override
    public void disableCallForward(String destination,
            KandyResponseListener responseListener) {
        KandyLog.d("KandyCallCoreServices", "disassociateDID: " + destination);

        // Same checks and code 60001 as enableCallForward, logged under the disassociate name.
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyCallCoreServices", "disassociateDID:  invalid accessToken");
            responseListener.onRequestFailed(60001, "disassociateDID:  invalid accessToken");
            return;
        }

        if (TextUtils.isEmpty(destination)) {
            KandyLog.e("KandyCallCoreServices", "disassociateDID:  missing DID");
            responseListener.onRequestFailed(60001, "disassociateDID:  missing DID");
            return;
        }

        //create request config
        RequestConfig config = AccessTokenProvider.getRequestConfig(accessToken);
        config.addParam("did", destination);

        //get request URL
        String hostUrl = KandyGlobalSettings.getInstance().getKandyHostURL();

        //get request path
        UrlPathBuilder builder = new UrlPathBuilder();
        builder.base()
                .users()
                .didUsersLists()
                .users()
                .mute();

        //send request
        HttpClient.send(hostUrl,
                builder.build(),
                config,
                null, // this type of request does not require post Body Data
                new SuccessResponseHandler(responseListener));
    }

    @Override
    public boolean isSipConnected() {
        // The answer comes from TelephonyHelper.isInCall, so it reflects the device's in-call
        // state.
        return TelephonyHelper.getInstance().isInCall();
    }

    @Override
    public KandyCallSettings getCallSettings() {
        KandyLog.d("KandyCallCoreServices", "getSettings");
        throw new UnsupportedOperationException();
    }

    /**
     * Rejects a passive incoming call on the server, which ends it for the caller.
     */
    public void rejectKandyCall(final IKandyCall call, final KandyCallResponseListener responseListener) {
        // A missing token reports 10510 together with the call object, and nothing is sent.
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyCallCoreServices", "rejectKandyCall:  invalid accessToken");
            if (responseListener != null) {
                responseListener.onRequestFailed(call, 10510, " invalid accessToken");
            }
            return;
        }
        RequestConfig config = AccessTokenProvider.getRequestConfig(accessToken);
        // The call is dereferenced for its id, so it must be non-null once a token exists.
        config.addParam("call_id", call.getCallId());
        UrlPathBuilder builder = new UrlPathBuilder();
        builder.base()
                .users()
                .calls()
                .reject();
        // SuccessResponseHandler receives a RejectCallListener, which turns the plain success and
        // failure callbacks into the call-aware ones.
        HttpClient.send(KandyGlobalSettings.getInstance().getKandyHostURL(), builder.build(), config, null,
                new SuccessResponseHandler(new RejectCallListener(responseListener, call)));
    }

    /**
     * Private class for listening on reject call action unified result
     */
    private class RejectCallListener extends KandyResponseListener {

        /**
         * May be null; each callback checks it before forwarding.
         */
        private final KandyCallResponseListener listener;

        /**
         * Kept so that both outcomes hand the same IKandyCall back to the listener.
         */
        private final IKandyCall call;

        RejectCallListener(final KandyCallResponseListener inListener, final IKandyCall inCall) {
            this.listener = inListener;
            this.call = inCall;
        }

        @Override
        public void onRequestFailed(final int inErrorCode, final String inError) {
            // Failures are logged even when there is no listener to inform.
            KandyLog.e("KandyCallCoreServices", "rejectKandyCall: " + inError);
            if (listener != null) {
                listener.onRequestFailed(call, inErrorCode, inError);
            }
        }

        @Override
        public void onRequestSucceded() {
            if (listener != null) {
                listener.onRequestSucceeded(call);
            }
        }

    }

    /**
     * Always throws UnsupportedOperationException.
     */
    @Override
    public void onMissedCall(final KandyMissedCallMessage message) {
        throw new UnsupportedOperationException();
    }

}
