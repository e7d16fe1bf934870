/*
 * Runnable that, when run, reports an ICE timeout labelled "iceNoRelay" to its observer, stamped
 * with current wall-clock milliseconds.
 */
package com.ixroto.mobile.core.WebRTC;

final class IceNoRelayTimeoutTask implements Runnable {
    final PeerConnectionObserver observer;

    IceNoRelayTimeoutTask(PeerConnectionObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        observer.reportIceTimeout("iceNoRelay", System.currentTimeMillis());
    }
}
