/*
 * Turns a user-credit JSON response into a BillingCredit and delivers it to a
 * KandyUserCreditResponseListener. parseResponse2 reads the "details" object. It hands the
 * "packages" array to parsePackages, which calls parseProperties for each package's "properties",
 * and it hands the "dids" array to parseDidList. Every field is read in its own try block, so a
 * missing or mistyped field is logged and left at its default while the other fields still parse.
 * Failure is reported when the response or its details object is absent; otherwise success is
 * reported once with whatever was parsed.
 */
package com.ixroto.kandy.billing.parser;

import com.ixroto.kandy.api.services.billing.IKandyBillingPackage;
import com.ixroto.kandy.api.services.billing.IKandyBillingPackageProperty;
import com.ixroto.kandy.api.services.billing.KandyBillingPackagePropertyName;
import com.ixroto.kandy.api.services.billing.KandyUserCreditResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.billing.model.BillingCredit;
import com.ixroto.kandy.billing.model.BillingPackageData;
import com.ixroto.kandy.billing.model.BillingPackageProperty;
import com.ixroto.kandy.response.ResponseHandler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link ResponseHandler} implementation that handles JSON response for get
 * user credit for Billing Services.
 *
 */
public final class BillingResponseHandler extends ResponseHandler {

    /**
     * Constructor.
     *
     * @param listener Callback to call back when parse is done.
     */
    public BillingResponseHandler(KandyUserCreditResponseListener listener) {
        // The base class stores this listener, and on success it is cast back to
        // KandyUserCreditResponseListener to receive the credit object.
        super(listener);
    }

    /**
     * Parse dids from {@link JSONArray }
     *
     * @param jsonArray the array of dids to parse
     * @return {@link ArrayList} of dids
     */
    private static ArrayList<String> parseDidList(JSONArray jsonArray) {
        // Collects each array entry as a string. An entry that getString rejects is logged and
        // skipped, so the list can be shorter than the array, and an empty array yields an empty
        // list.
        ArrayList<String> dids = new ArrayList<String>();
        String did = null;

        for (int j = 0; j < jsonArray.length(); j++) {            
            try {
                did  = jsonArray.getString(j);
                dids.add(did);

            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }
        }
        return dids;
    }

