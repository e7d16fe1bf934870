/*
 * Plain mutable holder that pairs a domain name and user id with a session status and a server
 * configuration, each filled in by its own setter.
 */
package com.ixroto.kandy.config2;

public final class ConnectionInfo {
	private String domainName;
	private String userId;
	
	private SessionStatus status;
	private SpidrConfiguration spidrConfig;

	public final void setStatus(SessionStatus status) {
		this.status = status;
	}

	public final void setSpidrConfig(SpidrConfiguration spidrConfig) {
		this.spidrConfig = spidrConfig;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setDomainName(String domainName) {
		this.domainName = domainName;
	}
}
