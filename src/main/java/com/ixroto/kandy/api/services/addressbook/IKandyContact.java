package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.profile.KandyUserProfileParams;

import java.util.HashMap;
import java.util.List;

/**
 * An interface for all contacts.
 * Specific types of contact need to implement whether and how much of the details are actually supported.
 */
public interface IKandyContact {

    /**
     * Get the display name of the contact.
     *
     * @return The display name value.
     */
    String getDisplayName();

    /**
     * Set display name.
     *
     * @param displayName display name
     */
    void setDisplayName(String displayName);

    /**
     * Get user profile of the contact.
     *
     * @return KandyUserProfileParams
     */
    KandyUserProfileParams getUserProfile();

    /**
     * Set user profile params of the contact.
     *
     * @param userProfile The KandyUserProfileParams
     */
    void setUserProfileParams(KandyUserProfileParams userProfile);

    /**
     * Get identifier for the contact on the server.
     * @return KandyRecord
     */
    KandyRecord getServerIdentifier();

    /**
     * Set identifier for the contact on the server.
     * @param kandyRecord KandyRecord
     */
    void setServerIdentifier(KandyRecord kandyRecord);

    /**
     * Get the phone numbers of the current contact.
     *
     * @return A list of KandyPhoneContactRecords.
     */
    List<KandyPhoneContactRecord> getNumbers();

    /**
     * Add a phone record to the current contact.
     *
     * @param record The KandyPhoneContactRecord.
     */
    void addNumber(KandyPhoneContactRecord record);

    /**
     * Get the emails from the current contact.
     *
     * @return A list of KandyEmailContactRecord.
     */
    List<KandyEmailContactRecord> getEmails();

    /**
     * Add email contact record  to the current contact.
     *
     * @param record The KandyEmailContactRecord.
     */
    void addEmail(KandyEmailContactRecord record);

    /**
     * Get custom data value.
     *
     * @param key The data key.
     * @return The data value.
     */
    String getData(String key);

    /**
     * Get all custom data.
     *
     * @return The key value string map.
     */
    HashMap<String, String> getAllData();

    /**
     * Add custom data that is not related to the basic contact details.
     *
     * @param key   The data key.
     * @param value The data value.
     */
    void addData(String key, String value);

    /**
     * Holds only constants; it defines no behaviour of its own.
     */
    class Data {

        /**
         * Predefined keys for the custom data map read by getData and getAllData and written by
         * addData. The string values themselves are the stored keys, so renaming a value changes
         * which entries existing data maps to. Besides the creation and modification times, there
         * are name parts, photo, thumbnail and organization fields. Callers may still add their
         * own keys alongside these.
         */
        public interface PredifinedType {

            /**
             * Contains the record's unique ID
             */
            String KANDY_CONTACT_RECORD_ID_KEY = "record_id";

            /**
             * Contains the date/time the contact was first created
             */
            String KANDY_CONTACT_CREATION_DATE_KEY = "creation_date";

            /**
             * Contains the date/time the contact was last modified
             */
            String KANDY_CONTACT_MODIFICATION_DATE_KEY = "modification_date";

            /**
             * The associated DID of the contact.
             */
            String KANDY_CONTACT_ASSOCIATED_DID = "associated_did";

            /**
             * The person's first name.
             */
            String KANDY_CONTACT_FIRST_NAME_KEY = "first_name";

            /**
             * The person's last name.
             */
            String KANDY_CONTACT_LAST_NAME_KEY = "last_name";

            /**
             * The person's middle names or other extensions
             */
            String KANDY_CONTACT_MIDDLE_NAME_KEY = "middle_name";

            /**
             * The person photo.
             */
            String KANDY_CONTACT_PHOTO_KEY = "photo";

            /**
             * The person photo thumbnail.
             */
            String KANDY_CONTACT_THUMBNAIL_KEY = "thumbnail";

            /**
             * The Name of the business to which a contact belongs.
             */
            String KANDY_CONTACT_COMPANY_KEY = "company";

            /**
             * The domain name which to which a contact belongs.
             */
            String KANDY_CONTACT_DOMAIN_NAME = "domain_name";

            /**
             * A notes field for the contact record.
             */
            String KANDY_CONTACT_NOTE_KEY = "note";

            /**
             * The company of the organization to which a contact belongs.
             */
            String ORGANIZATION_COMPANY = "organization_company";

            /**
             * The department of the organization to which a contact belongs.
             */
            String ORGANIZATION_DEPARTMENT = "organization_department";

            /**
             * The job description of the contact.
             */
            String ORGANIZATION_JOB_DESCRIPTION = "organization_job_description";

            /**
             * Title of the contact.
             */
            String ORGANIZATION_TITLE = "organization_title";
        }
    }
}
