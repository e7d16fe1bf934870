/*
 * Singleton service that fetches the address book of the user named by Config.userName, or
 * searches the directory, over REST. It reports the outcome to one registered
 * AddressBookApplicationListener, which must be set first; otherwise retrieve and searchDirectory
 * throw MobileException 4011. Each public call validates on the caller's thread, then hands the
 * request to ABServiceThreadDispatcher.dispatchTask. The task builds a RestResponseHandler and a
 * GET request, and the handler parses the body with AddressBookWrapper. Results reach the listener
 * only through dispatchCallback: parse problems and exceptions thrown by execute become code 4007,
 * while onFail forwards RestManager's own error.
 */
package com.ixroto.mobile.impl.services.addressbook;

import com.ixroto.mobile.api.services.addressbook.AddressBookApplicationListener;
import com.ixroto.mobile.api.services.addressbook.AddressBookServiceInterface;
import com.ixroto.mobile.api.services.addressbook.ContactInterface;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.core.RestManager.RestGetRequest;
import com.ixroto.mobile.core.RestManager.RestManager;
import com.ixroto.mobile.core.RestManager.RestRequestFactory;
import com.ixroto.mobile.core.RestManager.RestRequestHttpParameters;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookService implements AddressBookServiceInterface {
    private static final String ERRORMESSAGE_RETRIEVE = "Failed to retrieve contacts";
    private static final String ERRORMESSAGE_SEARCH = "Failed to search contacts";
    private static final String TAG = "service.AddressBookService";
    /**
     * Created by the first getInstance call and shared by every caller after that.
     */
    public static AddressBookService instance = null;
    /**
     * Read when each queued callback runs, not when the request is made, so replacing it during a
     * request sends the result to the new listener.
     */
    private AddressBookApplicationListener addressBookListener = null;
    private ABServiceThreadDispatcher threadDispatcher = ABServiceThreadDispatcher.getInstance();

    private AddressBookService() {
    }

    public static AddressBookService getInstance() {
        if (instance == null) {
            instance = new AddressBookService();
        }
        return instance;
    }

    /**
     * Failures are queued through dispatchCallback like successes, so the listener gets both
     * outcomes by the same path.
     */
    private void retrieveFailure(final MobileError axisError) {
        this.threadDispatcher.dispatchCallback(new Runnable() {
            public final void run() {
                AddressBookService.this.addressBookListener.retrieveFailure(axisError);
            }
        });
    }

    private void searchDirectoryFailure(final MobileError axisError) {
        this.threadDispatcher.dispatchCallback(new Runnable() {
            public final void run() {
                AddressBookService.this.addressBookListener.searchDirectoryFailure(axisError);
            }
        });
    }

    public void retrieve() throws MobileException {
        if (this.addressBookListener == null) {
            throw new com.ixroto.mobile.api.utilities.exception.MobileException(4011, "AddressBookApplicationListener is null");
        }
        // Everything after the listener check runs inside this task; the result never comes back
        // as a return value, only through the listener.
        this.threadDispatcher.dispatchTask(new Runnable() {
            public final void run() {
                RestResponseHandler handler = new RestResponseHandler("addressBookResponse", "AddressBookResponseHandler") {
                    public final void onFail(MobileError e) {
                        LogManager.log(Constants.LogLevel.ERROR, AddressBookService.TAG, " retrieve() :: " + e.getErrorMessage());
                        AddressBookService.this.retrieveFailure(e);
                    }

                    public final void onFinish(RestResponse response) {
                        try {
                            // getContacts is null when the body has neither expected object, its
                            // statusCode is not 0, the entry array is missing, or any entry is not
                            // a JSON object. An empty array gives an empty list, which counts as
                            // success.
                            final List<ContactInterface> contacts = new AddressBookWrapper(new JSONObject(response.getResponseBody())).getContacts();
                            if (contacts == null) {
                                LogManager.log(Constants.LogLevel.ERROR, AddressBookService.TAG, "retrieve() :: " + AddressBookService.ERRORMESSAGE_RETRIEVE);
                                AddressBookService.this.retrieveFailure(new MobileError(4007, AddressBookService.ERRORMESSAGE_RETRIEVE));
                                return;
                            }
                            AddressBookService.this.threadDispatcher.dispatchCallback(new Runnable() {
                                public final void run() {
                                    AddressBookService.this.addressBookListener.retrieveSucceed(contacts);
                                }
                            });
                            LogManager.log(Constants.LogLevel.INFO, AddressBookService.TAG, "retrieve() :: Retrieve contacts succeeded");
                        } catch (JSONException e) {
                            LogManager.log(Constants.LogLevel.ERROR, AddressBookService.TAG, "retrieve() :: " + AddressBookService.ERRORMESSAGE_RETRIEVE);
                            AddressBookService.this.retrieveFailure(new MobileError(4007, AddressBookService.ERRORMESSAGE_RETRIEVE));
                        }
                    }
                };
                // The URL is the prefix, the base, "/rest/version/1/user/", the user name and
                // "/addressbook/" joined in that order, with an empty parameter set. Unlike the
                // directory path, this one ends in a slash.
                RestGetRequest restGetRequest = RestRequestFactory.createRestGetRequest(RestRequestFactory.createRestRequestHttpParameters(), Config.getUrlPrefix() + Config.getBaseUrl() + "/rest/version/1/user/" + Config.userName + "/addressbook/");
                try {
                    RestManager.getInstance().execute(restGetRequest, handler);
                } catch (Exception e) {
                    AddressBookService.this.retrieveFailure(new MobileError(4007, e.getMessage()));
                }
            }
        });
    }

    /**
     * Checks run in this order: listener, criteria, search type. A call with no listener therefore
     * reports 4011 even when the criteria are also empty.
     */
    public void searchDirectory(final String criteria, final Constants.AddressBookSearchType searchType) throws MobileException {
        if (this.addressBookListener == null) {
            throw new com.ixroto.mobile.api.utilities.exception.MobileException(4011, "AddressBookApplicationListener is null");
        }
        // Null and empty criteria are both rejected with 4006; whitespace-only criteria pass.
        if (criteria == null || criteria.length() == 0) {
            throw new com.ixroto.mobile.api.utilities.exception.MobileException(4006, "Invalid criteria !!");
        }
        if (searchType == null) {
            throw new com.ixroto.mobile.api.utilities.exception.MobileException(4006, "Invalid search type !!");
        }
        this.threadDispatcher.dispatchTask(new Runnable() {
            public final void run() {
                RestResponseHandler handler = new RestResponseHandler("directory", "AddressBookResponseHandler") {
                    public final void onFail(MobileError e) {
                        LogManager.log(Constants.LogLevel.ERROR, AddressBookService.TAG, " searchDirectory(String criteria, AddressBookSearchType searchType) :: " + e.getErrorMessage());
                        AddressBookService.this.searchDirectoryFailure(e);
                    }

                    public final void onFinish(RestResponse response) {
                        try {
                            AddressBookWrapper addressBookWrapper = new AddressBookWrapper(new JSONObject(response.getResponseBody()));
                            final List<ContactInterface> contacts = addressBookWrapper.getContacts();
                            // Read from returnedDirectoryCount even when the status is not 0, and
                            // 0 when that field is absent. It reaches the listener only together
                            // with a non-null list.
                            final int directoryCount = addressBookWrapper.getDirectoryCount();
                            if (contacts == null) {
                                LogManager.log(Constants.LogLevel.ERROR, AddressBookService.TAG, "searchDirectory(String criteria, AddressBookSearchType searchType) :: " + AddressBookService.ERRORMESSAGE_SEARCH);
                                AddressBookService.this.searchDirectoryFailure(new MobileError(4007, AddressBookService.ERRORMESSAGE_SEARCH));
                                return;
                            }
                            LogManager.log(Constants.LogLevel.INFO, AddressBookService.TAG, "searchDirectory(String criteria, AddressBookSearchType searchType) :: Search contacts succeeded");
                            AddressBookService.this.threadDispatcher.dispatchCallback(new Runnable() {
                                public final void run() {
                                    AddressBookService.this.addressBookListener.searchDirectorySucceed(directoryCount, contacts);
                                }
                            });
                        } catch (JSONException e) {
                            LogManager.log(Constants.LogLevel.ERROR, AddressBookService.TAG, "searchDirectory(String criteria, AddressBookSearchType searchType) :: " + AddressBookService.ERRORMESSAGE_SEARCH);
                            AddressBookService.this.searchDirectoryFailure(new MobileError(4007, AddressBookService.ERRORMESSAGE_SEARCH));
                        }
                    }
                };
                RestRequestHttpParameters createRestRequestHttpParameters = RestRequestFactory.createRestRequestHttpParameters();
                // Two query parameters are sent: criteria as given, and criteriaType from the
                // enum's getValue.
                createRestRequestHttpParameters.addHttpParameter("criteria", criteria);
                createRestRequestHttpParameters.addHttpParameter("criteriaType", searchType.getValue());
                RestGetRequest createRestGetRequest = RestRequestFactory.createRestGetRequest(createRestRequestHttpParameters, Config.getUrlPrefix() + Config.getBaseUrl() + "/rest/version/1/user/" + Config.userName + "/directory");
                try {
                    RestManager.getInstance().execute(createRestGetRequest, handler);
                } catch (Exception e) {
                    AddressBookService.this.searchDirectoryFailure(new MobileError(4007, e.getMessage()));
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null makes later retrieve and searchDirectory calls throw
     * 4011.
     */
    public void setAddressBookApplicationListener(AddressBookApplicationListener l) {
        this.addressBookListener = l;
    }
}
