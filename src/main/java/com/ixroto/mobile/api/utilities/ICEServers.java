package com.ixroto.mobile.api.utilities;

import java.util.Collection;
import java.util.HashMap;

public class ICEServers
{

	/**
	 * Keyed by URL, so adding the same URL again replaces its earlier credentials.
	 */
	private HashMap<String, ICEServer> iceServerHashMap;

	public ICEServers()
	{
		iceServerHashMap = new HashMap<String, ICEServer>();
	}
	/**
	 *  This method will add the ICE server with an empty username and password.
	 *  @see #addICEServer(String, String, String)
	 *  
	 * @param servingUrl
	 * @throws IllegalArgumentException
	 */
	public void addICEServer(String servingUrl )
			throws IllegalArgumentException
	{
		// Empty strings are passed because the three-argument form rejects null credentials.
		addICEServer(servingUrl, "", "");
	}
	 /** 
	  *  This method will add the ICE server, keyed by its URL.
	  *  @param servingUrl A string representing the ICE server. Depending on the type of ICE server the format is
	  *  as follows.
	  *  turn:url[:port]
	  *  <br>
	  *  turn:url[:port]?transport=udp||tcp <br>To select the enabling of the TCP or UDP.
	  *  stun: url\[:port\]<br>
	  *  @param username The username to be used while authenticating with the server
	  *  @param password The password to be used while authenticating with the server
	  */
	public void addICEServer(String servingUrl, String username,
			String password)
	{
		// Bad input is only logged. Nothing is added and no exception is thrown.
		if (servingUrl == null || servingUrl.length() == 0)
		{
			LogManager.log(Constants.LogLevel.ERROR, "ICEServers",
					"URL value cannot be null or empty");
		} else if (username == null || password == null)
		{
			LogManager
					.log(Constants.LogLevel.ERROR, "ICEServers",
							"Username and password cannot be null, use empty string instead");
		} else
		{
			ICEServer iceServer = new ICEServer(servingUrl, username, password);
			iceServerHashMap.put(servingUrl, iceServer);
		}

	}

	public Collection<ICEServer> getIceServers()
	{
		// Returns the live values view of the map. The order is HashMap order, not insertion
		// order.
		return iceServerHashMap.values();
	}

	public class ICEServer
	{
		private String URL;
		private String Username;
		private String Password;

		protected ICEServer(String servingUrl, String username, String password)
		{
			URL = "";
			Username = "";
			Password = "";
			URL = servingUrl;
			Username = username;
			Password = password;
		}

		public String getPassword()
		{
			return Password;
		}

		public String getUrl()
		{
			return URL;
		}

		public String getUsername()
		{
			return Username;
		}
	}
}
