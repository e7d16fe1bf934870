/*
 * Request body for code validation that extends the parent's validation_code object with device
 * and user details.
 */
package com.ixroto.kandy.provisioning.validation;

import com.ixroto.kandy.api.utils.KandyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidationCodeWrapperParams is a JSON request parameter for posting both
 * the validation code, user's country code, user's phone number and
 * user's device info.
 */
public final class ValidationCodeWrapperParams extends ValidationCodeParams {

    private String deviceNativeId;

    private String deviceFamily;

    private String deviceName;

    private String deviceOsVersion;

    private int clientSwVersion;

    private String userCountryCode;

    private String userPhoneNumber;

    /**
     * Class constructor.
     *
     * @param validationCode The code to be validated.
     */
    public ValidationCodeWrapperParams(
            final String validationCode,
            final String deviceNativeId,
            final String deviceFamily,
            final String deviceName,
            final String deviceOsVersion,
            final String userCountryCode,
            final String userPhoneNumber) {

        super(validationCode);
        this.deviceNativeId = deviceNativeId;
        this.deviceFamily = deviceFamily;
        this.deviceName = deviceName;
        this.deviceOsVersion = deviceOsVersion;
        // This is not a constructor argument, so every instance sends the same fixed value as
        // client_sw_version.
        this.clientSwVersion = 647;
        this.userCountryCode = userCountryCode;
        this.userPhoneNumber = userPhoneNumber;
    }

    @Override
    public final JSONObject toJson() {
        // Starts from the parent's object holding validation_code and adds seven keys to it. If
        // any put throws, the whole result becomes null rather than a partly filled object, so
        // callers must check for null.
        JSONObject json = super.toJson();
        try {
            // Null strings add no key, since org.json drops null values.
            json.put("device_native_id", deviceNativeId);
            json.put("device_family", deviceFamily);
            json.put("device_name", deviceName);
            json.put("device_os_version", deviceOsVersion);
            json.put("client_sw_version", clientSwVersion);
            json.put("user_country_code", userCountryCode);
            json.put("user_phone_number", userPhoneNumber);
        } catch (JSONException e) {
            KandyLog.e("KandyValidationCodeWrapperParams", "toJSON:  " + e.getLocalizedMessage(), e);
            json = null;
        }
        return json;
    }
}
