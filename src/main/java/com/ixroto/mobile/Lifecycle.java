package com.ixroto.mobile;

/**
 * This abstract class defines methods to start stop services
 */
abstract class Lifecycle {

    /**
     * Starts and stops a service and reports whether it is running.
     */
    abstract void start();

    abstract void stop();

    abstract boolean isActive();
}
