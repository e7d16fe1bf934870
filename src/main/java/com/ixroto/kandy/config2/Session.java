/*
 * Aggregates one session's state: user, domain, a SessionStatus, MediaOptions, the server
 * SpidrConfiguration and free-form extra JSON. Setters keep the given references, so changes made
 * later through the original object or through a getter's result are seen by every holder of this
 * Session.
 */
package com.ixroto.kandy.config2;

import com.ixroto.kandy.api.services.common.KandyDomain;
import com.ixroto.kandy.api.services.common.KandyUser;

import org.json.JSONObject;

public final class Session {
	private KandyUser user;
	private KandyDomain domain;
	
	private SessionStatus status;
	private MediaOptions mediaOptions;
	private SpidrConfiguration spidrConfig;
	/**
	 * Extra data is kept as raw JSON and stays null until setExtraData is called.
	 */
	private JSONObject extraData;
	
	public final KandyDomain getDomain() {
		return domain;
	}

	public final void setDomain(KandyDomain domain) {
		this.domain = domain;
	}
	
	public final void setUser(KandyUser user) {
		this.user = user;
	}

	public final void setStatus(SessionStatus status) {
		this.status = status;
	}

	public final void setMediaOptions(MediaOptions mediaOptions) {
		this.mediaOptions = mediaOptions;
	}

	public final void setSpidrConfig(SpidrConfiguration spidrConfig) {
		this.spidrConfig = spidrConfig;
	}

	public final void setExtraData(JSONObject extraData) {
		this.extraData = extraData;
	}

	public final KandyUser getUser() {
		return user;
	}
	
	public final SpidrConfiguration getSpidrConfig() {
		return spidrConfig;
	}

	public final MediaOptions getMediaOptions() {
		return mediaOptions;
	}

	public final JSONObject getExtraData() {
		return extraData;
	}

	public final SessionStatus getStatus() {
		return status;
	}
}
