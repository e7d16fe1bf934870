package com.ixroto.mobile;

/**
 * Defines possible the states of Network
 */

enum NetworkReachability {
    /**
     * The two network states, reachable or not reachable.
     */
    NotReachable, Reachable
}
