/*
 * Base for all REST request types, holding the target URL and header list that subclass
 * constructors fill and RestManager reads when building the HTTP call.
 */
package com.ixroto.mobile.core.RestManager;

import android.util.Base64;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.impl.utilities.Config;

public abstract class RestRequest {
	private static final String TAG = "RestManager.RestHeader";

	protected RestHeader messageHeader;
	protected String serviceUrl;

	public RestHeader getMessageHeader() {
		return messageHeader;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	/**
	 * Builds a new header list from the global Config on every call, so the credentials present
	 * when a request is constructed are fixed into it. Order: Host, Connection, Accept, the
	 * optional credential, Accept-Encoding, Accept-Language.
	 */
	protected static RestHeader getDefaultHeaders() {
		String baseUrl = Config.getBaseUrl();
		RestHeader rh = new RestHeader();
		rh.addHeaderItem("Host", baseUrl);
		rh.addHeaderItem("Connection", "keep-alive");
		rh.addHeaderItem("Accept", "application/json");
		if (!Constants.LoginType.ANONYMOUS.equals(Config.loginType)) {
			// Anonymous logins get no credential header; otherwise basic auth from user name and
			// password is used, unless kandyVersion is set to something other than "none" and
			// sendKandyTokenInRestHeader is true, in which case the token goes in KANDY-KEY.
			if (Config.kandyVersion == null || Config.kandyVersion.equals("none") ||
					!Config.sendKandyTokenInRestHeader) {
				// SPiDR and KOL
				byte[] login = Base64.encode((Config.userName + ":" + Config.password).getBytes(), Base64.NO_WRAP);
				// NO_WRAP keeps the encoded value free of line breaks, as a single header value
				// needs.
				rh.addHeaderItem("Authorization", ("basic " + new String(login)).trim());
			} else { // Kandy
				rh.addHeaderItem("KANDY-KEY", Config.kandyToken);
			}
		}
		rh.addHeaderItem("Accept-Encoding", "identity");
		rh.addHeaderItem("Accept-Language", "tr-TR,tr;q=0.8,en-US;q=0.6,en;q=0.4,de;q=0.2");
		return rh;
	}
}
