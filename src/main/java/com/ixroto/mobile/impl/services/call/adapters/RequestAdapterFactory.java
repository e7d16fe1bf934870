package com.ixroto.mobile.impl.services.call.adapters;

import com.ixroto.mobile.impl.utilities.Config;

/**
 * This class allows creating appropriate RequestAdapter based on the configured Kandy version.
 */
public class RequestAdapterFactory
{
	/**
	 * Generate call service request adapter instance based on the configured Kandy version.
	 *
	 * @return call service request adapter instance.
	 */
	public static RequestAdapter createRequestAdapter()
	{
		// A null version or exactly "none" selects the SPiDR adapter, and any other value selects
		// Kandy. The comparison is case-sensitive, so "None" selects Kandy.
		if ( Config.kandyVersion == null || Config.kandyVersion.equals( "none" ) )
		{
			return new SPiDRRequestAdapter();
		}
		else
		{
			return new KandyRequestAdapter();
		}
	}

}
