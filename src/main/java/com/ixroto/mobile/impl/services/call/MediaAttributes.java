package com.ixroto.mobile.impl.services.call;

import com.ixroto.mobile.core.WebRTC.utils.WebRTCMediaState;

/**
 * MediaAttributes is the class for configuring and obtaining the call media attributes.
 */
public class MediaAttributes {

    private boolean localAudio;
    private boolean localVideo;
    private boolean remoteVideo;
    private float remoteVideoAspectRatio;
    private float localVideoAspectRatio;

	/**
	 * Leaves all flags false and both aspect ratios at 0.0f.
	 */
	protected MediaAttributes() {

		super();
	}

    /**
     * Copies the primitive values, so later changes to mediaState do not show up here.
     */
    protected MediaAttributes(WebRTCMediaState mediaState) {

        this.localAudio = mediaState.localAudio;
        this.localVideo = mediaState.localVideo;
        this.remoteVideo = mediaState.remoteVideo;
        this.remoteVideoAspectRatio = mediaState.remoteVideoAspectRatio;
        this.localVideoAspectRatio = mediaState.localVideoAspectRatio;
    }

    /**
     * Copies all five values, so the two instances change independently afterwards.
     */
    protected MediaAttributes(MediaAttributes savedMediaAttributes) {

        this.localAudio = savedMediaAttributes.localAudio;
        this.localVideo = savedMediaAttributes.localVideo;
        this.remoteVideo = savedMediaAttributes.remoteVideo;
        this.remoteVideoAspectRatio = savedMediaAttributes.remoteVideoAspectRatio;
        this.localVideoAspectRatio = savedMediaAttributes.localVideoAspectRatio;
    }

    /**
     * @return value of active local audio status of current call
     */
    public boolean getLocalAudio() {
        return localAudio;
    }

    /**
     * @return value of active local video status of current call
     */
    public boolean getLocalVideo() {
        return localVideo;
    }

    /**
     * @return value of aspect ratio local video for current call
     */
    public float getLocalVideoAspectRatio() {
        return localVideoAspectRatio;
    }

    /**
     * @return value of active remote video status of current call
     */
    public boolean getRemoteVideo() {
        return remoteVideo;
    }

    /**
     * @return value of aspect ratio current of remote video for current call
     */
    public float getRemoteVideoAspectRatio() {
        return remoteVideoAspectRatio;
    }

    /**
     * @return value of current media attributes are equal to the one passed in parameter
     */
    boolean isEqualToCurrentMediaAttributes(WebRTCMediaState newStat) {
        // Aspect ratios use exact float equality. A ratio differing only in its last bit counts as
        // a change, and a NaN ratio never matches, so the result is then false.
        return (this.localAudio == newStat.localAudio &&
                        this.localVideo == newStat.localVideo &&
                        this.remoteVideo == newStat.remoteVideo &&
                        this.remoteVideoAspectRatio == newStat.remoteVideoAspectRatio &&
                        this.localVideoAspectRatio == newStat.localVideoAspectRatio
        );
    }

    /**
     * Sets audio stream off or on, for near end or local end.
     */
    public void setLocalAudio(boolean localAudio) {
        this.localAudio = localAudio;
    }

    /**
     * Sets video off or on, for near end or local end.
     */
    public void setLocalVideo(boolean localVideo) {
        this.localVideo = localVideo;
    }

    /**
     * Sets the local video ratio for the current call.
     */
    public void setLocalVideoAspectRatio(float localVideoAspectRatio) {
        this.localVideoAspectRatio = localVideoAspectRatio;
    }

    /**
     * Sets video off or on, for far end or remote end.
     */
    public void setRemoteVideo(boolean remoteVideo) {
        this.remoteVideo = remoteVideo;
    }

    /**
     * Sets the remote video ratio for the current call.
     */
    public void setRemoteVideoAspectRatio(float remoteVideoAspectRatio) {
        this.remoteVideoAspectRatio = remoteVideoAspectRatio;
    }

}
