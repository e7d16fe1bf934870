package com.ixroto.mobile.impl.services.call.operations;

import android.os.Handler;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.core.WebRTC.WebRTCHandler;
import com.ixroto.mobile.impl.services.call.CallServiceThreadDispatcher;
import com.ixroto.mobile.impl.services.call.CallState;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Provides an interface to start operations.Orders the operations in an operation queue and executes them in order.
 * When an operation finishes, it is removed from the queue and next operation on the queue is executed.
 * If there is an operation that is waiting for respondCallUpdate, next operations will be cancelled so
 * that operation executor queue wont get any new operation until respondCallUpdate comes from server.
 * OperationExecutor processes local offers and remote offers in order. If a pair of offers is processed,
 * it waits for corresponding answer before executing next operation.
 */
public class OperationExecutor {

	/** The TAG. */
	private static final String TAG = "OperationExecutor";

	/** The max number of operation. */
	private int MAX_NUMBER_OF_OPERATION = 1;

	/** Instance of CallServiceThreadDispatcher. */
	protected CallServiceThreadDispatcher threadDispatcher = CallServiceThreadDispatcher.getInstance();

	/** The current executer state. */
	private ExecutorStates executerState = ExecutorStates.IDLE;

	/** The operation executor queue. */
	private ArrayList<CallOperation> operationExecutorQueue = new ArrayList<CallOperation>();

	/** The operation that is waiting a remote answer so that operation will be completed. */
	private CallOperation answerWaitingOperation;

	/** The timer. */
	private Timer timer;

	/**
	 * The Constructor.
	 */
	public OperationExecutor() {
		LogManager.log(Constants.LogLevel.TRACE, TAG, "operationExecutor initialized. OperationExecutor state is changed to " + executerState);

	}

	/**
	 * Adds the operation.
	 *
	 * @param operation the operation
	 */
	private void addOperation(CallOperation operation) {
		operationExecutorQueue.add(operation);
		// After the add the head of the queue, index 0, is the operation currently being executed
		// or about to be.
		String activeOperation = operationExecutorQueue.size() > 0 ? operationExecutorQueue.get(0).operationDescription : "There is no active operation";
		LogManager.log(Constants.LogLevel.TRACE, TAG, "Operation added to queue: " + operation.operationDescription + ". Active operation in the queue: " + activeOperation);
	}

	/**
	 * Removes the operation from the queue, and executes next operation if there is anyone waiting in the queue.
	 *
	 * @param operation the operation
	 */
	private void clearActiveOperation(CallOperation operation) {
		// End and dispose drop every queued operation and run nothing further; the executor state
		// is left as it is.
		if (operation instanceof EndCallOperation || operation instanceof DisposeCallOperation) {
			operationExecutorQueue.clear();
			LogManager.log(Constants.LogLevel.TRACE, TAG, "Operation executor queue cleared. All operations removed.");
		} else {
			LogManager.log(Constants.LogLevel.TRACE, TAG, "Removing active operation: " + operation.operationDescription);
			operationExecutorQueue.remove(operation);
			// The state is reset to IDLE before the next operation starts, because
			// RemoteOfferOperation.isValidOperation accepts only IDLE or CREATING_OFFER.
			executerState = ExecutorStates.IDLE;
			if (operationExecutorQueue.size() > 0) {
				LogManager.log(Constants.LogLevel.TRACE, TAG, "Another operation is in the queue. Start to executing it.");
				executeNextOperation();
			}
		}
	}

	/**
	 * Gets the first operation on the queue and sends to execute operation.
	 */
	private void executeNextOperation() {
		if (operationExecutorQueue.size() != 0) {
			executeOperation(operationExecutorQueue.get(0));
		}
	}

