package com.ixroto.mobile;

/**
 * Interface used by NetworkWatcher to notify about changed network in the system.
 */
interface NetworkStatusListener { //Getting notified after network change.
    /**
     * Called only when the status differs from the last one dispatched.
     */
    void networkStatusChanged(NetworkReachability status);
}
