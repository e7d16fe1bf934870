/*
 * Mutable bean of media settings: a video flag, a security flag, bitrate, codec name, frame width
 * and height, frame rate and key-frame interval. No setter validates its input, so a field that
 * was never set reads as zero, false or null.
 */
package com.ixroto.kandy.config2;

public final class MediaOptions {
	private boolean videoEnabled;
	private boolean secure;
	private int bitrate;
	private String codec;
	private int width;
	private int height;
	private int frameRate;
	private int keyFrameInterval;
	
	public final void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public final void setCodec(String codec) {
		this.codec = codec;
	}

	public final void setSecure(boolean secure) {
		this.secure = secure;
	}
	
	public final boolean isSecure() {
		return secure;
	}

	public final String getCodec() {
		return codec;
	}

	/**
	 * Width and height are set independently with no check on sign or aspect ratio, so a caller
	 * that sets only one leaves the other at zero.
	 */
	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setVideoEnabled(boolean videoEnabled) {
		this.videoEnabled = videoEnabled;
	}

	public final int getBitrate() {
		return bitrate;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final boolean isVideoEnabled() {
		return videoEnabled;
	}

	public final void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public final int getWidth() {
		return width;
	}

	public final void setKeyFrameInterval(int keyFrameInterval) {
		this.keyFrameInterval = keyFrameInterval;
	}

	public final int getHeight() {
		return height;
	}
}
