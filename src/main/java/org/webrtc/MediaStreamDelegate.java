package org.webrtc;

/**
 * {@code MediaStreamDelegate} defines the callback methods for notifying when media stream tracks are added or removed.
 */
public interface MediaStreamDelegate {

	/**
	 * Called when an audio track is added.
	 * @param track the track that has been added
	 */
	void onAddAudioTrack(AudioTrack track);

	/**
	 * Called when an audio track is removed.
	 *
	 * @param track the removed audio track
	 */
	void onRemoveAudioTrack(AudioTrack track);

	/**
	 * Called when a video track is added.
	 * @param track the track that has been added
	 */
	void onAddVideoTrack(VideoTrack track);


	/**
	 * Called when a video track is removed.
	 *
	 * @param track the removed video track
	 */
	void onRemoveVideoTrack(VideoTrack track);

}
