package com.ixroto.mobile.impl.services.call.operations;

/**
 * Interface for operation executor interruption handler.
 */
public interface ExecutorInterruptionHandler {
    /**
     * This is a single no-argument completion callback; it carries no result or error.
     */
    void onFinish();
}
