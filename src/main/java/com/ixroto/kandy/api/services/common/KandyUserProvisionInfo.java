/*
 * Reads a provisioning response JSON into flat fields that the getters expose. fromJSON looks up
 * two nested objects, "registration_data" and "provision_data", and copies each known key from
 * them in its own try block, so one missing or mistyped key is logged as a warning and skipped
 * without stopping the rest. Fields whose keys are absent keep whatever they held before the call:
 * null, 0 or false on a new instance, or values from an earlier fromJSON call. The getters only
 * read these fields, so before fromJSON runs they return those defaults.
 */
package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.api.utils.KandyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyUserProvisionInfo {

    private static final String TAG = "KandyUserProvisionInfo";

    /**
     * Object found under "user_data" inside "provision_data"; stays null when that key is missing
     * or is not a JSON object.
     */
    private JSONObject mUserData;

    /**
     * Object found under a second "provision_data" key nested inside the outer "provision_data";
     * getAditionalData returns it.
     */
    private JSONObject mProvisionData;

    /**
     * Device counters from "registration_data"; an absent key leaves 0, which reads the same as a
     * real count of zero.
     */
    private int mRegDevicesNumber = 0;

    private int mRegDevicesMax = 0;

    /**
     * Taken from "registration_data.is_registered", while isProvisionRegistered below comes from
     * "provision_data.is_registered"; the two sources are read separately and may disagree.
     */
    private boolean isRegistered = false;

    private boolean isAllowRegistration = false;

    private boolean isProvisioned = false;

    private boolean isProvisionRegistered = false;

    /**
     * String timestamps are stored exactly as received and are not parsed; their *Millis
     * counterparts are read from separate "_millis" keys, so either form can be missing while the
     * other is set.
     */
    private String mRegistrationTimestamp;

    private String mDeprovisionTimestamp;

    private String mFirstRegistrationTimestamp;

    private String mDeactivateTimestamp;

    private String mModifyProvisionTimestamp;

    private String mProvisionTimestamp;

    /**
     * Millisecond timestamps default to 0 when their key is absent or cannot be read as a long.
     */
    private long mRegistrationTimestampMillis;

    private long mDeprovisionTimestampMillis;

    private long mFirstRegistrationTimestampMillis;

    private long mDeactivateTimestampMillis;

    private long mModifyProvisionTimestampMillis;

    private long mProvisionTimestampMillis;

    private String mLastRegisteredDeviceName;

    private String mUserId;

    /**
     * The argument must not be null: only JSONException is caught, so a null json throws
     * NullPointerException at the first lookup. Example:
     * {"registration_data":{"is_registered":true,"number_of_registered_devices":2}} sets
     * isRegistered to true and the device count to 2, leaves the maximum at 0, and logs five
     * warnings, four for the missing registration keys and one for the missing "provision_data".
     */
    public void fromJSON(JSONObject json) {
        KandyLog.d(TAG, new StringBuilder("fromJSON: json: ")
                .append(json).toString());
        // Stays null when "registration_data" is missing or is not an object, which skips the
        // whole registration block below.
        JSONObject regData = null;
        try {
            regData = json.getJSONObject("registration_data");
        }
        catch (JSONException e) {
            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
                    .append(e.getLocalizedMessage()).toString(), e);
        }
        // Each key gets its own try block so that one failed lookup does not skip the keys after
        // it.
        if (regData != null) {
        	try {
	            this.isRegistered = regData
	                    .getBoolean("is_registered");
	        }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
        	try {
	            this.mRegistrationTimestamp = regData
	                    .getString("registration_timestamp");
	        }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
        	try {
	            this.mRegistrationTimestampMillis = regData
	                    .getLong("registration_timestamp_millis");
	        }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
        	try {
	            this.mRegDevicesNumber = regData
	                    .getInt("number_of_registered_devices");
	        }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }

        	try {
	            this.mRegDevicesMax = regData
	                    .getInt("maximum_allowed_registered_devices");
	        }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }

        	try {
	            this.isAllowRegistration = regData
	                    .getBoolean("allow_registration");
        	}
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
        }

        // Looked up independently of "registration_data", so either section can be present without
        // the other.
        JSONObject provisionData = null;
        try {
            provisionData = json.getJSONObject("provision_data");
        }
        catch (JSONException e) {
            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
                    .append(e.getLocalizedMessage()).toString(), e);
        }

        // When "provision_data" is absent, every provisioning field keeps its previous value.
        if (provisionData != null) {
        	try {
	            this.mUserId = provisionData
	                    .getString("user_id");
        	}
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.isProvisioned = provisionData
	                    .getBoolean("is_provisioned");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.mProvisionTimestamp = provisionData
	                    .getString("provision_timestamp");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.mModifyProvisionTimestamp = provisionData
	                    .getString("modify_provision_timestamp");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.mDeprovisionTimestamp = provisionData
	                    .getString("deprovision_timestamp");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.mProvisionTimestampMillis = provisionData
	                    .getLong("provision_timestamp_millis");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.mModifyProvisionTimestampMillis = provisionData
	                    .getLong("modify_provision_timestamp_millis");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.mDeprovisionTimestampMillis = provisionData
	                    .getLong("deprovision_timestamp_millis");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            // The same key name as in "registration_data", stored in a different field.
            try {
	            this.isProvisionRegistered = provisionData
	                    .getBoolean("is_registered");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.mFirstRegistrationTimestamp = provisionData
	                    .getString("first_registration_timestamp");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.mFirstRegistrationTimestampMillis = provisionData
	                    .getLong("first_registration_timestamp_millis");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.mDeactivateTimestamp = provisionData
	                    .getString("deactivate_timestamp");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.mDeactivateTimestampMillis = provisionData
	                    .getLong("deactivate_timestamp_millis");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            try {
	            this.mLastRegisteredDeviceName = provisionData
	                    .getString("last_registered_device_name");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            // The user_data object is stored as a whole; its inner keys are not read here.
            try {
	            this.mUserData = provisionData
	                    .getJSONObject("user_data");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
            // This reads a "provision_data" key inside the outer "provision_data" object, not the
            // outer object itself.
            try {
	            this.mProvisionData = provisionData
	                    .getJSONObject("provision_data");
            }
	        catch (JSONException e) {
	            KandyLog.w(TAG, new StringBuilder("fromJSON:  ")
	                    .append(e.getLocalizedMessage()).toString(), e);
	        }
        }
    }

    /**
     * Returns the inner provision_data object, or null if it was absent or fromJSON has not run.
     */
    public JSONObject getAditionalData() {
        return this.mProvisionData;
    }

    public String getDeactivateTimestamp() {
        return this.mDeactivateTimestamp;
    }

    public long getDeactivateTimestampMillis() {
        return this.mDeactivateTimestampMillis;
    }

    public String getDeprovisionTimestamp() {
        return this.mDeprovisionTimestamp;
    }

    public long getDeprovisionTimestampMillis() {
        return this.mDeprovisionTimestampMillis;
    }

    public String getFirstRegistrationTimestamp() {
        return this.mFirstRegistrationTimestamp;
    }

    public long getFirstRegistrationTimestampMillis() {
        return this.mFirstRegistrationTimestampMillis;
    }

    public String getLastRegisteredDeviceName() {
        return this.mLastRegisteredDeviceName;
    }

    /**
     * Returns 0 when the response did not carry "maximum_allowed_registered_devices".
     */
    public int getMaxNumberOfRegisteredDevices() {
        return this.mRegDevicesMax;
    }

    public String getModifyProvisionTimestamp() {
        return this.mModifyProvisionTimestamp;
    }

    public long getModifyProvisionTimestampMillis() {
        return this.mModifyProvisionTimestampMillis;
    }

    /**
     * Returns 0 when the response did not carry "number_of_registered_devices".
     */
    public int getNumberOfRegisteredDevices() {
        return this.mRegDevicesNumber;
    }

    public String getProvisionTimestamp() {
        return this.mProvisionTimestamp;
    }

    public long getProvisionTimestampMillis() {
        return this.mProvisionTimestampMillis;
    }

    public String getRegistrationTimestamp() {
        return this.mRegistrationTimestamp;
    }

    public long getRegistrationTimestampMillis() {
        return this.mRegistrationTimestampMillis;
    }

    /**
     * Returns the stored object itself, so changes the caller makes to it are also seen by later
     * calls.
     */
    public JSONObject getUserData() {
        return this.mUserData;
    }

    public String getUserId() {
        return this.mUserId;
    }

    /**
     * Reflects "provision_data.is_registered", not the registration section; see isUserRegistered
     * for that one.
     */
    public boolean isProvisionRegistered() {
        return this.isProvisionRegistered;
    }

    public boolean isRegistrationAllowed() {
        return this.isAllowRegistration;
    }

    public boolean isUserProvisioned() {
        return this.isProvisioned;
    }

    /**
     * Reflects "registration_data.is_registered"; false when that section or key was absent.
     */
    public boolean isUserRegistered() {
        return this.isRegistered;
    }

}
