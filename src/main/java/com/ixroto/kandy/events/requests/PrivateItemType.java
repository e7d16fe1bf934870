package com.ixroto.kandy.events.requests;

/**
 * Private item type.
 */
public enum PrivateItemType {

	UNKNOWN("unknown"), WAKEUP("wakeup"), TYPING("typing");

	private final String value;

	/**
	 * Creates a new PrivateItemType instance.
	 * 
	 * @param value
	 *            {@code String} value.
	 */
	PrivateItemType(String value) {
		this.value = value;
	}

	/**
	 * Get the item type matching the given value.
	 * 
	 * @param value
	 *            {@code String} type value.
	 * @return {@code PrivateItemType} matching type, or UNKNOWN.
	 */
	public static PrivateItemType fromString(String value) {
		// A null or unmatched value yields UNKNOWN and never throws. Matching ignores case, so
		// "Typing" maps to TYPING.
		if (value != null) {
			for (PrivateItemType itemType : PrivateItemType.values()) {
				if (itemType.value.equalsIgnoreCase(value))
					return itemType;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Return the type value.
	 */
	@Override
	public final String toString() {
		// Returns the wire value, so fromString(t.toString()) always gives back t.
		return value;
	}
}
