package com.ixroto.mobile;

/**
 * No operation class for stop start service and set active service
 * Is used when it is not necessary to do any action such as stop or start service
 * or check whether service is active.
 */

final class NoOpLifecycle extends Lifecycle {

    /**
     * Does nothing, so callers may call it any number of times.
     */
    @Override
    final void start() {
        //No operation
    }

    @Override
    final void stop() {
        //No operation
    }

    @Override
    final boolean isActive() {
        // Always reports inactive, because nothing is ever started.
        return false;
    }

}
