package com.ixroto.kandy.api.services.mpv;

/**
 * Specifies methods of invitation.
 */
public enum KandyMultiPartyConferenceInviteMethod {
	/**None invitation method.*/
	NONE("none"),
	/**Invitation by chat.*/
	CHAT("chat"),
	/**Invitation by call.*/
	CALL("call");
	/**
	 * The wire value used by getName, toString and fromString.
	 */
	private String name;
	private KandyMultiPartyConferenceInviteMethod(String name) {
		this.name = name;
	}
	/**
	 * Get invitation string representation.
	 * @return - invitation string
	 */
	public final String getName() {
		return name;
	}
	/**
	 * Get invitation object from string.
	 * @param name - invitation string
	 * @return - object of invitation
	 */
	public static KandyMultiPartyConferenceInviteMethod fromString(
			String name) {
		// Matching ignores case, so "CHAT" gives CHAT; null or any unknown string falls back to
		// NONE and never to null.
		if (name != null) {
			for (KandyMultiPartyConferenceInviteMethod value : KandyMultiPartyConferenceInviteMethod
					.values()) {
				if (name.equalsIgnoreCase(value.name)) {
					return value;
				}
			}
		}
		return NONE;
	}

	@Override
	public final String toString() {
		return this.name;
	}
}
