package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.services.call.CallInterface;
import com.ixroto.mobile.api.utilities.Constants.LogLevel;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallState;
import com.ixroto.mobile.impl.services.call.adapters.RequestAdapterFactory;

/**
 * Local offer operation
 */
public class ConsultativeTransferOfferOperation extends LocalOfferOperation {

        /**
         * Target session
         */
        private CallInterface targetSession;

        /**
         * Constructor of ConsultativeTransferLocalOfferOperation
         * @param sourceSession
         * @param targetSession
         */
        public ConsultativeTransferOfferOperation(Call sourceSession,CallInterface targetSession) {
                super(sourceSession);
                operationDescription = "Consultative Transfer Local Offer Operation";
                operationID = "ConsultativeTransfer";
                // TAG differs from the class name; the logs show this value.
                TAG = "ConsultativeTransferLocalOfferOperation";
                this.targetSession=targetSession;
                // ON_HOLD is the only allowed state, and isValidOperation checks it for both the
                // source and target sessions.
                allowedCallStates.add(CallState.Type.ON_HOLD);
                // This overrides the inherited waiting timeout for this operation.
                waitingTimeoutValue=150;
        }

        /**
         * Will be called when the operation is failed. Provides a room that
         * post operation specific junk codes after fail.
         * @param error - Error received form lover layers of operation.
         */
        @Override
        public void callFailOperationCallBack(MobileError error) {
                // A null error is replaced with code 4007, so the listener always gets a non-null
                // error.
                if(error==null)
                {
                        error=new MobileError(4007, "Consultative Transfer session failed");
                }
                // The parameter is reassigned above, so a final copy is needed for the anonymous
                // Runnable to capture it.
                final MobileError finalError =error;
                // Unlike the other operations here, this dispatch also passes the call.
                this.call.getThreadDispatcher().dispatchCallback(new Runnable() {
                        @Override
                        public void run() {
                                ConsultativeTransferOfferOperation.this.call.getCallApplicationListener().transferCallFailed(ConsultativeTransferOfferOperation.this.call, finalError);
                        }
                },call);
        }

        /**
         * Will be called when the operation is success. Provides a room that
         * post operation specific junk codes after success.
         */
        @Override
        public void callSuccessOperationCallBack() {
                call.getThreadDispatcher().dispatchCallback(new Runnable() {
                        @Override
                        public void run() {
                                ConsultativeTransferOfferOperation.this.call.getCallApplicationListener().transferCallSucceed(ConsultativeTransferOfferOperation.this.call);
                        }
                },call);
        }

        /**
         * Will be called in order to execute the real code of this
         * {@link CallOperation}.
         * @param operationInterface - If the operation spans in several tasks
         * it is called in order to inform the {@linkplain CallOperation}.
         */
        @Override
        protected void executeWithHandler(final OperationInterface operationInterface) {
                // No local offer is created for a transfer; execution finishes at once and the
                // flow moves on to the REST request.
                operationInterface.onFinish();
        }

        /**
         * Checks if operation is valid.
         * @return
         */
        @Override
        protected boolean isValidOperation() {
                // The null checks come first because both sessions' states are dereferenced. Both
                // calls must be on hold.
                return this.call != null && this.targetSession != null && allowedCallStates.contains(this.call.getCallState().getType())
                        && allowedCallStates.contains(this.targetSession.getCallState().getType());
        }

        /**
         * Sends the consultative transfer request to server.
         */
        @Override
        protected void sendRestToServer(final OperationInterface operationInterface) {
                RestResponseHandler restResponseHandler=new RestResponseHandler("callControlResponse","ConsultativeTransferOperationHandler") {

                        @Override
                        public void onFinish(RestResponse restResponse) {
                                LogManager.log(LogLevel.INFO,ConsultativeTransferOfferOperation.this.TAG,"Consultative Call transfer response success. Stopping local media.");
                                // Success is reported before the WebRTC call is disposed, so local
                                // media stops after the operation has finished.
                                operationInterface.onFinish();
                                call.getWebRTCCall().dispose();
                        }

                        @Override
                        public void onFail(MobileError error) {
                                // Failure is always reported first.
                                operationInterface.onFail(error);
                                // Only code 42, logged as REST_RESOURCE_IDENTIFIER_DOES_NOT_EXIST,
                                // also ends the source call locally with status 9906. Other errors
                                // leave the call as it is.
                                if(error.getErrorCode()==42)
                                {
                                        String errorMessage=operationDescription+". Error: "+error.getErrorMessage()+" Error Code:"+error.getErrorCode();
                                        LogManager.log(LogLevel.WARNING,ConsultativeTransferOfferOperation.this.TAG,"Ending call since call update rest request returns REST_RESOURCE_IDENTIFIER_DOES_NOT_EXIST error for "+errorMessage);
                                        CallState endCallState=new CallState(CallState.Type.ENDED, "Call does not exist on server", 9906);
                                        call.dispose(endCallState);

                                }
                        }
                };

                RequestAdapterFactory.createRequestAdapter().sendConsultativeTransferRequest(this.call,this.targetSession, restResponseHandler);
        }

        /**
         * Any incoming answer ends the source call with status 9900 and then reports transfer
         * success to the application.
         */
        @Override
        public void setIncomingAnswer(String sdp,WebRTCHandler webRTCHandler) {
                //Source Session (call) does not expect answer for consultative transfer operation. Consultative transfer operation is successfull therefore ending call.
                CallState finalState=new CallState(CallState.Type.ENDED, "Reason not provided", 9900);
                this.call.dispose(finalState);
                callSuccessOperationCallBack();
        }


}
