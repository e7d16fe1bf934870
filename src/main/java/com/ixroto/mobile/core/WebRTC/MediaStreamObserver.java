/*
 * Keeps a WebRTCCall's remote view in step with the remote peer's tracks. Audio events are only
 * logged. Adding a video track replaces the call's remote video track list with that single track,
 * and removing one empties the list. After each video change, and once on construction,
 * updateVideoTrack sets the call's remote view to null and then back to the same view, so
 * setRemoteVideoView runs again against the current track list.
 */
package com.ixroto.mobile.core.WebRTC;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.core.WebRTC.view.VideoView;

import org.webrtc.AudioTrack;
import org.webrtc.VideoTrack;

public class MediaStreamObserver {

	private String TAG = "MediaStreamObserver";
	private WebRTCCall webRTCCall;

	MediaStreamObserver(WebRTCCall webRTCCall) {
		this.webRTCCall = webRTCCall;
		
		updateVideoTrack();
	}

	private void updateVideoTrack() {
		VideoView remoteView = webRTCCall.remoteVideoView;
		webRTCCall.setRemoteVideoView(null);
		webRTCCall.setRemoteVideoView(remoteView);
	}
	
	public void onAddAudioTrack(AudioTrack audioTrack) {
		LogManager.log(Constants.LogLevel.INFO, TAG, "Remote peer added audio track: "
				+ audioTrack.id());
	}

	public void onAddVideoTrack(VideoTrack videoTrack) {
		LogManager.log(Constants.LogLevel.INFO, TAG, "Remote peer added video track: "
				+ videoTrack.id());
		// Unlike the removal path, this path does not check remoteMediaStream, so the call must
		// already have it.
		webRTCCall.remoteMediaStream.videoTracks.clear();
		webRTCCall.remoteMediaStream.videoTracks.add(videoTrack);

		updateVideoTrack();
	}

	public void onRemoveAudioTrack(AudioTrack audioTrack) {
		LogManager.log(Constants.LogLevel.INFO, TAG, "Remote peer removed audio track: "
				+ audioTrack.id());
	}

	public void onRemoveVideoTrack(VideoTrack videoTrack) {
		LogManager.log(Constants.LogLevel.INFO, TAG, "Remote peer removed video track: "
				+ videoTrack.id());
		if (webRTCCall.remoteMediaStream != null) {
			webRTCCall.remoteMediaStream.videoTracks.clear();
			updateVideoTrack();
		}
	}

}
