package com.ixroto.mobile.api.services.addressbook;

import java.io.Serializable;

/**
 * The interface represents a contact information 
 *
 */
public interface ContactInterface extends Serializable {

	/**
	 * Get the entry id for this contact
	 * @return entry id
	 */
	public int getEntryId ();

	/**
	 * Get the nick name of this contact
	 * @return nick name of the contact
	 */
	public String getNickName ();
	
	/**
	 * Get the first name of this contact
	 * @return first name of the contact
	 */
	String getFirstName ();
	
	/**
	 * Get the last name of this contact
	 * @return last name of the contact
	 */
	String getLastName ();

	/**
	 * Get the email address of this contact
	 * @return email address of the contact
	 */
	String getEmailAddress ();

	/**
	 * Get the home phone of this contact
	 * @return home phone of the contact
	 */
	String getHomePhone ();

	/**
	 * Get the work phone of this contact
	 * @return work phone of the contact
	 */
	String getWorkPhone ();

	/**
	 * Get the mobile phone of this contact
	 * @return mobile phone of the contact
	 */
	String getMobilePhone ();

	/**
	 * Get the pager of this contact
	 * @return pager of the contact
	 */
	String getPager ();

	/**
	 * Get the fax of this contact
	 * @return fax of the contact
	 */
	String getFax ();
	
	/**
	 * Get whether this contact is a friend
	 * @return friend flag of the contact
	 */
	Boolean getFriend ();
	
	/**
	 * Get the photo url of this contact
	 * @return  photo url of the contact
	 */	
    String getPhotoUrl ();
    
    /**
	 * Get the Source of this contact
	 * @return  Source of the contact
	 */	
    String getSources ();

    /**
	 * Get the primary contact address of this contact
	 * @return  primary contact address of the contact
	 */
	String getPrimaryContact ();
}
