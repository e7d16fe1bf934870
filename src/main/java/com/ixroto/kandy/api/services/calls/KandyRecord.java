package com.ixroto.kandy.api.services.calls;

import android.text.TextUtils;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.common.IKandyRecord;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;

import java.util.List;

import org.json.JSONArray;

/**
 * Represents a User device identity URI.
 * <p>
 * Used for holding URI details.<br>
 * Address format is <b>userName@domain</b>.<br>
 * </p>
 */
public class KandyRecord implements IKandyRecord {
	
	/** The TAG. */
	private static final String TAG = "KandyRecord";

	/** The uri - user@domain. */
	private String uri;

	/** The type of the address. */
	private KandyRecordType type;
	
	/** The user name. */
	private String userName;
	
	/** The user domain. */
	private String domain;

	/**
	 * Instantiates a new KandyRecord with the given URI.
	 *
	 * @param uri the address, in form of user\<b>@</b>domain.
	 *            Mandatory element, must have value.
	 * @throws KandyIllegalArgumentException throw another exception to high layers
	 */
	public KandyRecord(String uri) throws KandyIllegalArgumentException {
		// Records built from a uri alone default to CONTACT.
		this(uri, KandyRecordType.CONTACT);
	}

	/**
	 * Instantiates a new KandyRecord with the given URI.
	 *
	 * @param uri the address, in form of user\<b>@</b>domain.<br>
	 *            Mandatory element, must have value.
	 * @param type the type of address (see: {@link KandyRecordType}).<br>
	 * @throws KandyIllegalArgumentException exception if value of the URI is null or has no "@".
	 */
	public KandyRecord(String uri, KandyRecordType type) throws KandyIllegalArgumentException {
		// Logged before validation, so rejected values also appear in the log.
		KandyLog.d(TAG, "KandyRecord: uri: " + uri);
		//Check the uri
		if (null == uri || !uri.contains("@")) {
			throw new KandyIllegalArgumentException("The uri must be in form of user@domain");
		}
		
		this.uri = uri;
		// String.split drops trailing empty pieces: "alice@host" gives ["alice","host"], "alice@"
		// gives ["alice"], "@host" gives ["","host"].
		String[] temp = this.uri.split("@");
		// Happens for "@" or "@@", where every piece is empty and split returns an empty array.
		if (0 == temp.length) {
			throw new KandyIllegalArgumentException("The uri must be in form of user@domain");
		}
		
		this.userName = temp[0];
		
		//Split the domain
		if (temp.length > 1) {
			// Only the second piece is kept: "a@b@c" gets domain "b", while uri keeps the whole
			// string.
			this.domain = temp[1];
		} else {
			KandyLog.d(TAG, "KandyRecord: no domain in KandyRecord uri");
			// An empty domain is allowed here, though the userName/domain constructors reject it.
			this.domain = "";
		}
		
		this.type = type;
	}
	
	/**
	 * Instantiates a new KandyRecord with the given UserName and domain.
	 *
	 * @param userName the userName.
	 *        Mandatory element, must have value.
	 * @param domain the domain.
	 *        Mandatory element, must have value.
	 * @throws KandyIllegalArgumentException exception if value of the <b>userName</b> or <b>domain</b> is null.
	 */
	public KandyRecord(String userName, String domain) throws KandyIllegalArgumentException {
		this(userName, domain, KandyRecordType.CONTACT);
	}
	
	/**
	 * Instantiates a new KandyRecord with the given UserName, domain and type.
	 *
	 * @param userName the userName.
	 *        Mandatory element, must have value.
	 * @param domain the domain.
	 *        Mandatory element, must have value.
	 * @param type the type of address (see: {@link KandyRecordType}).<br>
	 * @throws KandyIllegalArgumentException exception if value of the <b>userName</b> is null or <b>domain</b> is empty.
	 */
	public KandyRecord(String userName, String domain, KandyRecordType type) throws KandyIllegalArgumentException {
		//Check the uri
		if (null == userName) {
			throw new KandyIllegalArgumentException("Invalid username");
		}

		// TextUtils.isEmpty already covers null. An empty userName is still accepted, giving a uri
		// such as "@host".
		if (null == domain || TextUtils.isEmpty(domain)) {
			throw new KandyIllegalArgumentException("Invalid user domain");
		}
		
		//Keep the userName & domain
		this.userName = userName;
		this.domain = domain;
		
		//Create a valid uri parsing from username & domain
		this.uri = this.userName + "@" + this.domain;
		
		// The type is not checked; null is stored as given.
		this.type = type;
	}
	
