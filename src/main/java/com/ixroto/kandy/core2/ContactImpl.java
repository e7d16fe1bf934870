/*
 * Holds one address-book contact (display name, free-form key/value data, phone and email records,
 * a server identity and a user profile) and converts it to and from JSON. initFromJson reads
 * display_name, phones_list, mails_list, data_by_type and server_identifier in that order. Each
 * section is in its own try block, so a missing or malformed section is logged and skipped without
 * stopping the rest. toJson writes the same keys back nested under a "contact" wrapper, while
 * initFromJson expects the inner object. The lists and map are created lazily by the add methods,
 * so getters return null until something has been added.
 */
package com.ixroto.kandy.core2;

import com.ixroto.kandy.api.services.addressbook.IKandyContact;
import com.ixroto.kandy.api.services.addressbook.KandyContactRecordType;
import com.ixroto.kandy.api.services.addressbook.KandyEmailContactRecord;
import com.ixroto.kandy.api.services.addressbook.KandyPhoneContactRecord;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.profile.KandyUserProfileParams;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * KandyContact
 * 
 * <h1>Description</h1> 
 * This class represent contact that contains the full contact details .
 * 
 */
public class ContactImpl implements IKandyContact, JsonConvertible {
    private static final String TAG = "KandyContact";
	/**
	 * Free-form details keyed by type. The map is filled by addData, including from data_by_type,
	 * and stays null until the first addData call.
	 */
	private HashMap<String, String> mData;
	/**
	 * Email records in insertion order; null until the first addEmail call.
	 */
	private List<KandyEmailContactRecord> mEmails;
	/**
	 * Set from display_name, but replaced by a name built from first_name and last_name when
	 * data_by_type provides either.
	 */
	private String mDisplayName;
	/**
	 * Phone records in insertion order; null until the first addNumber call.
	 */
	private List<KandyPhoneContactRecord> mNumbers;
	
	/*
	 * used to identify the local contact with a server known user
	 */
	private KandyRecord mServerIdentifier;
	
	/*
	 * the user data from the server
	 */
	private KandyUserProfileParams mUserProfileParams;

	/**
	 * Creates the map on first use. A repeated key replaces the earlier value.
	 */
	@Override
	public void addData(String key, String value) {
		if (mData == null) {
			mData = new HashMap<String, String>();
		}
		mData.put(key, value);
	}

	/**
	 * Creates the list on first use. Duplicates are kept.
	 */
	@Override
	public void addEmail(KandyEmailContactRecord email) {
		if (mEmails == null) {
			mEmails = new ArrayList<KandyEmailContactRecord>();
		}
		mEmails.add(email);
	}

	@Override
	public void addNumber(KandyPhoneContactRecord number) {
		if (mNumbers == null) {
			mNumbers = new ArrayList<KandyPhoneContactRecord>();
		}
		mNumbers.add(number);
	}

	/**
	 * Returns the internal map itself, not a copy, or null if nothing was added.
	 */
	@Override
	public HashMap<String, String> getAllData() {
		return mData;
	}