	/**
	 * Validates the operation and sends to be executed.
	 *
	 * @param operation the operation
	 */
	private void executeOperation(final CallOperation operation) {
		LogManager.log(Constants.LogLevel.INFO, TAG, operation.operationDescription + " is being executed.");
		if (!operation.isValidOperation()) {
			notValidOperation(operation);
			return;
		}
		// Each operation sets its own starting state, which addOperationToQueue and the validity
		// checks of later operations read.
		executerState = operation.initialExecutorState;
		operation.executeWithHandler(new OperationInterface() {
			@Override
			public void onFail(final MobileError error) {
				// A cancelled operation's late WebRTC result is ignored, so it cannot clear or
				// advance the queue a second time.
				if (!operation.cancelled) {
					LogManager.log(Constants.LogLevel.ERROR, TAG, "Executing " + operation.operationDescription + " fail with error: " + error.getErrorMessage());
					finishOperationWithError(operation, error, true);
					operation.callFailOperationCallBack(error);
				}
			}

			@Override
			public void onFinish() {
				if (!operation.cancelled) {
					// SENDING_REST lets setRemoteAnswer accept an answer that arrives before the
					// REST response.
					executerState = ExecutorStates.SENDING_REST;
					operation.sendRestToServer(new OperationInterface() {
						@Override
						public void onFail(final MobileError error) {
							if (!operation.cancelled) {
								// A retryAfter of 0 means no retry, so the failure is reported now;
								// otherwise the operation is re-queued later and no failure is
								// reported yet.
								if (error.retryAfter == 0) {
									operation.callFailOperationCallBack(error);
								}
								finishOperationWithError(operation, error, false);
							}
						}

						@Override
						public void onFinish() {
							if (!operation.cancelled) {
								if (operation instanceof AnswerWaitingOperation) {
									// If setRemoteAnswer already ran during the REST call, the
									// state is no longer SENDING_REST, so waiting would start a
									// timeout for an answer already applied.
									if (ExecutorStates.SENDING_REST.equals(executerState) && answerWaitingOperation == null) {
										LogManager.log(Constants.LogLevel.TRACE, TAG, "REST response came for local offer operation. Will wait for answer.");
										startWaitingRespondCallUpdate(operation);
									} else {
										LogManager.log(Constants.LogLevel.INFO, TAG, "REST response came after RespondCallUpdate. RespondCallUpdate is already processed, no need to wait for answer.");
									}
								} else {
									// A null error means success: the operation is removed and the
									// next one starts.
									finishOperationWithError(operation, null, true);
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Execute an operation with delay in seconds that is given.
	 *
	 * @param operation the operation
	 * @param delay the delay
	 */
	private void executeWithDelay(final CallOperation operation, Double delay) {
		// Zero means no retry, so the operation is simply dropped. Delay is in seconds, so 2.5
		// gives 2500 ms.
		if (delay != 0) {
			LogManager.log(Constants.LogLevel.INFO, TAG, operation.operationDescription + " failed, will be executed after " + delay + " " + "sec");
			// The Handler binds to the Looper of the calling thread, so the retry runs on that
			// same thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					// finishOperationWithError marked it cancelled; without this reset every
					// callback of the retried run would be ignored.
					operation.cancelled = false;
					addOperationToQueue(operation);// add the operation to the queue
				}
			}, (long) (delay * 1000));
		}
	}

	/**
	 * Called if operation is completed with an error.
	 *
	 * @param operation            the operation
	 * @param error                the error
	 * @param rollbackRequired     the rollback required
	 */
	private void finishOperationWithError(final CallOperation operation, final MobileError error, boolean rollbackRequired) {
		// Marking it cancelled first makes any later callback from this run a no-op; stopTimer
		// also clears answerWaitingOperation.
		operation.cancelled = true;
		stopTimer();
		if (error == null) {
			LogManager.log(Constants.LogLevel.INFO, TAG, operation.operationDescription + " finished successfully");
			// The queue is advanced, and the next operation may start, before the success callback
			// fires.
			clearActiveOperation(operation);
			operation.callSuccessOperationCallBack();
		} else {
			if (rollbackRequired) {
				LogManager.log(Constants.LogLevel.INFO, TAG, operation.operationDescription + " failed, rolling back");
				// Error 4015, transfer offers and joins skip the WebRTC rollback and are just
				// removed.
				if (error.getErrorCode() == 4015 || operation instanceof TransferOfferOperation || operation instanceof JoinCallOperation) {
					clearActiveOperation(operation);
				} else {
					startWebRTCRollbackProcess(operation, new OperationInterface() {
						@Override
						public void onFinish() {
							// Only 491 and 49 get handled here: retried after retryAfter seconds
							// or reported; for other codes the caller reports the failure.
							if (error.getErrorCode() == 491 || error.getErrorCode() == 49) {
								if (error.retryAfter > 0)
									executeWithDelay(operation, error.retryAfter);
								else
									operation.callFailOperationCallBack(error);
							}
							clearActiveOperation(operation);
						}

						@Override
						public void onFail(final MobileError error) {
							// If the media state cannot be restored the call is ended with code
							// 9906; the end operation clears the whole queue.
							CallState callEndedState = new CallState(CallState.Type.ENDED, "Rollback failed on " + operation.operationDescription, 9906);
							EndCallOperation endCallOperation = new EndCallOperation(operation.call, callEndedState, false);
							addOperationToQueue(endCallOperation);
						}
					});
				}
			} else {
				LogManager.log(Constants.LogLevel.INFO, TAG, operation.operationDescription + " failed, no need to rollback");
				// The retry is only scheduled here; removal from the queue happens first because
				// the delayed runnable runs later.
				executeWithDelay(operation, error.retryAfter);
				clearActiveOperation(operation);
			}
		}

	}

	/**
	 * Operation is not valid.
	 *
	 * @param operation the operation
	 */
	private void notValidOperation(final CallOperation operation) {
		// An invalid operation never touched WebRTC, so it is finished without rollback, and the
		// executor state is not changed.
		MobileError error = new MobileError(4005, "Operation is not valid.");
		LogManager.log(Constants.LogLevel.ERROR, TAG, operation.operationDescription + " " + error.getErrorMessage());
		finishOperationWithError(operation, error, false);
		operation.callFailOperationCallBack(error);
	}

	/**
	 * Start waiting for an answer.
	 *
	 * @param operation operation that is waiting for an answer.
	 */
	private void startWaitingRespondCallUpdate(final CallOperation operation) {
		if (!operation.cancelled) {
			executerState = ExecutorStates.WAITING_RESPOND_CALL_UPDATE;
			LogManager.log(Constants.LogLevel.INFO, TAG, "Waiting for respondCallUpdate ");
			answerWaitingOperation = operation;
			// The timer fires on its own thread; the timeout is handed to the call service thread
			// so the queue and state are only touched there. waitingTimeoutValue is in seconds, so
			// 30 gives 30000 ms.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					threadDispatcher.dispatchTask(new Runnable() {
						@Override
						public void run() {
							waitingTimeOut();
						}
					});
				}
			}, operation.waitingTimeoutValue * 1000);
		}
	}

	/**
	 * Starts the web rtc rollback process.
	 *
	 * @param operation            - the operation that is being rolled-back
	 * @param operationInterface            - rollback callbacks
	 */
	private void startWebRTCRollbackProcess(final CallOperation operation, final OperationInterface operationInterface) {
		if (operation.call.getCallState().getType() == CallState.Type.ENDED) {
			operationInterface.onFinish();
			return;
		}
		executerState = ExecutorStates.PROCESSING_ROLLBACK;
		operation.webRTCRollback(new WebRTCHandler() {
			public void onFail(MobileError error) {
				LogManager.log(Constants.LogLevel.ERROR, TAG, "WebRTC rollback failed. Error: " + error.getErrorMessage());
				operationInterface.onFail(error);
			}

			public void onSuccess(String message) {
				operationInterface.onFinish();
				LogManager.log(Constants.LogLevel.TRACE, TAG, "Webrtc rollback operation is completed.");
			}
		});
	}

	/**
	 * Stop timer.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		// answerWaitingOperation is also cleared here, so callers copy it before finishing.
		timer = null;
		answerWaitingOperation = null;
	}

	/**
	 * When answer is not received for local offer, finish operation with error and rollback operation.
	 */
	private void waitingTimeOut() {
		// The answer may have been handled just before the timeout ran; then there is nothing to
		// fail.
		if (answerWaitingOperation == null) {
			stopTimer();
			return;
		}
		MobileError error = new MobileError(4008, "Operation did not get response.");
		// A transfer offer that gets no answer is not rolled back; the call is ended instead.
		if (answerWaitingOperation instanceof TransferOfferOperation) {
			answerWaitingOperation.callFailOperationCallBack(error);
			try {
				answerWaitingOperation.call.endCall();
			} catch (MobileException e) {
				e.printStackTrace();
			}
		} else {
			// finishing clears answerWaitingOperation, so keep a reference for the callback
			final CallOperation waitingOperation = answerWaitingOperation;
			finishOperationWithError(waitingOperation, error, true);
			waitingOperation.callFailOperationCallBack(error);
		}
	}

	/**
	 * This method will decide if new operation under examination should be added to the operation queue.
	 *
	 * @param operation the operation
	 */
	public void addOperationToQueue(final CallOperation operation) {
		LogManager.log(Constants.LogLevel.TRACE, TAG, "addOperationToQueue called with operation :" + operation.operationDescription + ", and executor state is :" + executerState);

		// End and dispose preempt everything: queued operations are cancelled so their pending
		// callbacks are ignored, and the state returns to IDLE so this operation runs at once. An
		// invalid one is only appended, not executed.
		if (operation instanceof EndCallOperation || operation instanceof DisposeCallOperation) {
			if (!operation.isValidOperation()) {
				addOperation(operation);
				return;
			}
			for (CallOperation op : operationExecutorQueue) {
				op.cancelled = true;
				LogManager.log(Constants.LogLevel.TRACE, TAG, "Operation cancelled: " + op.operationDescription);
			}
			operationExecutorQueue.clear();
			LogManager.log(Constants.LogLevel.TRACE, TAG, "Operation executor queue cleared. All operations removed.");
			executerState = ExecutorStates.IDLE;
		}


		CallOperation operationOnTop = null;
		if (operationExecutorQueue.size() > 0) {
			operationOnTop = operationExecutorQueue.get(0);
		}
		//remote offer comes before local answer. local offer is pending, no need to send reject request to server.
		if (operationOnTop  != null && operationOnTop instanceof AnswerWaitingOperation && operation instanceof RemoteOfferOperation) {
			// The local offer's answer is already being applied, so the remote offer waits behind
			// it.
			if (executerState == ExecutorStates.SETTING_ANSWER) {
				addOperation(operation);
				return;
			} else {
				LogManager.log(Constants.LogLevel.INFO, TAG, "Local offer cancelled");
				MobileError error = new MobileError(491, "Request is pending, so it is cancelled.");
				// The application hears about the cancellation only if the local offer was still
				// being created.
				if (executerState == ExecutorStates.CREATING_OFFER) {
					operationOnTop.callFailOperationCallBack(error);
				}
				finishOperationWithError(operationOnTop, error, false);

				//clear the answer waiting operation.
				answerWaitingOperation = null;
			}
		}

		// With MAX_NUMBER_OF_OPERATION at 1, a size below it means an empty queue; either
		// condition lets the operation run now.
		if (executerState == ExecutorStates.IDLE || operationExecutorQueue.size() < MAX_NUMBER_OF_OPERATION) {
			addOperation(operation);
			executeNextOperation();
		} else if (operation instanceof SlowStartRemoteOfferOperation) {
			addOperation(operation);
		} else if (operation instanceof AnswerWaitingOperation) {
			MobileError mobileError = new MobileError(10, "Another operation is in progress.");
			if (operationOnTop  instanceof RemoteOfferOperation) {
				mobileError = new MobileError(491, "Another remote offer operation is in progress.");
			}
			operation.callFailOperationCallBack(mobileError);
			LogManager.log(Constants.LogLevel.ERROR, TAG, operation.operationDescription + " failed , Another operation is in progress.");
		} else if (operation instanceof RemoteOfferOperation) {
			if (operationOnTop  != null && operationOnTop  instanceof RemoteOfferOperation) {
				if (operationOnTop instanceof ICallPreAcceptOperation && operation instanceof ICallAcceptOperation) {// ICallAccept is queued behind a pending pre-accept operation
					addOperation(operation);
					return;
				} else if (java.util.Objects.equals(((RemoteOfferOperation)operationOnTop).notificationID, ((RemoteOfferOperation)operation).notificationID)){
					//new offer will be ignored if there is a pending operation with the same notification id.
					return;
				}
			}
			//another operation is in progress, so the remote offer is rejected.
			((RemoteOfferOperation)operation).sendRejectRequestToServer();
		} else if (operation instanceof AnswerOperation && operationOnTop  instanceof SessionProgressOperation) {
			//answer is queued behind a pending session progress operation.
			addOperation(operation);
		}
	}

	/**
	 * Finish answer waiting operation with error.
	 *
	 * @param error             the error
	 */
	public void finishOperationWithError(final MobileError error) {
		// As in setRemoteAnswer, a failure may arrive before the REST response of the offer; then
		// the head of the queue is the waiting operation. Otherwise it does nothing when no
		// operation is waiting for an answer.
		if (answerWaitingOperation == null && ExecutorStates.SENDING_REST.equals(executerState)
				&& operationExecutorQueue.get(0) instanceof AnswerWaitingOperation) {
			answerWaitingOperation = operationExecutorQueue.get(0);
		}
		if (answerWaitingOperation != null) {
			// finishing clears answerWaitingOperation, so keep a reference for the callback
			final CallOperation waitingOperation = answerWaitingOperation;
			finishOperationWithError(waitingOperation, error, true);
			// For 491 and 49 no fail callback is sent here, since the rollback retries or reports
			// them; transfers and joins skip the rollback. A null error finishes the waiting
			// operation as a success.
			if (error != null && (error.getErrorCode() != 491 && error.getErrorCode() != 49
					|| waitingOperation instanceof TransferOfferOperation || waitingOperation instanceof JoinCallOperation)) {
				waitingOperation.callFailOperationCallBack(error);
			}
		}
	}

	/**
	 * Gets the current executor state.
	 *
	 * @return the executer state
	 */
	public ExecutorStates getExecuterState() {
		return executerState;
	}

	/**
	 * Sets the remote answer to the peer connection.
	 * When respond is set succesfully, answer waiting operation will be cleaned.
	 * If there is no operation that is waiting for an answer, respond call update will be ignored.
	 *
	 * @param remoteAnswerSDP the remote answer SDP
	 */
	public void setRemoteAnswer(final String remoteAnswerSDP) {
		// RespondCallUpdate may arrive before the REST response of the offer; only then is the
		// head of the queue taken as the waiting operation.
		if (answerWaitingOperation == null) {
			if (!ExecutorStates.SENDING_REST.equals(executerState) || !(operationExecutorQueue.get(0) instanceof AnswerWaitingOperation)) {
				LogManager.log(Constants.LogLevel.INFO, TAG, "RespondCallUpdate is received, but there was no operation waiting for an answer!");
				return;
			}
			LogManager.log(Constants.LogLevel.INFO, TAG, "RespondCallUpdate is received when waiting for REST response. Answer will be set for first operation in queue.");
			answerWaitingOperation = operationExecutorQueue.get(0);
		}
		LogManager.log(Constants.LogLevel.TRACE, TAG, "RespondCallUpdate is received");
		// stopTimer clears answerWaitingOperation, so the reference is kept for the WebRTC
		// callback.
		final CallOperation waitingOperation = answerWaitingOperation;
		stopTimer();
		// SETTING_ANSWER makes a late REST response skip the wait and makes a new remote offer
		// queue instead of cancelling this one.
		executerState = ExecutorStates.SETTING_ANSWER;
		((AnswerWaitingOperation) waitingOperation).setIncomingAnswer(remoteAnswerSDP, new WebRTCHandler() {
			public void onFail(MobileError error) {
				LogManager.log(Constants.LogLevel.ERROR, TAG, "setting incoming answer process can not be completed. Error: " + error.getErrorMessage());
				finishOperationWithError(waitingOperation, error, true);
				waitingOperation.callFailOperationCallBack(error);
			}

			public void onSuccess(String message) {
				finishOperationWithError(waitingOperation, null, true);
			}
		});

	}

}