	/**
	 * Appends the session's domain to a uri that has none.
	 *
	 * @param uri the uri to normalize.
	 * @return the normalized uri.
	 */
	public static String normalize(String uri){
		KandyLog.d(TAG, "normalize: uri: " + uri);
		if (null != uri && !uri.contains("@")) {
        	// Needs an active session: "alice" becomes "alice@" plus the session domain. A null
        	// uri or one already containing "@" is returned unchanged.
        	final String sDomain = Kandy.getSession().getKandyDomain().getName();
        	if (null != sDomain){
        		uri += "@" + sDomain;
        		KandyLog.d(TAG, "normalized: uri: " + uri);
        	}
        }
		
		return uri;
	}
	
	/**
	 * Create JSONArray from {@link #getUri()} of list of {@link KandyRecord}.
	 * <br>This is used as helper method.
	 *
	 * @param list the list of {@link KandyRecord}
	 * @return list of URIs is JSONArray format.
	 */
	public static JSONArray toJSONArray(List<KandyRecord> list) {
		JSONArray result = new JSONArray();
		
		if (null != list) {
			for (KandyRecord record : list) {
				// Null records and empty uris are skipped, so the array can be shorter than the
				// list; a null list gives an empty array.
				if (record != null && !TextUtils.isEmpty(record.getUri())) {
					result.put(record.getUri());
				}
			}
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;
		KandyRecord record = (KandyRecord)o;
		// Compares uri and type only. userName and domain are ignored, so removeLeadingPrefix does
		// not change equality.
		return (uri == null ? record.uri == null : uri.equals(record.uri)) && type == record.type;
	}

	/* (non-Javadoc)
	 * @see com.ixroto.kandy.api.services.common.IKandyRecord#getDomain()
	 */
	@Override
	public String getDomain() {
		return domain;
	}

	/* (non-Javadoc)
	 * @see com.ixroto.kandy.api.services.common.IKandyRecord#getType()
	 */
	@Override
	public KandyRecordType getType() {
		return type;
	}

	/* (non-Javadoc)
	 * @see com.ixroto.kandy.api.services.common.IKandyRecord#getUri()
	 */
	@Override
	public String getUri() {
		return uri;
	}

	/* (non-Javadoc)
	 * @see com.ixroto.kandy.api.services.common.IKandyRecord#getUserName()
	 */
	@Override
	public String getUserName() {
		return userName;
	}

	/**
	 * Returns the hash code value for this <tt>Uri</tt> object.
	 * the behavior specified by {@link Object#hashCode() Object.hashCode()},
	 * which states that two objects which are equal according to the
	 * {@link Object#equals(Object) Object.equals} method must produce the
	 * same integer result.
	 * 
	 * @return  the hash-code value of <tt>this</tt>
	 *          {@code Uri} object
	 */
	@Override
	public int hashCode() {
		// Every constructor either rejects a null uri or builds one, so uri is non-null here.
		// Hashing only uri stays consistent with equals.
		return uri.hashCode();
	}

	/**
	 * Remove leading <code>"+"</code> sign.
	 *
	 * @return the kandy record
	 */
	public KandyRecord removeLeadingPrefix() {
		// The length must exceed 2: "+12" is kept, "+123" becomes "123". Only userName changes, so
		// getUri() still holds the "+" afterwards.
		if(null != this.userName && this.userName.length() > 2 && this.userName.startsWith("+")){
			this.userName = this.userName.substring(1);
		}
		return this;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "KandyRecord [uri= " + uri + " type= " + type + " userName= " + userName + " domain= " + domain + "]";
	}
	
}
