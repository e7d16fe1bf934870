package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.Constants.LoginType;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.AnonymousCall;
import com.ixroto.mobile.impl.services.call.CallService;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.OutgoingCall;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.Map;

/**
 * Implementation of call start operation.
 */
public class CallStartOperation extends CallStartOperationBase<OutgoingCall> {

        /**
         * Custom parameters sent with the call start request.
         */
        private Map<String,String> customParameters;
        /**
         * Constructor
         * @param outgoingCall - To perform operation.
         * @param audioOnly
         */

        public CallStartOperation(OutgoingCall outgoingCall, CallStartTypes audioOnly,Map<String,String> customParameters) {
                super(outgoingCall,audioOnly);
                operationDescription="Call Start Operation";
                operationID="CallStart";
                TAG="CallStartOperation";
                this.customParameters=customParameters;
        }

        /**
         * Will be called when the operation is failed. Provides a room that
         * post operation specific junk codes after fail.
         * @param error - Error received form lover layers of operation.
         */
        @Override
        public void callFailOperationCallBack(final MobileError error) {
                // Errors are logged with both code and message before the call is ended.
                LogManager.log(LogLevel.ERROR,TAG,"establish call failed: " + error.getErrorCode()+ " desc:"+ error.getErrorMessage());
                CallState disposeState=new CallState(CallState.Type.ENDED, error.getErrorMessage(), 9906);
                // The call is disposed with status 9906 before the listener hears of the failure,
                // so establishCallFailed sees a call that has already ended.
                call.dispose(disposeState);
                // The listener runs through the call's thread dispatcher, not on the thread where
                // the failure arrived.
                call.getThreadDispatcher().dispatchCallback(new Runnable() {

                        @Override
                        public void run() {
                                call.getCallApplicationListener().establishCallFailed(call, error);
                        }
                });
        }

        /**
         * Will be called when the operation is success. Provides a room that
         * post operation specific junk codes after success.
         */
        @Override
        public void callSuccessOperationCallBack() {
                CallState callState=call.getCallState();
                // If the call ended while it was starting, the application is not told of success.
                // Only the call id is removed from the CallService blacklist.
                if(callState.getType()==CallState.Type.ENDED)
                {
                        CallService.getInstance().removeFromBlacklist(call.getCallId());
                }else{
                        call.getThreadDispatcher().dispatchCallback(new Runnable() {
                                @Override
                                public void run() {
                                        call.getCallApplicationListener().establishCallSucceeded(call);
                                }
                        });
                }
        }

        /**
         * Will be called in order to execute the real code of this
         * {@link CallOperation}.
         * @param operationInterface - If the operation spans in several tasks
         * it is called in order to inform the {@linkplain CallOperation}.
         */
        @Override
        protected void executeWithHandler(final OperationInterface operationInterface) {
                // DIALING is set before media initialisation and offer creation begin.
                call.setCallState(CallState.Type.DIALING);

                // The video flag is true only for CST_VIDEO and the audio-only flag only for
                // CST_AUDIO_ONLY. CST_AUDIO passes false for both.
                call.getWebRTCCall().initialize(this.callType==CallStartTypes.CST_VIDEO,
                        this.callType==CallStartTypes.CST_AUDIO_ONLY,
                        call.getLocalVideoView(),call.getRemoteVideoView());
                // The handler saves the created offer in localOfferSDP. sendRestToServer sends
                // that field, so it stays null until the offer succeeds.
                WebRTCHandler webRTCHandler=createWebRTCHandler(operationInterface);

                call.getWebRTCCall().createAndSetOutgoingOfferForCallStart(true, this.callType==CallStartTypes.CST_VIDEO, false, webRTCHandler);
        }

        /**
         * Sends the call start request to server, as an anonymous call
         * request when logged in anonymously.
         */
        @Override
        protected void sendRestToServer(final OperationInterface operationInterface) {
                LogManager.log(LogLevel.INFO,TAG,"Sending call start request to server");
                // With anonymous login the call must be an AnonymousCall, or the cast throws.
                // customParameters are sent only on the non-anonymous path.
                if (Config.loginType == LoginType.ANONYMOUS) {
                        // The first key names the JSON object the handler reads sessionData from.
                        // Anonymous and normal responses use different keys.
                        RestResponseHandler restResponseHandler= createRestResponseHandler("callMeResponse", "CallStartResponse", operationInterface);
                        RequestAdapterFactory.createRequestAdapter().
                                sendAnonymCallRequest((AnonymousCall)call, localOfferSDP, restResponseHandler);
                } else {
                        RestResponseHandler restResponseHandler= createRestResponseHandler("callControlResponse", "CallStartResponse", operationInterface);
                        RequestAdapterFactory.createRequestAdapter().
                                sendOutGoingCallRequest(call, localOfferSDP, this.customParameters, restResponseHandler);
                }
        }
}
