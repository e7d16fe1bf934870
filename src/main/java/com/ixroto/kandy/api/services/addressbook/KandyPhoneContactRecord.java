package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.api.services.calls.KandyRecord;

/**
 * Class which represents phone contact record and it used by {@link KandyContactRecord}.  
 *
 */
public class KandyPhoneContactRecord extends KandyContactRecord  {
	
	private String 						mNumber;
	/**
	 * Holds a KandyContactRecordType, not KandyPhoneContactRecordType; setType and getType use the
	 * same type.
	 */
	private KandyContactRecordType 		mType;

	/**
	 * Instantiates a new kandy phone contact record.
	 *
	 * @param number the number associated with the contact record.
	 * @param type the type of this contact record.
	 */
	public KandyPhoneContactRecord(String number, KandyContactRecordType type) {
		super();
		mNumber = number;
		mType = type;
	}

	/**
	 * Instantiates a new kandy phone contact record.
	 *
	 * @param number the number associated with the contact record.
	 * @param type the type of this contact record.
	 * @param record the {@link KandyRecord} associated with the contact record.
	 */
	public KandyPhoneContactRecord(String number, KandyContactRecordType type, KandyRecord record) {
		// The record goes to the parent constructor; the two-argument form calls the parent's
		// no-argument constructor instead.
		super(record);
		mNumber = number;
		mType = type;
	}
	
	/**
	 * Gets the number associated with this contact record.
	 *
	 * @return the number associated with this contact record.
	 */
	public String getNumber() {
		return mNumber;
	}

	/**
	 * Gets the type of this contact record.
	 *
	 * @return the type of this contact record.
	 */
	public KandyContactRecordType getType() {
		return mType;
	}
	
	/**
	 * Sets the number associated with this contact record.
	 *
	 * @param number the number associated with this contact record.
	 */
	public void setNumber(String number) {
		// No validation: null or any string is stored as given.
		mNumber = number;
	}

	/**
	 * Sets the type of this contact record.
	 *
	 * @param type the type of this contact record.
	 */
	public void setType(KandyContactRecordType type) {
		mType = type;
	}

	@Override
	public String toString() {
		// Prints the number, then the type in brackets; a null field prints as "null".
		return mNumber + " [" +  mType + "]";
	}
}
