package com.ixroto.mobile.impl.services.call.operations;

import com.ixroto.mobile.api.utilities.MobileError;

/**
 * Custom interface for call operation completion blocks. Can be implemented in config/regular blocks according to which operation
 * is called, and which execution method/completion block is being executed (rollback/original).
 */
public interface OperationInterface {

    /**
     * Called when the step succeeded; after executeWithHandler the executor goes on to the REST
     * request.
     */
    void onFinish();

    /**
     * Called with the error of the failed step.
     */
    void onFail(MobileError error);
}
