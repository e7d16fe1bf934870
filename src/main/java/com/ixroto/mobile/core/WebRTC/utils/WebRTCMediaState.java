/*
 * Mutable holder of flags and aspect ratios for local and remote media; captureDevicePosition
 * starts at -1.
 */
package com.ixroto.mobile.core.WebRTC.utils;

public class WebRTCMediaState {
    public boolean localAudio;
    public boolean localVideo;
    public boolean remoteMute;
    public boolean remoteVideo;
    public float localVideoAspectRatio;
    public float remoteVideoAspectRatio;
    public int captureDevicePosition = -1;
}