    /**
     * Parse packages
     *
     * @param jsonPackageArray A {@link JSONArray} that holds packages
     * @return {@link ArrayList} of {@link IKandyBillingPackage}
     */
    private static ArrayList<IKandyBillingPackage> parsePackages(
            JSONArray jsonPackageArray) {

        ArrayList<IKandyBillingPackage> packages =
                new ArrayList<IKandyBillingPackage>();

        // One BillingPackageData is built for each JSON object in the array, in array order.
        for (int i = 0; i < jsonPackageArray.length(); i++) {

            JSONObject jsonPackage = null;

            try {
                jsonPackage = jsonPackageArray.getJSONObject(i);
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            // An entry that is not a JSON object leaves jsonPackage null and ends the loop, so
            // later entries are not parsed, while packages already built are kept.
            if (jsonPackage == null) break;

            // Defaults kept when a field is absent or of the wrong type: null id, name, currency
            // and dates, 0.0 for balance and remaining time, and an empty property list.
            String packageId = null;
            String packageName = null;
            Date startDate = null;
            Date expiryDate = null;
            double balance = 0.0;
            String currency = null;
            double remainingTime = 0.0;
            ArrayList<IKandyBillingPackageProperty> properties =
                    new ArrayList<IKandyBillingPackageProperty>();

            try {
                packageId = jsonPackage.getString("package_id");
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            try {
                packageName = jsonPackage.getString("meta_package");
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }
	
            try {
                // The timestamp goes to Date(long), which reads it as milliseconds since the
                // epoch; end_timestamp below is handled the same way.
                long startDateTime = jsonPackage.getLong("start_timestamp");
                startDate = new Date(startDateTime);
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            try {
                long expiryDateTime = jsonPackage.getLong("end_timestamp");
                expiryDate = new Date(expiryDateTime);
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            try {
                balance = jsonPackage.getDouble("balance");
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            try {
                currency = jsonPackage.getString("currency");
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            try {
                // The value of "remaining_minutes" is stored as the package's remaining time
                // without any unit conversion.
                remainingTime =  jsonPackage.getDouble("remaining_minutes");
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            try {
                // When "properties" is missing, the exception is logged and the package keeps its
                // empty property list rather than null.
                JSONArray jsonArrayProperties = jsonPackage.getJSONArray("properties");
                if (jsonArrayProperties != null) {
                    properties = parseProperties(jsonArrayProperties);
                }
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            // The package is added even when every field fell back to its default, so a sparse
            // object still yields an entry.
            final BillingPackageData billingPackage = new BillingPackageData();
            billingPackage.setPackageId(packageId);
            billingPackage.setPackageName(packageName);
            billingPackage.setStartDate(startDate);
            billingPackage.setExpiryDate(expiryDate);
            billingPackage.setBalance(balance);
            billingPackage.setCurrency(currency);
            billingPackage.setRemainingTime(remainingTime);
            billingPackage.setProperties(properties);
            packages.add(billingPackage);
        }
        return packages;
    }


    /**
     * Parse properties
     *
     * @param jsonPropertyArray {@link JSONArray} with
     *                         {@link IKandyBillingPackageProperty} to parse
     * @return {@link ArrayList} of {@link IKandyBillingPackageProperty}
     */
    private static ArrayList<IKandyBillingPackageProperty> parseProperties(
            JSONArray jsonPropertyArray) {

        ArrayList<IKandyBillingPackageProperty> properties =
                new ArrayList<IKandyBillingPackageProperty>();

        // Builds one BillingPackageProperty for each JSON object, in order, and stops at the first
        // entry that is not an object, as parsePackages does.
        for (int i = 0; i < jsonPropertyArray.length(); i++) {

            JSONObject jsonProperty = null;
            try {
                jsonProperty  = jsonPropertyArray.getJSONObject(i);
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            if (jsonProperty == null) break;

            String propertyNameValue = null;
            // remaining_quota defaults to 0 when absent, and the name and quota units default to
            // null.
            int remainingQuota = 0;
            String quotaUnits = null;

            try {
                propertyNameValue = jsonProperty.getString("name");
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            try {
                remainingQuota = jsonProperty.getInt("remaining_quota");
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            try {
                quotaUnits = jsonProperty.getString("quota_units");
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            try {
                BillingPackageProperty prop = new BillingPackageProperty();
                // Any exception in this block drops only this property, including one thrown by
                // KandyBillingPackagePropertyName.valueOf for the name read above. Unlike the
                // other handlers, it is logged with its stack trace, and the loop goes on with the
                // next property.
                prop.setPropertyName(KandyBillingPackagePropertyName.valueOf(propertyNameValue));
                prop.setRemainingQuota(remainingQuota);
                prop.setQuotaUnits(quotaUnits);
                properties.add(prop);
            } catch (Exception e) {
                KandyLog.w("KandyBillingResponseHandler", "parseProperties:  " + e.getLocalizedMessage(), e);
            }

        }
        return properties;
    }

    /**
     * Parses the retrieved JSON to get user credit information.
     */
    @Override
    public void parseResponse2(JSONObject response) {

        // A null response is reported as failure through notifyFailed, which does nothing when no
        // listener was given.
        if (response == null) {

            notifyFailed(10501, " empty response");
            return;

        } else {

            JSONObject jsonDetails = null;
            try {
                // All credit data sits under "details"; without that object nothing can be parsed,
                // so failure is reported instead of success.
                jsonDetails = response.getJSONObject("details");
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            if (jsonDetails == null) {
                notifyFailed(10501, " empty response - empty details");
                return;
            }

            // Defaults kept when a field is missing: credit 0.0, null currency, empty package and
            // DID lists, and an empty didData object rather than null.
            double creditAmount = 0.0;
            String currency = null;
            ArrayList<IKandyBillingPackage> packages = new ArrayList<IKandyBillingPackage>();
            ArrayList<String> dids = new ArrayList<String>();
            JSONObject jsonDidData = new JSONObject();

            try {
                creditAmount = jsonDetails.getDouble("credit");
                // Negative credit is clamped, so a reported -3.5 becomes 0.0, while 12.0 passes
                // through unchanged; a missing credit also stays 0.0.
                if (creditAmount < 0 ) creditAmount = 0.0;
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }
            try {
                currency  = jsonDetails.getString("currency");
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }
            try {
                // A "packages" array replaces the empty default list with the result of
                // parsePackages.
                JSONArray jsonPackageArray = jsonDetails.getJSONArray("packages");
                if (jsonPackageArray != null) {
                    packages = parsePackages(jsonPackageArray);
                }
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }
            try {
                // The "dids" array is handled the same way, through parseDidList.
                JSONArray jsonDidArray  = jsonDetails.getJSONArray("dids");
                if (jsonDidArray != null) {
                    dids = parseDidList(jsonDidArray);
                }
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            try {
                // didData is passed on as the raw JSONObject and is not parsed further.
                jsonDidData  = jsonDetails.getJSONObject("didData");
            } catch (JSONException e) {
                KandyLog.w("KandyBillingResponseHandler", "parseResponse:  " + e.getLocalizedMessage());
            }

            // The credit object carries whatever was parsed, so partial data still counts as
            // success.
            BillingCredit credit = new BillingCredit();
            credit.setCredit(creditAmount);
            credit.setCurrency(currency);
            credit.setPackages(packages);
            credit.setDids(dids);
            credit.setDidsData(jsonDidData);

            ((KandyUserCreditResponseListener) listener).onRequestSuccess(credit);
            // Once details were found, the listener receives the credit object and no failure is
            // reported.
            return;
        }
    }
}
