/*
 * Implements the address book API on top of AddressBookListenerHub, turning each request into an
 * HTTP call to the Kandy host or, for device contacts, into queries of the Android contacts
 * provider. Remote methods share one pattern: read an access token, report code 10510 when it is
 * missing, and otherwise build a RequestConfig from it and hand the listener to a response handler
 * that reports the result. The personal address book path and the block list path each serve
 * several HTTP verbs. Adding a notification listener registers one shared ContentObserver that
 * forwards device address book changes to the hub, and removing the last listener unregisters it.
 */
package com.ixroto.kandy.services.core;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.addressbook.IKandyContact;
import com.ixroto.kandy.api.services.addressbook.KandyAddressBookServiceNotificationListener;
import com.ixroto.kandy.api.services.addressbook.KandyContactListener;
import com.ixroto.kandy.api.services.addressbook.KandyContactParams;
import com.ixroto.kandy.api.services.addressbook.KandyContactRecordType;
import com.ixroto.kandy.api.services.addressbook.KandyContactsListener;
import com.ixroto.kandy.api.services.addressbook.KandyDeviceContactsFilter;
import com.ixroto.kandy.api.services.addressbook.KandyDomainContactFilter;
import com.ixroto.kandy.api.services.addressbook.KandyEmailContactRecord;
import com.ixroto.kandy.api.services.addressbook.KandyGetBlockContactListListener;
import com.ixroto.kandy.api.services.addressbook.KandyPhoneContactRecord;
import com.ixroto.kandy.api.services.addressbook.KandySyncedContactsListener;
import com.ixroto.kandy.api.services.addressbook.KandyUnBlockActionListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.core2.ContactImpl;
import com.ixroto.kandy.service.addressbook.AddressBookListenerHub;
import com.ixroto.kandy.service.addressbook.response.BlockContactListResponseHandler;
import com.ixroto.kandy.service.addressbook.response.ContactResponseHandler;
import com.ixroto.kandy.service.addressbook.response.DomainAddressBookResponseHandler;
import com.ixroto.kandy.service.addressbook.response.PersonalAddressBookResponseHandler;
import com.ixroto.kandy.service.addressbook.response.UnblockActionResponseHandler;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.response.UrlPathBuilder;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.device.ContactQueries;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final with a private constructor, so getInstance() is the only way to obtain it, and the
 * ContentObserver below exists once per instance.
 */
final public class AddressBookCoreService extends AddressBookListenerHub
{
    /**
     * Every path is prefixed with KandyConfig.version. The two directory paths are chosen by
     * getContacts, and the four search paths are chosen by getDomainContacts according to its
     * filter.
     */
    private final static String ADDRESS_BOOKS_PATH          = KandyConfig.version+"/devices/addressbooks";
    private final static String HINTS_PATH                  = KandyConfig.version+"/devices/addressbooks/hints";
    private final static String DOMAIN_DIRECTORY_PATH       = KandyConfig.version+"/domains/directories/native";
    private final static String USER_DIRECTORY_PATH         = KandyConfig.version+"/users/directories/native";
    private final static String DOMAIN_SEARCH_PATH          = KandyConfig.version+"/domains/directories/native/search";
    private final static String PHONE_SEARCH_PATH           = KandyConfig.version+"/domains/directories/native/searches/phone_number";
    private final static String NAME_SEARCH_PATH            = KandyConfig.version+"/domains/directories/native/searches/name";
    private final static String USER_ID_SEARCH_PATH         = KandyConfig.version+"/domains/directories/native/searches/user_id";

    /**
     * Created lazily by getInstance() and never cleared, so the instance and its observer stay
     * reachable for the life of the process.
     */
    private static AddressBookCoreService instance = null;

