/*
 * Tracks whether a session is active, enabled and paused, together with its analytics reporting
 * settings.
 */
package com.ixroto.kandy.config2;

public final class SessionStatus {
	private boolean active;
	private boolean enabled = false;
	private boolean paused = false;
	private  AnalyticsReportingSettings profile;
	
	/**
	 * The profile starts as a fresh default settings object, so getProfile returns null only if
	 * setProfile was given null.
	 */
	public SessionStatus() {
		profile = new AnalyticsReportingSettings();
	}
	
	public final void setProfile(AnalyticsReportingSettings profile2) {
		this.profile = profile2;
	}
	
	public final void setActive(boolean active) {
		this.active = active;
	}
	
	public final boolean isActive() {
		return active;
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}

	public final AnalyticsReportingSettings getProfile() {
		return profile;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final boolean isPaused() {
		return paused;
	}
}
