package com.ixroto.mobile.api.utilities;

/**
 * Holds the Opus settings. A value of -1 in a rate or ptime field means the WebRTC default is
 * used, and that rate is left out of the fmtp line.
 */
public class AudioCodecConfiguration
{
	public enum DefaultConfigurationType
	{
		MOBILESDK_PREFERRED_SET, //MobileSDK Preferred Set with values below
//		OPUS MaxPlaybackRate: 16000
//		OPUS MaxAverageBitRate: 20000
//		USE FEC : true
//		USE DTX : true
//		PTIME: 60
		WEBRTC_DEFAULT_SET // Defaults of the WebRTC for the Opus Constants
	}

	private final String TAG = "AudioCodecConfiguration";
	
	/**
	 * -1 means unset. getOpusFmtpLine writes a rate only when it is not -1.
	 */
	private int maxAverageBitRate = -1, maxPlaybackRate = -1, ptime = -1;
	private boolean fec = true, dtx = false;
	
	//BitRate, PlaybackRate values for MobileSDK preferred specifications
	//PTime values are not added to the Fmptline so just they used as a reference.
	private final int MOBILESDK_PREFERRED_MAX_AVERAGE_BITRATE = 20000;
	private final int MOBILESDK_PREFERRED_PLAYBACK_RATE = 16000;
	private final int MOBILESDK_PREFERRED_DEFAULT_PTIME = 60;
	
	/**
	 * Any other type, including null, keeps the field defaults: rates and ptime at -1, FEC on, DTX
	 * off.
	 */
	public AudioCodecConfiguration(DefaultConfigurationType preferenceType)
	{
		if(preferenceType == DefaultConfigurationType.MOBILESDK_PREFERRED_SET)
		{
			maxAverageBitRate = MOBILESDK_PREFERRED_MAX_AVERAGE_BITRATE;
			maxPlaybackRate = MOBILESDK_PREFERRED_PLAYBACK_RATE;
			ptime = MOBILESDK_PREFERRED_DEFAULT_PTIME;
			fec = true;
			dtx = true;
		}
	}
	
	public boolean getOpusDtx()
	{
		return dtx;
	}
	
	public boolean getOpusFec()
	{
		return fec;
	}
	
	/**
	 * With MOBILESDK_PREFERRED_SET this gives
	 * "minptime=3;useinbandfec=1;maxplaybackrate=16000;maxaveragebitrate=20000;usedtx=1". With the
	 * WebRTC defaults it gives "minptime=3;useinbandfec=1". Ptime never appears in it.
	 */
	public String getOpusFmtpLine() 
	{
		String fmtp = "minptime=3;";
		fmtp += "useinbandfec="+(fec ? "1" : "0")+";";
		
		if(maxPlaybackRate != -1)
			fmtp += "maxplaybackrate="+String.valueOf(maxPlaybackRate)+";";
		if(maxAverageBitRate != -1)
			fmtp += "maxaveragebitrate="+String.valueOf(maxAverageBitRate)+";";
		
		// DTX is written only when on. No usedtx=0 is ever emitted.
		if(dtx)
			fmtp += "usedtx=1;";
		
		// drop the trailing ';'
		fmtp = fmtp.replaceFirst(".$","");
		return fmtp;
	}
	
	public int getOpusMaxAverageBitRate()
	{
		return maxAverageBitRate;
	}
	
	public int getOpusMaxPlaybackRate()
	{
		return maxPlaybackRate;
	}
	
	public int getPtime()
	{
		return ptime;
	}
	
	/**
	 * Set Discontinuous Transmission of Audio
	 * @param useDTX true/false
	 */
	public void setOpusDtx(boolean useDTX)
	{
		dtx = useDTX;
		LogManager.log(Constants.LogLevel.INFO, TAG, "DTX set as: "+dtx);
	}
	
	/**
	 * Set Forward Error Correcting
	 * @param useFEC true/false
	 */
	public void setOpusFec(boolean useFEC)
	{
		fec = useFEC;
		LogManager.log(Constants.LogLevel.INFO, TAG, "FEC set as: "+fec);
	}
	
	/**
	 * Set value for Max Average Bit Rate
	 * @param maxRate 6000 - 510000, use -1 for the WebRTC defaults.
	 */
	public void setOpusMaxAverageBitRate(int maxRate)
	{
		// Accepts 6000 to 510000 inclusive, or -1. Any other value is logged and the previous
		// value kept.
		if ((maxRate < 6000 || maxRate > 510000) && maxRate != -1)
		{
			LogManager.log(Constants.LogLevel.ERROR, TAG,
					"MaxAverageBitRate couldn't set because it is not in specified range.");
			return;
		}

		maxAverageBitRate = maxRate;
		LogManager.log(maxAverageBitRate == -1 ? Constants.LogLevel.INFO
				: Constants.LogLevel.INFO, TAG,
				maxAverageBitRate == -1 ? "MaxAverageBitRate set as -1 , "
						+ "WebRTC defaults will be use for this parameter"
						: "MaxAverageBitRate set as: " + maxRate);
	}
	
	/**
	 * Set value for Max Playback Rate
	 * @param maxRate 8000 - 48000, use -1 for the WebRTC defaults.
	 */
	public void setOpusMaxPlaybackRate(int maxRate)
	{
		// Accepts 8000 to 48000 inclusive, or -1. Any other value is logged and the previous value
		// kept.
		if ((maxRate < 8000 || maxRate > 48000) && maxRate != -1)
		{
			LogManager.log(Constants.LogLevel.ERROR, TAG,
					"MaxPlaybackRate couldn't set because it is not in specified range.");
			return;
		}

		maxPlaybackRate = maxRate;
		LogManager.log(maxPlaybackRate == -1 ? Constants.LogLevel.INFO
				: Constants.LogLevel.INFO, TAG,
				maxPlaybackRate == -1 ? "MaxPlayBackRate set as -1 , "
						+ "WebRTC defaults will be use for this parameter"
						: "MaxPlaybackRate set as: " + maxRate);
	}
	
	/**
	 * Set Packet time of RTP Packets <br>
	 * @param pTime Possible values are 3, 5, 10, 20, 40, 60, or an arbitrary
          multiple of an Opus frame size rounded up to the next full integer
          value, up to a maximum value of 120. Use -1 for the WebRTC defaults.
	 */
	public void setPtime(int pTime)
	{
		if ((pTime < 3 || pTime > 120) && pTime != -1)
		{
			LogManager.log(Constants.LogLevel.ERROR, TAG,
					"Ptime couldn't set because it is not in specified range.");
			return;
		}

		// Passes multiples of 2.5, or values 0.5 above one. For example 3, 5, 8, 10 and 13 pass,
		// while 4 fails (3.5 % 2.5 = 1.0 and 4 % 2.5 = 1.5). -1 has already passed the range
		// check.
		if (((pTime - 0.5) % 2.5 == 0 || pTime % 2.5 == 0)|| pTime == -1)
		{
			ptime = pTime;
			LogManager.log(pTime == -1 ? Constants.LogLevel.INFO
					: Constants.LogLevel.INFO, TAG,
					pTime == -1 ? "Ptime set as -1 , "
							+ "WebRTC defaults will be use for this parameter"
							: "Ptime set as: " + pTime);
		} else
		{
			LogManager
					.log(Constants.LogLevel.ERROR, TAG,
							"Possible values for ptime are 3, 5, 10, 20, 40, 60, or an arbitrary\n"
									+ "      multiple of an Opus frame size rounded up to the next full integer\n"
									+ "      value, up to a maximum value of 120.");
		}
	}
	
}