    /**
     * Returns the singleton instance.
     * @return the address book core service
     */
    synchronized static public AddressBookCoreService getInstance()
    {
        if(instance == null)
        {
            instance = new AddressBookCoreService();
        }

        return instance;
    }
    /**
     * Created with a null Handler, so onChange is not posted to a Looper but arrives on whatever
     * thread the content resolver delivers it on.
     */
    private ContentObserver contentObserver = new ContentObserver(null)
    {

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            // The qualified super call reaches the hub's method from inside this anonymous class,
            // where a plain super would refer to ContentObserver.
            AddressBookCoreService.super.onDeviceAddressBookChanged();
        }
    };

    /**
     * Constructor
     */
    private AddressBookCoreService()
    {
        // Only logs. The observer is created along with the instance but is not registered until a
        // notification listener is added.
        KandyLog.d("KandyAddressBookCoreService", "initialize KandyAddressBookCoreService");
    }

    /**
     * Creates the personal address book path.
     * @return the path
     */
    static private String buildAddressBookUrl()
    {
        // The same personal address book path serves POST in addContact, GET in getSyncedContacts
        // and DELETE in removeContact, so changing it affects all three.
        UrlPathBuilder builder = new UrlPathBuilder();

        builder.base().users().addressBooks().personal();

        return builder.build();
    }


    /**
     * Creates the blocked contacts path.
     * @return the path
     */
    static private String buildBlockListUrl()
    {
        // The blocked contacts path is shared by getBlockContactList (GET), unblockContacts
        // (DELETE) and blockContacts (PUT).
        UrlPathBuilder builder = new UrlPathBuilder();

        builder.base().users().contacts().blocked();

        return builder.build();
    }

    @Override
    public void addNotificationListener(
            final KandyAddressBookServiceNotificationListener listener)
    {
        super.addNotificationListener(listener);
        // Registers the shared observer on the contacts URI with descendants included, so a change
        // to any row below that URI triggers onChange. This runs on every add, not only the first.
        Uri uri = ContactQueries.ContactReader.contentUri;
        Kandy.getApplicationContext().getContentResolver().registerContentObserver(uri, true, contentObserver);
    }

    @Override
    public void addContact(KandyContactParams params, final KandyContactListener listener)
    {
        // Only a null token is rejected. In that case the listener, if one is given, gets 10510
        // and nothing is sent.
        String userToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);

        if(userToken==null)
        {
            KandyLog.e("KandyAddressBookCoreService", "getPersonalAddressBook:  invalid accessToken");
            if(listener != null)
            {
                listener.onRequestFailed(10510, "invalid access token");
            }
        }
        else
        {
            RequestConfig config = AccessTokenProvider.createRequestConfig(userToken);

            String host = KandyGlobalSettings.getInstance().getKandyHostURL();

            // The contact parameters are sent as a JSON body, and ContactResponseHandler reports
            // the outcome to the listener.
            HttpClient.post(host, buildAddressBookUrl(), config, params.toJson(), new ContactResponseHandler(listener));
        }
    }

    @Override
    public void getContacts(final KandyContactsListener listener)
    {
        KandyLog.d("KandyAddressBookCoreService","getDomainContacts: ");
        String domainUrl = null;
        // Both tokens are read before choosing between them, because the choice depends on which
        // one is usable.
        String domainToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.DOMAIN);
        String userToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);

        String accessToken = null;
        // A domain token takes priority. An empty domain token falls through to the user token,
        // which selects the per-user directory instead of the domain directory. If neither is
        // usable, the listener gets 10510 and the method returns before any request is made.
        if (domainToken != null && !TextUtils.isEmpty(domainToken))
        {
            accessToken = domainToken;
            domainUrl = DOMAIN_DIRECTORY_PATH;
        }
        else if (userToken != null && !TextUtils.isEmpty(userToken))
        {
            accessToken = userToken;
            domainUrl = USER_DIRECTORY_PATH;
        }
        else
        {
            if (listener != null)
                listener.onRequestFailed(10510, "invalid access token");
            return;
        }

        RequestConfig config = AccessTokenProvider.createRequestConfig(accessToken);
        String host = KandyGlobalSettings.getInstance().getKandyHostURL();
        // The same DomainAddressBookResponseHandler parses the response from either directory.
        HttpClient.get(host, domainUrl, config, new DomainAddressBookResponseHandler(listener));
    }

    @Override
    public void getDomainContacts(KandyDomainContactFilter filter, boolean isCaseSensitive, String searchKey, final KandyContactsListener listener)
    {
        KandyLog.d("KandyAddressBookCoreService", "getDomainDirectory: ");
        // A null search key is rejected with 60000 before the token is even read. An empty key is
        // not rejected here and is sent as it is.
        if (searchKey == null)
        {
            if (listener != null)
                listener.onRequestFailed(60000,
                        "Search string is null");
            return;
        }
        String domainToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.DOMAIN);
        if(domainToken == null)
        {
            KandyLog.e("KandyAddressBookCoreService", "getDomainContacts:  invalid accessToken");
            if(listener != null)
            {
                listener.onRequestFailed(10510, "invalid access token");
            }
        }
        else
        {
            RequestConfig config = AccessTokenProvider.createRequestConfig(domainToken);
            // The search key and the case flag travel as request parameters; true becomes "1" and
            // false becomes "0".
            config.addParameter("search_string", searchKey);
            config.addParameter("case_sensitive", isCaseSensitive?"1":"0");
            String host = KandyGlobalSettings.getInstance().getKandyHostURL();
            String path = "";
            // PHONE, FIRST_AND_LAST_NAME and USER_ID each map to their own search path; ALL and
            // any other value fall back to the general domain search.
            switch(filter)
            {
                case PHONE:
                    path = PHONE_SEARCH_PATH;
                    break;
                case FIRST_AND_LAST_NAME:
                    path = NAME_SEARCH_PATH;
                    break;
                case USER_ID:
                    path = USER_ID_SEARCH_PATH;
                    break;
                case ALL:
                    path = DOMAIN_SEARCH_PATH;
                    break;
                default:
                    path = DOMAIN_SEARCH_PATH;
                    break;
            }
            // Results for every filter are parsed by the same handler that getContacts uses.
            HttpClient.get(host, path, config, new DomainAddressBookResponseHandler(listener));
        }
    }

    @Override
    public void getBlockContactList(final KandyGetBlockContactListListener listener)
    {
        // Needs the user token rather than the domain token. The list is delivered through
        // BlockContactListResponseHandler.
        String userToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);


        if(userToken == null)
        {
            KandyLog.d("KandyAddressBookCoreService", "getBlockContactList:  invalid accessToken");
            if(listener != null)
            {
                listener.onRequestFailed(10510, "invalid access token");
            }
        }
        else
        {
            RequestConfig config = AccessTokenProvider.createRequestConfig(userToken);
            String host = KandyGlobalSettings.getInstance().getKandyHostURL();
            HttpClient.get(host, buildBlockListUrl(),config, new BlockContactListResponseHandler(listener));
        }
    }

    /**
     * Fetches the whole personal address book with a GET on the same path that addContact posts
     * to, and PersonalAddressBookResponseHandler turns the response into the synced contacts
     * result.
     */
    @Override
    public void getSyncedContacts(final KandySyncedContactsListener listener)
    {
        // Get access token
        String userToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);

        // If token is null
        if(userToken == null)
        {
            KandyLog.e("KandyAddressBookCoreService", "getPersonalAddressBook:  invalid accessToken");

            // Notify end of request
            if(listener != null)
            {
                listener.onRequestFailed(10510, "invalid access token");
            }
        }
        // If token not null
        else
        {
            // Create request config
            RequestConfig config = AccessTokenProvider.createRequestConfig(userToken);
            // Get rest host
            String host = KandyGlobalSettings.getInstance().getKandyHostURL();

            // Send request
            HttpClient.get(host, buildAddressBookUrl(), config, new PersonalAddressBookResponseHandler(listener));
        }
    }

    /**
     * Deletes one entry from the personal address book. The contact id goes as the contact_id
     * request parameter rather than in the path, and the outcome is reported through
     * SuccessResponseHandler.
     */
    @Override
    public void removeContact(String contactId, final KandyResponseListener listener)
    {
        String userToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);

        // If token is null
        if(userToken == null)
        {
            KandyLog.e("KandyAddressBookCoreService", "getPersonalAddressBook:  invalid accessToken");

            // Notify end of request
            if(listener != null)
            {
                listener.onRequestFailed(10510, "invalid access token");
            }
        }
        // If token not null
        else
        {
            // Create request config
            RequestConfig config = AccessTokenProvider.createRequestConfig(userToken);
            // Get rest host
            String host = KandyGlobalSettings.getInstance().getKandyHostURL();
            // Add params to request
            config.addParameter("contact_id", contactId);
            // Send request
            HttpClient.delete(host, buildAddressBookUrl(), config, new SuccessResponseHandler(listener));
        }
    }
    /**
     * Checks run in order: a missing token gives 10510, then a null or empty list gives 2002, then
     * a list whose JSON conversion has no entries also gives 2002.
     */
    @Override
    public void unblockContacts(List<KandyRecord> contacts, KandyUnBlockActionListener listener)
    {
        final KandyUnBlockActionListener unblockActionListener = listener;
        String userToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);

        if(userToken == null)
        {
            KandyLog.d("KandyAddressBookCoreService", "unblockContact:  invalid accessToken");
            if(unblockActionListener != null)
            {
                unblockActionListener.onRequestFailed(10510, "invalid access token");
            }
        }
        else if(contacts!=null && contacts.isEmpty()==false)
        {
            RequestConfig config = AccessTokenProvider.createRequestConfig(userToken);
            // Convert KandyRecords to JSONArray
            JSONArray contactsJsonArray = KandyRecord.toJSONArray(contacts);
            // The converted array is checked separately, so an empty conversion result is reported
            // as 2002 instead of being sent, even when the input list was not empty.
            if(contactsJsonArray.length()==0)
            {
                KandyLog.d("KandyAddressBookCoreService", "unblockContact:  invalid contacts");
                if(unblockActionListener != null)
                {
                    unblockActionListener.onRequestFailed(2002, "invalid contacts");
                }
            }
            else
            {
                // The contacts are sent as a JSON array string in a request parameter of the
                // DELETE, whereas blockContacts puts them in a JSON body.
                config.addParameter("contacts",contactsJsonArray.toString());

                String host = KandyGlobalSettings.getInstance().getKandyHostURL();
                HttpClient.delete(host, buildBlockListUrl(),config, new UnblockActionResponseHandler(unblockActionListener));
            }
        }
        else
        {
            KandyLog.d("KandyAddressBookCoreService", "unblockContact:  invalid contacts");
            if(unblockActionListener != null)
            {
                unblockActionListener.onRequestFailed(2002, "invalid contacts");
            }
        }

    }

    /**
     * Uses the same validation order as unblockContacts: token first, then a null or empty list,
     * then an empty JSON conversion.
     */
    @Override
    public void blockContacts(List<KandyRecord> contacts, KandyResponseListener listener)
    {
        String userToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);

        if(userToken == null)
        {
            KandyLog.d("KandyAddressBookCoreService", "blockContact:  invalid accessToken");
            if(listener != null)
            {
                listener.onRequestFailed(10510, "invalid access token");
            }
        }
        else if(contacts==null || contacts.isEmpty())
        {
            KandyLog.d("KandyAddressBookCoreService", "blockContact:  invalid contacts");
            if(listener != null)
            {
                listener.onRequestFailed(2002, "invalid contacts");
            }
        }
        else
        {
            RequestConfig config = AccessTokenProvider.createRequestConfig(userToken);
            String host = KandyGlobalSettings.getInstance().getKandyHostURL();
            JSONObject reqData = new JSONObject();
            JSONArray contactArray = KandyRecord.toJSONArray(contacts);
            if(contactArray.length()==0)
            {
                KandyLog.d("KandyAddressBookCoreService", "blockContact:  invalid contacts");
                if(listener != null)
                {
                    listener.onRequestFailed(2002, "invalid contacts");
                }
            }
            else
            {
                try
                {
                    // Wrapping the array under the contacts key forms the PUT body. A
                    // JSONException here is reported as 10501 and nothing is sent.
                    reqData.put("contacts", contactArray);

                }
                catch (JSONException e)
                {
                    KandyLog.e("KandyAddressBookCoreService", " "+e.getLocalizedMessage(), e);
                    listener.onRequestFailed(10501,
                            e.getLocalizedMessage());
                    return;
                }
                HttpClient.put(host, buildBlockListUrl(),
                        config, reqData, new SuccessResponseHandler(listener));
            }
        }
    }

    /**
     * Builds the device contact list in three passes on a background thread: query the matching
     * contacts, attach their data rows, then sort. The listener is called from that thread, not
     * from the caller's thread.
     */
    @Override
    public void getDeviceContacts(final KandyDeviceContactsFilter[] filters, final KandyContactsListener listener)
    {
        // The listener is checked up front because every outcome, including an empty device
        // address book, is delivered only through it. A null listener throws on the caller's
        // thread before any thread starts.
        if(listener == null)
        {
            throw new IllegalArgumentException("The listener is mandatory for this API call");
        }

        // Each call starts its own thread named after this class, so several calls query the
        // contacts provider independently.
        Thread t=new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Cursor cursor = null;
                try
                {
                    // The filters shape only this first query. The later data pass reads rows for
                    // all contacts and keeps only those whose contact id was returned here. A
                    // SQLiteException is reported as 10501 and ends the thread's work.
                    cursor = ContactQueries.queryDeviceContacts(filters);
                }
                catch(SQLiteException ex)
                {
                    KandyLog.e("KandyAddressBookCoreService", " "+ex.getLocalizedMessage(), ex);
                    listener.onRequestFailed(10501,
                            ex.getLocalizedMessage());
                    return;
                }

                /**
                 * This code block handles the case when no contacts are present in the device AddressBook
                 */
                if(cursor.getCount()<=0)
                {
                    KandyLog.w("KandyAddressBookCoreService", "getDeviceContacts:  no contacts found");
                    // An empty result still counts as success with an empty list. The cursor is
                    // closed after the callback, and no data query is run.
                    listener.onRequestSucceded(new ArrayList<IKandyContact>());
                    cursor.close();
                    return;
                }

                /**
                 * This code block builds a reference of the device AddressBook containers into a Map data structure,
                 * where the keys are the unique contact identifiers in the devices themselves.
                 */
                Map<Long, ContactImpl> resContacts = new HashMap<Long, ContactImpl>(cursor.getCount());
                // The map is keyed by device contact id so that data rows from the second query
                // can be matched back quickly. Only display names are set in this pass.
                while(cursor.moveToNext()==true)
                {
                    long     contactId = ContactQueries.ContactReader.getId(cursor);
                    String   displayName = ContactQueries.ContactReader.getDisplayName(cursor);

                    ContactImpl cntct = new ContactImpl();
                    cntct.setDisplayName(displayName);

                    // A repeated contact id overwrites the earlier entry, so each id maps to
                    // exactly one ContactImpl.
                    resContacts.put(contactId, cntct);
                }

                // The id cursor is closed before the data query opens a second cursor.
                cursor.close();

                KandyLog.d("KandyAddressBookCoreService", "contacts count: "+resContacts.size());

                /**
                 * This code block populates each contact container of the devices address book with
                 * its respective contact data items
                 */
                cursor = ContactQueries.queryContactData();

                // Scans the filters in order and stops at the first ALL or HAS_EMAIL_ADDRESS.
                // isAllFilter ends up true only when HAS_EMAIL_ADDRESS comes first: for example,
                // {HAS_EMAIL_ADDRESS, ALL} gives true, {ALL, HAS_EMAIL_ADDRESS} gives false, and
                // null filters give false.
                boolean isAllFilter = false;
                if(filters != null)
                {
                    for(KandyDeviceContactsFilter filter : filters)
                    {
                        if(KandyDeviceContactsFilter.ALL.equals(filter))
                        {
                            isAllFilter = false;
                            break;
                        }
                        else if(KandyDeviceContactsFilter.HAS_EMAIL_ADDRESS.equals(filter))
                        {
                            isAllFilter = true;
                            break;
                        }
                    }
                }

                // Filled only when isAllFilter is true, with the contacts that gain at least one
                // non-null email during the data pass.
                List<IKandyContact> filteredContacts = new ArrayList<IKandyContact>();

                while(cursor.moveToNext())
                {
                    long contactId = ContactQueries.DataReader.getContactId(cursor);

                    // Data rows for contacts not returned by the first query get null here and are
                    // skipped.
                    ContactImpl contact = resContacts.get(contactId);

                    if(contact!=null)
                    {
                        String dataMimeType = ContactQueries.DataReader.getMimeType(cursor);

                        // A contact can collect several numbers and emails, one record per data
                        // row. A row with a null value adds nothing.
                        if(ContactQueries.DataReader.isPhoneMimeType(dataMimeType))
                        {
                            String number              = ContactQueries.DataReader.getName(cursor);
                            KandyContactRecordType type= ContactQueries.DataReader.getPhoneType(cursor);

                            if(number!=null)
                            {
                                contact.addNumber(new KandyPhoneContactRecord(number, type));
                            }
                        }
                        else if(ContactQueries.DataReader.isEmailMimeType(dataMimeType))
                        {
                            // Email addresses come from the data value column with their own type.
                            // A row with a null address neither adds a record nor makes the
                            // contact qualify for the email-only result.
                            String address             = ContactQueries.DataReader.getDataValue(cursor);
                            KandyContactRecordType type= ContactQueries.DataReader.getEmailType(cursor);

                            if(address!=null)
                            {
                                contact.addEmail(new KandyEmailContactRecord(address, type));

                                // The contains check keeps a contact that has several email rows
                                // from being listed more than once.
                                if(isAllFilter && !filteredContacts.contains(contact))
                                {
                                    filteredContacts.add(contact);
                                }
                            }
                        }
                        else if(ContactQueries.DataReader.isNameMimeType(dataMimeType))
                        {
                            // Name rows contribute first, last and middle names under fixed keys,
                            // and each part is stored only when it is non-null.
                            String firstName = ContactQueries.DataReader.getDataType(cursor);
                            if(firstName!=null){
                                contact.addData("first_name", firstName);
                            }

                            String lastName = ContactQueries.DataReader.getDataLabel(cursor);
                            if(lastName!=null){
                                contact.addData("last_name", lastName);
                            }

                            String middleName = ContactQueries.DataReader.getDataExtra(cursor);
                            if(middleName!=null){
                                contact.addData("middle_name", middleName);
                            }
                        }
                        else if(ContactQueries.DataReader.isOrganizationMimeType(dataMimeType))
                        {
                            // Organization rows add up to four fields under organization_ keys,
                            // skipping any that are null.
                            String company = ContactQueries.DataReader.getValue(cursor);
                            if(company!=null){
                                contact.addData("organization_company", company);
                            }

                            String jobTitle = ContactQueries.DataReader.getDataDetail(cursor);
                            if(jobTitle!=null){
                                contact.addData("organization_title", jobTitle);
                            }

                            String department = ContactQueries.DataReader.getDataDetail2(cursor);
                            if(department!=null){
                                contact.addData("organization_department", department);
                            }

                            String jobDescription = ContactQueries.DataReader.getDataExtraValue(cursor);
                            if(jobDescription!=null){
                                contact.addData("organization_job_description", jobDescription);
                            }
                        }
                    }
                }

                // Releases the data cursor before sorting and delivering the result.
                cursor.close();

                /**
                 * This code block returns the submitted contacts and finishes the addressbook process
                 */

                if(isAllFilter)
                {
                    // Contacts filtered by email are sorted by display name, with null names
                    // first, and only they are returned.
                    Collections.sort( filteredContacts, new ContactNameComparator() );
                    listener.onRequestSucceded(filteredContacts);
                }
                else
                {

                    // Otherwise every contact from the first pass is returned, ordered through a
                    // TreeMap keyed by id whose comparator looks the names up in resContacts.
                    // resContacts is complete before putAll, so every lookup during insertion
                    // finds its contact.
                    DisplayNameComparator comparator = new DisplayNameComparator(resContacts);
                    Map<Long, ContactImpl> sortedMap = new TreeMap<Long, ContactImpl>(comparator);
                    sortedMap.putAll(resContacts);

                    ArrayList<IKandyContact> contacts = new ArrayList<IKandyContact>(resContacts.size());
                    // The TreeMap's values() come out in comparator order, so the list inherits
                    // the name-then-id ordering.
                    contacts.addAll(sortedMap.values());

                    listener.onRequestSucceded(contacts);
                }
            }
        }
            , "KandyAddressBookCoreService");
        t.start();
    }

    /**************************************************************************/
    /************************** INTERNAL COMPARATOR ***************************/
    /**************************************************************************/
    private final class ContactNameComparator implements Comparator
    {
        @Override
        public int compare( final Object c1, final Object c2 )
        {
            String cont1 = ((IKandyContact)c1).getDisplayName();
            String cont2 = ((IKandyContact)c2).getDisplayName();

            if (cont1 == null || cont2 == null)
            {
                return cont1 == null ? (cont2 == null ? 0 : -1) : 1;
            }
            return cont1.compareTo(cont2);
        }
    }

    /**
     * Compares contact ids by the display names they map to in contactsById, and falls back to the
     * ids themselves. For example, ids 5 and 3 both named Ann plus id 7 with no name sort as 7, 3,
     * 5.
     */
    private final class DisplayNameComparator implements Comparator
    {
        private Map<Long, ContactImpl> contactsById;

        public DisplayNameComparator(Map<Long, ContactImpl> contactsById)
        {
            this.contactsById = contactsById;
        }

        @Override
        public int compare( final Object contactId1, final Object contactId2 )
        {
            Long c1 = (Long)contactId1;
            Long c2 = (Long)contactId2;
            int result = 0;

            // Branches are tried in order. Both ids null, both unmapped, or both names null give
            // 0; then a missing or nameless first side gives -1; then a missing or nameless second
            // side gives 1.
            if ( c2 == null && c1 == null )
            {
                result = 0;
            }
            else if ( contactsById.get( c2 ) == null && contactsById.get( c1 ) == null )
            {
                result = 0;
            }
            else if ( contactsById.get( c2 ).getDisplayName() == null && contactsById.get( c1 ).getDisplayName() == null)
            {
                result = 0;
            }
            else if ( c1 == null)
            {
                result = -1;
            }
            else if ( contactsById.get( c1 ) == null )
            {
                result = -1;
            }
            else if ( contactsById.get( c1 ).getDisplayName() == null )
            {
                result = -1;
            }
            else if ( c2 == null)
            {
                result = 1;
            }
            else if ( contactsById.get( c2 ) == null )
            {
                result = 1;
            }
            else if ( contactsById.get( c2 ).getDisplayName() == null )
            {
                result = 1;
            }
            else
            {
                result = contactsById.get( c1 ).getDisplayName().compareTo(contactsById.get( c2 ).getDisplayName());
            }

            // Keep distinct contacts that share a display name
            if ( result == 0 && c1 != null && c2 != null )
            {
                // Without this tie-break, the TreeMap would treat the second id as a duplicate key
                // and drop that contact.
                result = c1.compareTo(c2);
            }

            return result;
        }
    }

    @Override
    public void removeNotificationListener(
            final KandyAddressBookServiceNotificationListener listener)
    {
        // The hub removes the listener first, so the emptiness check below sees the updated
        // collection.
        super.removeNotificationListener(listener);

        // The single shared observer is unregistered only when no listener remains in the hub.
        if (listeners == null || listeners.isEmpty())
        {
            Kandy.getApplicationContext().getContentResolver().unregisterContentObserver(contentObserver);
        }
    }
}
