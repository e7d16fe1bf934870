package com.ixroto.mobile.api.utilities;

/**
 * CodecSet is the set of preferred Codec which will be used by client while
 * making the SDP offer for every stream, currently video and audio stream. So
 * while making the offer client will have only those preferred codecs in the
 * offer message.
 * 
 */
public class CodecSet
{
	/**
	 * The arrays are stored as passed, not copied, so later changes the caller makes to them show
	 * through.
	 */
	public AudioCodecType[] audioCodecs;

	public void setAudioCodecs(AudioCodecType[] audioCodecs)
	{
		this.audioCodecs = audioCodecs;
	}

	public void setVideoCodecs(VideoCodecType[] videoCodecs)
	{
		this.videoCodecs = videoCodecs;
	}

	public VideoCodecType[] videoCodecs;

	public enum AudioCodecType
	{
		AC_PCMA, AC_PCMU, AC_OPUS, AC_ISAC, AC_G722, AC_ILBC
	}

	public enum VideoCodecType
	{
		VC_VP8, VC_VP9, VC_H264
	}

	// Default CodecSet
	public CodecSet()
	{
		// By default Opus comes first and VP8 is the only video codec.
		AudioCodecType[] defaultAudioCodecs = { AudioCodecType.AC_OPUS,
				AudioCodecType.AC_G722, AudioCodecType.AC_PCMA,
				AudioCodecType.AC_PCMU, AudioCodecType.AC_ISAC,
				AudioCodecType.AC_ILBC };
		VideoCodecType[] defaultVideoCodecs = { VideoCodecType.VC_VP8 };
		this.audioCodecs = defaultAudioCodecs;
		this.videoCodecs = defaultVideoCodecs;
	}

	/**
	 * initializes the CodecSet with given AudioCodecTypeSet and
	 * VideoCodecTypeSet
	 * 
	 * @param audioCodecTypes
	 * @param videoCodecTypes
	 */
	public CodecSet(AudioCodecType[] audioCodecTypes,
			VideoCodecType[] videoCodecTypes)
	{
		// No null check. Null arrays are stored as they are.
		this.audioCodecs = audioCodecTypes;
		this.videoCodecs = videoCodecTypes;
	}

}
