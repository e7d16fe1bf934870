package com.ixroto.kandy.api.services.calls;

/**
 * Enumeration Representing the types of {@link KandyRecord} in model.
 * Indicates the type of record.
 *
 */
public enum KandyRecordType {
	
	/** Indicates that record is regular record that held for one subscriber. */
	CONTACT,

	/** Indicates that record is group record, also known as "group chat" record. */
	GROUP;
	
	/**
	 * We use this method to convert from int to KandyRecordType.
	 *
	 * @param type the int value of the type
	 * @return the record type, or null for an unknown value
	 */
	public static KandyRecordType fromInt(int type) {
		// Codes 0 and 1 match the ordinals. Any other int returns null, which callers must handle.
		switch (type) {
		case 0:
			return CONTACT;
		case 1:
			return GROUP;
		default:
			return null;
		}
	}

	/**
	 * We use this method to convert from KandyRecordType to int.
	 *
	 * @param type the record type
	 * @return the int value of the type, or -1 for an unknown type
	 */
	public static int toInt(KandyRecordType type) {
		// A null type throws here when the switch runs. The default branch covers constants added
		// later.
		switch (type) {
		case CONTACT:
			return 0;
		case GROUP:
			return 1;
		default:
			return -1;
		}
	}
}
