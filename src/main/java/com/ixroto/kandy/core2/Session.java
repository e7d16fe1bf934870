package com.ixroto.kandy.core2;

import com.ixroto.kandy.api.services.common.IKandyDomain;
import com.ixroto.kandy.api.services.common.IKandySession;
import com.ixroto.kandy.api.services.common.IKandyUser;
import com.ixroto.kandy.api.services.common.KandyDomain;
import com.ixroto.kandy.api.services.common.KandyUser;

import org.json.JSONObject;

public final class Session implements IKandySession {

	/**
	 * The user of this session an implementation of
	 * {@link IKandyUser}
	 */
	private KandyUser user = null;
	
	/**
	 * The domain of this session an implementation of
	 * {@link IKandyDomain}
	 */
	private KandyDomain domain = null;
	
	/**
	 * The correction is 0 until set. serverConfiguration stays null until setServerConfiguration
	 * is called.
	 */
	private long timestampCorrection;
    private JSONObject serverConfiguration;
    
    /**
	 * Creates a session with a new user and a new domain
	 */
	public Session() {
		// A new session always starts with a non-null user and domain. Only setDomain can replace
		// the domain, including with null.
		this.user = new KandyUser();
		this.domain = new KandyDomain();
	}

	/**
	 * @return the user
	 */
	public final KandyUser getUser() {
		// Returns the held object itself. Changes made by the caller affect this session.
		return user;
	}

	/**
	 * @param timestampCorrection the timestamp correction to set
	 */
	public final void setTimestampCorrection(long timestampCorrection) {
		this.timestampCorrection = timestampCorrection;
	}
	
	/**
	 * @param domain the domain to set
	 */
	public final void setDomain(KandyDomain domain) {
		this.domain = domain;
	}
	
	/**
	 * @return the domain
	 */
	public final KandyDomain getDomain() {
		return domain;
	}

	public final JSONObject getServerConfiguration() {
		return serverConfiguration;
	}

	@Override
	public final IKandyDomain getKandyDomain() {
		// Returns the same object as getDomain(), typed as the interface.
		return domain; // KandyDomain implements IKandyDomain
	}

	@Override
	public final IKandyUser getKandyUser() {
		return user; // KandyUser implements IKandyUser
	}

	@Override
	public final long getUTCTimestampCorrection() {
		return timestampCorrection;
	}

	@Override
	public final void setServerConfiguration(JSONObject object) {
		serverConfiguration = object;
	}
	
}
