package com.ixroto.kandy.api.services.addressbook;

/**
 * Holds the types of contact records.<br>
 * The type is used by {@link KandyPhoneContactRecord}.  <br>
 *
 */
public enum KandyPhoneContactRecordType {

	/**
	 * The type of contact record is unknown.
	 */
	TYPE_UNKNOWN(0),
	
	/**
	 * The contact record is for a mobile phone.
	 */
	TYPE_MOBILE(1),
	
	/**
	 * The contact record is for a work phone.
	 */
	TYPE_WORK(2),

	/**
	 * The contact record is for a work fax.
	 */
	TYPE_FAX_WORK(3),
	
	/**
	 * The contact record is for a home fax.
	 */
	TYPE_FAX_HOME(4),
	
	/**
	 * The contact record is for another kind of phone.
	 */
	TYPE_OTHER(5),
	
	/**
	 * The contact record is a callback number.
	 */
	TYPE_CALLBACK(6),
	
	/**
	 * The contact record is for a car phone.
	 */
	TYPE_CAR(7),
	
	/**
	 * The contact record is for a work mobile phone.
	 */
	TYPE_WORK_MOBILE(8),
	
	/**
	 * The contact record is for a work pager.
	 */
	TYPE_WORK_PAGER(9);
	
	/**
	 * Fixed codes 0 to 9 in declaration order. Read codes through getValue() rather than
	 * ordinal(), because this value stays the same if the constants are reordered.
	 */
	private int mValue;

	private KandyPhoneContactRecordType(int value) {
		mValue = value;
	}

	/**
	 * Gets the value associated with the contact type.
	 *
	 * @return the value of the contact type.
	 */
	public final int getValue() {
		return mValue;
	}
	
}