	@Override
	public String getData(String key) {
		return mData.get(key);
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	@Override
	public List<KandyEmailContactRecord> getEmails() {
		return mEmails;
	}

	@Override
	public List<KandyPhoneContactRecord> getNumbers() {
		return mNumbers;
	}

	@Override
	public KandyRecord getServerIdentifier() {
		return mServerIdentifier;
	}
	
	@Override
	public KandyUserProfileParams getUserProfile() {
		return mUserProfileParams;
	}
	
	@Override
	public void initFromJson(final JSONObject contact) {
		try {
			this.setDisplayName(contact.getString("display_name"));			
		}  catch (JSONException e)  {
			KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
		}
		
		try {
			JSONArray addresses_list = contact.getJSONArray("addresses_list");
			if (addresses_list != null) {
				int length = addresses_list.length();
			}
		}  catch (JSONException e)  {
			KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
		}
		
		try {
			JSONArray phones_list = contact.getJSONArray("phones_list");
			if ((phones_list != null) && (phones_list.length() > 0)) {
				for (int i = 0; i < phones_list.length(); i++) {
					// Each phone entry has its own try, so one malformed entry is logged and
					// skipped while the later entries still load.
					try { 
						JSONObject phone = phones_list.getJSONObject(i);
						String phoneNumber = phone.getString("value");
						
						KandyContactRecordType descriptor = KandyContactRecordType.fromString(phone.getString("value_descriptor"));
						KandyPhoneContactRecord phoneItem = new KandyPhoneContactRecord(phoneNumber, descriptor);
						// The server identifier is optional. If it is missing or invalid, this is
						// only logged and the phone is still added without one.
						try {
							KandyRecord serverIdentifier = getServerIdentifier(phone);
							if (serverIdentifier != null) {
								phoneItem.setServerIdentifier(serverIdentifier);
							}
						}  catch (JSONException e)  {
							KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
						} catch (KandyIllegalArgumentException e) {
							KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
						}
						
						
						this.addNumber(phoneItem);
					} catch (JSONException e) {
						KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
					}					
				}
			}
		}  catch (JSONException e)  {
			KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
		}
		
		try {
			JSONArray mails_list = contact.getJSONArray("mails_list");
			if ((mails_list != null) && (mails_list.length() > 0)) {
				for (int i = 0; i < mails_list.length(); i++) {
					// Same per-entry handling as phones: a bad mail entry is skipped, and a failed
					// identifier still leaves the email added.
					try { 
						JSONObject address = mails_list.getJSONObject(i);
						String addressValue = address.getString("value");
						KandyContactRecordType descriptor = KandyContactRecordType.fromString(address.getString("value_descriptor"));
						KandyEmailContactRecord email = new KandyEmailContactRecord(addressValue, descriptor);
						try { 
							KandyRecord serverIdentifier = getServerIdentifier(address);
							email.setServerIdentifier(serverIdentifier);
						}  catch (JSONException e)  {
							KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
						} catch (KandyIllegalArgumentException e) {
							KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
						}
						this.addEmail(email);
					} catch (JSONException e) {
						KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
					}					
				}
			}
		}  catch (JSONException e)  {
			KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
		}
		
		// Every data_by_type entry is copied into mData, and first_name and last_name are also
		// captured to rebuild the display name.
		try {
			String firstName = null;
			String lastName = null;
			JSONObject dataByType = contact.getJSONObject("data_by_type");
			Iterator<String> keys = dataByType.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// A value that getString rejects is logged and skipped; the other keys still load.
				try {
					String value = dataByType.getString(key);
					addData(key, value);
					if (key.equals("first_name")) {
						firstName = value;
					}
					if (key.equals("last_name")) {
						lastName = value;
					}
				}catch (JSONException e1) {
					KandyLog.w(TAG, "parseMessages:  " + e1.getLocalizedMessage());
				}
			}
			
			// Name selection: first "Ann" and last "Lee" give "Ann Lee"; only last gives "Lee";
			// only first gives "Ann"; with neither, the display_name read earlier is kept.
			if (lastName != null) {
				if (firstName != null) {
					lastName = firstName + " " + lastName;
				}
			} else {
				lastName = firstName;	
			}
			
			if (lastName != null) {
				mDisplayName = lastName;
			}
		}  catch (JSONException e)  {
			KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
		}
		// The top-level server_identifier identifies the contact itself. If reading it throws, the
		// assignment is skipped and mServerIdentifier keeps its previous value.
		try {
			KandyRecord identifier = getServerIdentifier(contact);
			mServerIdentifier = identifier;
		}  catch (JSONException e)  {
			KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
		}catch (KandyIllegalArgumentException e) {
			KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Reads domain_name, user_id and record_type from the nested server_identifier object into a
	 * KandyRecord. A missing field raises JSONException to the caller, and
	 * KandyIllegalArgumentException is also passed up for the caller to handle.
	 */
	private KandyRecord getServerIdentifier(final JSONObject json) throws JSONException, KandyIllegalArgumentException {
		KandyRecord identifier = null;
		JSONObject server_identifier = json.getJSONObject("server_identifier");		
		if (server_identifier != null) {		 
			String domain = server_identifier.getString("domain_name");
			String userName = server_identifier.getString("user_id");
			KandyRecordType type = KandyRecordType.fromInt(server_identifier.getInt("record_type")); 			
			identifier = new KandyRecord(userName, domain, type);
		} 
		return identifier;
	}
	
	/**
	 * Writes rather than reads: it serialises the record into a server_identifier object on json.
	 * For example, user "user1" and domain "host" give full_user_id "user1@host", and
	 * record_association_type is always written as 1.
	 */
	private void parseServerIdentifier(final JSONObject json, final KandyRecord identifier) {
		JSONObject server_identifier = new JSONObject();
		try {
			String domain = identifier.getDomain();
			server_identifier.put("domain_name", domain);			
			String userId = identifier.getUserName();
			server_identifier.put("user_id", userId);
			server_identifier.put("record_type", KandyRecordType.toInt(identifier.getType()));			
			server_identifier.put("record_association_type", 1);
			server_identifier.put("full_user_id", userId + "@" + domain);
			// Attaching the object is the last step, so if an earlier put fails, no partial
			// server_identifier is added.
			json.put("server_identifier", server_identifier);
		} catch (JSONException e) {
			KandyLog.w(TAG, "conversion to JSON failed: " + e.getLocalizedMessage());
		}
	}

	@Override
	public void setDisplayName(String displayName) {
		mDisplayName = displayName;		
	}

	@Override
	public void setServerIdentifier(final KandyRecord identifier) {
		mServerIdentifier =  identifier;
	}
	
	@Override
	public void setUserProfileParams(final KandyUserProfileParams userProfile) {
		mUserProfileParams = userProfile;
	}

	/**
	 * Builds the inner contact object key by key, then wraps it under "contact". Each put is
	 * guarded separately, so a failed key is logged and the rest are still written.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject wrapper = new JSONObject();
		JSONObject contact = new JSONObject();
		try {
			// With org.json, putting a null name removes the key, so a contact without a name has
			// no display_name entry.
			contact.put("display_name", this.mDisplayName);
		} catch (JSONException e) {
			KandyLog.w(TAG, "conversion to JSON failed: " + e.getLocalizedMessage());
		}
		// Empty or null collections are left out entirely rather than written as empty objects or
		// arrays.
		if (mData != null && (! mData.isEmpty())) {
			JSONObject data_by_type = new JSONObject(mData);
			try {
				contact.put("data_by_type", data_by_type);
			} catch (JSONException e) {
				KandyLog.w(TAG, "conversion to JSON failed: " + e.getLocalizedMessage());
			}	
		}
		
		if (mServerIdentifier != null) {
			parseServerIdentifier(contact, mServerIdentifier);
		}
		
		if (mEmails != null && (! mEmails.isEmpty())) {
			JSONArray mails_list = new JSONArray();			
			for (int i = 0; i < mEmails.size(); i++) {
				KandyEmailContactRecord email = mEmails.get(i);
				JSONObject mail = new JSONObject();
				try {
					mail.put("value", email.getAddress());
					mail.put("value_descriptor", email.getType().toString());				
					if (email.getServerIdentifier() != null) {
						parseServerIdentifier(mail, email.getServerIdentifier());
					}
				} catch (JSONException e) {
					KandyLog.w(TAG, "conversion to JSON failed: " + e.getLocalizedMessage());
				}
				// The mail object is appended even if one of its puts failed, so the array keeps
				// exactly one entry per email record.
				mails_list.put(mail);
			}
			try {
				contact.put("mails_list", mails_list);
			} catch (JSONException e) {
				KandyLog.w(TAG, "conversion to JSON failed: " + e.getLocalizedMessage());
			}				
		}
		
		if (mNumbers != null && (! mNumbers.isEmpty())) {
			JSONArray phones_list = new JSONArray();			
			for (int i = 0; i < mNumbers.size(); i++) {
				KandyPhoneContactRecord number = mNumbers.get(i);
				JSONObject phone = new JSONObject();
				try {
					phone.put("value", number.getNumber());
					phone.put("value_descriptor", number.getType().toString());				
					if (number.getServerIdentifier() != null) {
						parseServerIdentifier(phone, number.getServerIdentifier());
					}
				} catch (JSONException e) {
					KandyLog.w(TAG, "conversion to JSON failed: " + e.getLocalizedMessage());
				}
				// As with emails, each phone record yields one array entry, in list order.
				phones_list.put(phone);
			}
			try {
				contact.put("phones_list", phones_list);
			} catch (JSONException e) {
				KandyLog.w(TAG, "conversion to JSON failed: " + e.getLocalizedMessage());
			}
		}
		try {
			wrapper.put("contact", contact);
		} catch (JSONException e) {
			KandyLog.w(TAG, "conversion to JSON failed: " + e.getLocalizedMessage());
		}

		KandyLog.d(TAG, "conversion to JSON: " + contact);
		return wrapper;
	}

	@Override
	public String toString() {
		// A null list or map prints as an empty string, while a null display name prints as
		// "null".
		return mDisplayName + " " + (mNumbers != null ? mNumbers: "")
				+ " " + (mEmails != null ? mEmails : "") + " "
				+ (mData != null ? mData : "");
	}

}
