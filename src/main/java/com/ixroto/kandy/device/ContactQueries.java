/*
 * Reads the device's contacts through the Contacts Provider. queryDeviceContacts returns visible
 * contacts sorted by display name, and queryContactData returns every data row (phone, e-mail,
 * name and so on) of every contact. The nested readers then pull single columns from the current
 * row of those cursors. The caller owns the returned cursors and must close them, and the readers
 * expect a row to be selected and its column to be in the projection. getPhotoUri and
 * saveContactAsVcard take a contact URI, run their own query and close their own cursor.
 */
package com.ixroto.kandy.device;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.addressbook.KandyContactRecordType;
import com.ixroto.kandy.api.services.addressbook.KandyDeviceContactsFilter;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.storage.FileSystem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * A class that read specific data fields from the Contacts Provider.
 * @exclude
 */
public final class ContactQueries {

    /**
     * Read data from the contact records associated with a single device contact.
     */
    public static final class DataReader {

        /**
         * Data table URI used by queryContactData; each of its rows is one typed item that belongs
         * to a contact.
         */
        public static Uri contentUri = ContactsContract.Data.CONTENT_URI;

        // columns

        public static String getMimeType(Cursor cursor) {
            // MIMETYPE says what kind of item the row holds; feed it to the is...MimeType checks
            // to decide which getters mean something for this row.
            return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE));
        }

        public static long getContactId(Cursor cursor) {
            // CONTACT_ID links a data row to the contact whose id ContactReader.getId returns.
            return cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
        }

        // for phone data, get phone type
        public static KandyContactRecordType getPhoneType(Cursor cursor) {
            // TYPE is compared as text, so code "1" maps to HOME and "2" to MOBILE, while null or
            // any other code gives OTHER.
            String typeRaw = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            KandyContactRecordType type;
            if (typeRaw == null) {
                type = KandyContactRecordType.OTHER;
            } else if (typeRaw.equals("1")) {
                type = KandyContactRecordType.HOME;
            } else if (typeRaw.equals("2")) {
                type = KandyContactRecordType.MOBILE;
            } else {
                type = KandyContactRecordType.OTHER;
            }
            return type;
        }

        // for e-mail data, get e-mail type
        public static KandyContactRecordType getEmailType(Cursor cursor) {
            // E-mail codes differ from phone codes: "1" is HOME, "2" WORK and "4" MOBILE; null or
            // anything else gives OTHER.
            String typeRaw = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
            KandyContactRecordType type;
            if (typeRaw == null) {
                type = KandyContactRecordType.OTHER;
            } else if (typeRaw.equals("1")) {
                type = KandyContactRecordType.HOME;
            } else if (typeRaw.equals("2")) {
                type = KandyContactRecordType.WORK;
            } else if (typeRaw.equals("4")) {
                type = KandyContactRecordType.MOBILE;
            } else {
                type = KandyContactRecordType.OTHER;
            }
            return type;
        }

        public static boolean isPhoneMimeType(String mime) {
            // mime must not be null, so pass the value getMimeType read from the same row.
            return mime.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        }

        public static boolean isNameMimeType(String mime) {
            return mime.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        }

        public static boolean isEmailMimeType(String mime) {
            return mime.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        }

        public static boolean isOrganizationMimeType(String mime) {
            return mime.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        }

        public static String getValue(Cursor cursor) {
            // Phone.NUMBER names the generic DATA1 column, so this returns what getDataValue and
            // getName return on any row, such as the address on an e-mail row.
            return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        public static String getDataValue(Cursor cursor) {
            // DATA1 to DATA6 are generic slots whose meaning depends on the row's MIMETYPE; these
            // getters return them unparsed.
            return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
        }

        public static String getDataType(Cursor cursor) {
            // DATA2 holds the TYPE code that getPhoneType and getEmailType interpret.
            return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2));
        }

        public static String getDataLabel(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA3));
        }

        public static String getDataDetail(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA4));
        }

        public static String getDataDetail2(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA5));
        }

        public static String getDataExtra(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA5));
        }

        public static String getDataExtraValue(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA6));
        }

        public static String getName(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
        }

    }

    /**
     * Read data from a single device contact.
     */
    public static final class ContactReader {

        // columns
        public static Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
        public static String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
        /**
         * getId reads _ID and getDisplayName reads DISPLAY_NAME, so both must stay in this list.
         * Email's _ID and LOOKUP_KEY name the contacts' columns, but its DISPLAY_NAME is a data
         * column (data4), so the contacts' own is used.
         */
        public static String[] projection =
                new String[]{ContactsContract.CommonDataKinds.Email._ID,
                        ContactsContract.CommonDataKinds.Email.LOOKUP_KEY,
                        ContactsContract.Contacts.DISPLAY_NAME};

        public static long getId(Cursor cursor) {
            return cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        }

        public static String getDisplayName(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }

    }

    /**
     * Reads all Data rows with no selection or sort. The projection covers every column the
     * DataReader getters read, so they work on this cursor.
     */
    public static Cursor queryContactData() {
        String[] dataProjection = new String[]{BaseColumns._ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.DATA1,
                ContactsContract.CommonDataKinds.Phone.DATA2,
                ContactsContract.CommonDataKinds.Phone.DATA3,
                ContactsContract.CommonDataKinds.Phone.DATA4,
                ContactsContract.CommonDataKinds.Phone.DATA5,
                ContactsContract.CommonDataKinds.Phone.DATA6,
                ContactsContract.CommonDataKinds.Phone.DATA7,
                ContactsContract.CommonDataKinds.Phone.DATA8,
                ContactsContract.CommonDataKinds.Phone.DATA9,
                ContactsContract.CommonDataKinds.Phone.DATA10,
                ContactsContract.CommonDataKinds.Phone.DATA11,
                ContactsContract.CommonDataKinds.Phone.DATA12,
                ContactsContract.CommonDataKinds.Phone.DATA13,
                ContactsContract.CommonDataKinds.Phone.DATA14,
                ContactsContract.CommonDataKinds.Phone.DATA15};

        String selection = null;
        return query(DataReader.contentUri, dataProjection, selection, null);
    }

    /**
     * Appends the photo sub-directory to a contact URI and reads PHOTO_URI from the first row.
     * Returns null when the cursor is null or empty.
     */
    public static Uri getPhotoUri(Uri uri) {
        Uri photoUri = null;
        Uri contactUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = Kandy.getApplicationContext().getContentResolver().query(contactUri, new String[]{ContactsContract.Contacts.Photo.PHOTO_URI}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    cursor.moveToFirst();
                    String photoPath = cursor.getString(0);
                    photoUri = Uri.parse(photoPath);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return photoUri;
    }

    /**
     * The selection always requires the contact to be in a visible group, then adds a " > 0 AND "
     * clause for each IS_FAVORITE or HAS_PHONE_NUMBER filter. For {IS_FAVORITE, HAS_PHONE_NUMBER}
     * it becomes visible AND starred AND has-phone AND, and the trim below drops the last AND. A
     * null array keeps only the visibility test.
     */
    public static Cursor queryDeviceContacts(KandyDeviceContactsFilter[] filters) {
        String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " > 0";
        if (filters != null) {
            selection += " AND ";
            for (KandyDeviceContactsFilter filter : filters) {
                // if KandyDeviceContactsFilter.ALL is in filter array, just show all
                if (KandyDeviceContactsFilter.ALL.equals(filter)) {
                    // ALL discards earlier clauses and stops the loop, so {IS_FAVORITE, ALL} gives
                    // only the visibility test; its trailing space is not " AND ", so the trim
                    // skips it.
                    selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " > 0 ";
                    break;
                }
                // add Favorite and HasPhoneNumber filter
                switch (filter) {
                    case IS_FAVORITE:
                        selection += ContactsContract.Contacts.STARRED + " > 0 AND ";
                        break;
                    case HAS_PHONE_NUMBER:
                        selection += ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0 AND ";
                        break;
                    default:
                        break;
                }
            }
            //remove last and
            if (selection != null && ((!TextUtils.isEmpty(selection)) && (selection.endsWith(" AND ")))) {
                StringBuilder buftmp = new StringBuilder(selection);
                int start = selection.lastIndexOf(" AND ");
                buftmp.replace(start, start + 5, "");
                selection = buftmp.toString();
            }
        }
        return query(ContactReader.contentUri, ContactReader.projection, selection,
                ContactReader.sortOrder);
    }

    /**
     * The selection is literal SQL with no arguments; the cursor, possibly null, goes to the
     * caller to close.
     */
    private static Cursor query(Uri uri, String[] projection, String selection, String sortOrder) {
        return Kandy.getApplicationContext().getContentResolver().query(uri, projection, selection, null, sortOrder);
    }

    /**
     * For each row of the contact URI it opens the provider's vCard via the row's LOOKUP_KEY and
     * reads it. It writes the vCard to upload/contact/<name>.vcf under the chat service's upload
     * path and returns saveFile's result at once. An I/O exception is printed and the next row is
     * tried. Null comes back if no row reaches saveFile.
     */
    public static Uri saveContactAsVcard(Uri contact, String name) {
        Uri fileFullPath = null;
        Cursor c = Kandy.getApplicationContext().getContentResolver().query(contact, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        String lookup = c.getString(c.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        String lname = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookup);
                        try {
                            AssetFileDescriptor fd = Kandy.getApplicationContext().getContentResolver().openAssetFileDescriptor(uri, "r");
                            FileInputStream is = fd.createInputStream();
                            byte[] data = new byte[(int) fd.getDeclaredLength()];
                            is.read(data);
                            // The caller's name is used only when the contact has no display name.
                            if (lname == null) {
                                lname = name;
                            }
                            String path = KandyCore.getInstance().getProviderModule().getChatService().getSettings().getDownloadMediaPathBuilder().
                                    uploadAbsolutePath().getAbsolutePath();
                            String fileName = lname + ".vcf";
                            fileFullPath = FileSystem.saveFile(FileSystem.createUploadFile(path,
                                    KandyMessageMediaItemType.CONTACT.name().toLowerCase(Locale.ENGLISH),
                                    fileName), data);
                            // Returning inside try still runs finally, so the cursor is closed on
                            // this path too.
                            return fileFullPath;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return fileFullPath;
    }

}
