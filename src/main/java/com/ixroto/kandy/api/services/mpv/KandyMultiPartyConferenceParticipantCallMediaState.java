package com.ixroto.kandy.api.services.mpv;

/**
 * Specifies the state of the specific call to another peer.
 */
public enum KandyMultiPartyConferenceParticipantCallMediaState {
	/**None state.*/
	NONE("none"),
	/**Incoming state.*/
	INCOMING("incoming"),
	/**Outgoing state.*/
	OUTGOING("outgoing"),
	/**Incoming and Outgoing state.*/
	INCOMING_AND_OUTGOING("incoming_outgoing");
	/**
	 * The wire value; INCOMING_AND_OUTGOING maps to "incoming_outgoing", not its constant name.
	 */
	private String name;
	private KandyMultiPartyConferenceParticipantCallMediaState(String name) {
		this.name = name;
	}
	/**
	 * Get participant call media state as String.
	 * @return The State of participant call - String value
	 */
	public final String getName() {
		return name;
	}
	/**
	 * Get participant call media state.
	 * @param name of the media state.
	 * @return {@code KandyMultiPartyConferenceParticipantCallMediaState} of the participant.
	 */
	public static KandyMultiPartyConferenceParticipantCallMediaState fromString(
			String name) {
		// Case-insensitive match on the wire value; null or an unknown string falls back to NONE,
		// so callers never receive null.
		if (name != null) {
			for (KandyMultiPartyConferenceParticipantCallMediaState value : KandyMultiPartyConferenceParticipantCallMediaState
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
