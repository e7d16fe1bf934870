/*
 * Plain holder for restart, hold and trickle flags plus SDP text.
 */
package com.ixroto.mobile.core.WebRTC;

final class SdpNegotiationState {
    boolean iceRestart;
    boolean onHold;
    boolean trickleEnabled;
    String sdp;
}
