package com.ixroto.kandy.api.services.mpv;

/***
 * Parameters to create a room and join. 
 */
public class KandyMultiPartyConferenceParams {

	/**
	 * Fields default to false or null until set; no value is checked.
	 */
	private boolean mIsSpeakerOn;
	
	private String mNickname;
	
	private boolean mWithVideo;
	
	public String getNickname() {
		return mNickname;
	}
	
	public boolean isSpeakerOn() {
		return mIsSpeakerOn;
	}
	
	/**
	 * Get information about if the joined conference session is with video.
	 * @return true if the session is with video
	 */
	public boolean isWithVideo() {
		return mWithVideo;
	}
	
	public void setIsSpeakerOn(boolean isSpeakerOn) {
		this.mIsSpeakerOn = isSpeakerOn;
	}
	
	/**
	 * Set the display name for the current user
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		// Stored as given; null and empty are accepted.
		this.mNickname = nickname;
	}
	
	public void setWithVideo(boolean withVideo) {
		this.mWithVideo = withVideo;
	}

}
