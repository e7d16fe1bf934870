/*
 * Phases of an operation executor; EndCallOperation rejects ending a call lacking a call id during
 * SENDING_REST.
 */
package com.ixroto.mobile.impl.services.call.operations;

/**
 * States of the operation executor
 */
public enum ExecutorStates {
        IDLE,
        CREATING_OFFER,
        SENDING_REST,
        WAITING_RESPOND_CALL_UPDATE,
        SETTING_ANSWER,
        PROCESSING_ROLLBACK,
        EXECUTING_OPERATION,
        SETTING_REMOTE_OFFER,
        CREATING_ANSWER
}
