/*
 * Carries the outcome of header enhancement provisioning: three feature flags, the operator, the
 * user access token, the full user id and a new MSISDN. initFromJson reads and toJson writes the
 * same seven keys, so one object's JSON can rebuild another. Each key is parsed in its own try
 * block, so a missing or unreadable key is only logged and leaves that field as it was (false or
 * null on a new object) while the other keys still load. toString returns the JSON text.
 */
package com.ixroto.kandy.provisioning.validation;

import com.ixroto.kandy.api.provisioning.IKandyHeaderEnhancementProvisionInfo;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds information for Header Enhancement provisioning.
 */
public final class HeaderEnhancementProvisionInfo implements
        IKandyHeaderEnhancementProvisionInfo, JsonConvertible {

    private static final String TAG = "KandyHeaderEnhancementProvisionInfo";

    /** New MSISDN of the user. */
    private String msisdn;

    /** Operator */
    private String operator;

    /** User access token. */
    private String userAccessToken;

    /** Full kandy user id. */
    private KandyRecord userRecord;

    /** True if OTP is required. */
    private boolean otpRequired;

    /** True if IP to PSTN is enabled for this user */
    private boolean ip2PstnEnabled;

    /** True if IP to IP is enabled for this user */
    private boolean ip2IpEnabled;

    /**
     * @return the msisdn
     */
    @Override
    public final String getMSISDN() {
        return msisdn;
    }

    /**
     * @return the operator
     */
    @Override
    public final String getOperator() {
        return operator;
    }

    /**
     * @return the userAccessToken
     */
    @Override
    public final String getUserAccessToken() {
        return userAccessToken;
    }

    /**
     * @return the userId
     */
    @Override
    public final KandyRecord getUserId() {
        return userRecord;
    }

    @Override
    public final void initFromJson(JSONObject json) {
        KandyLog.d(TAG, "initFromJson: json: " + json);

        // A null object is logged and ignored, leaving every field unchanged.
        if (json == null) {
            return;
        }

        try {
            // getBoolean throws JSONException when the key is absent or cannot be read as a
            // boolean, so the field keeps its previous value.
            otpRequired = json.getBoolean("otp_req");
        } catch (JSONException e) {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            ip2PstnEnabled = json.getBoolean("ip2pstn");
        } catch (JSONException e) {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            ip2IpEnabled = json.getBoolean("ip2ip");
        } catch (JSONException e) {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            operator = json.getString("operator");
        } catch (JSONException e) {
            KandyLog.i(TAG, "toJson:  no operator found");
        }
        try {
            userAccessToken = json.getString("user_access_token");
        } catch (JSONException e) {
            KandyLog.i(TAG, "toJson:  no user_access_token found");
        }

        try {
            // The KandyRecord constructor may reject the id with KandyIllegalArgumentException;
            // that is caught like a missing key, so userRecord stays as it was.
            userRecord = new KandyRecord(json.getString("full_user_id"));
        } catch (JSONException | KandyIllegalArgumentException e) {
            KandyLog.i(TAG, "initFromJson:  no full_user_id found");
        }

        try {
            msisdn = json.getString("new_msisdn");
        } catch (JSONException e) {
            KandyLog.i(TAG, "toJson:  no new_msisdn found");
        }

    }

    /**
     * @return the ip2IpEnabled
     */
    @Override
    public final boolean isIp2IpEnabled() {
        return ip2IpEnabled;
    }

    /**
     * @return the ip2PstnEnabled
     */
    @Override
    public final boolean isIp2PstnEnabled() {
        return ip2PstnEnabled;
    }

    /**
     * @return the otpRequired
     */
    @Override
    public final boolean isOtpRequired() {
        return otpRequired;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The flags are primitives, so all three keys are always written.
            json.put("otp_req", otpRequired);
        } catch (JSONException e) {
            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            json.put("ip2pstn", ip2PstnEnabled);
        } catch (JSONException e) {
            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            json.put("ip2ip", ip2IpEnabled);
        } catch (JSONException e) {
            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            // org.json drops a key whose value is null, so an unset operator, token, user id or
            // MSISDN is left out of the output and stays null when read back.
            json.put("operator", operator);
        } catch (JSONException e) {
            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
        }
        try {
            json.put("user_access_token", userAccessToken);
        } catch (JSONException e) {
            KandyLog.i(TAG, "toJson:  no user_access_token found");
        }
        try {
            // Writes the record's URI string, or null when there is no record.
            json.put("full_user_id", userRecord != null ? userRecord.getUri() : null);
        } catch (JSONException e) {
            KandyLog.i(TAG, "toJson:  no full_user_id found");
        }
        try {
            json.put("new_msisdn", msisdn);
        } catch (JSONException e) {
            KandyLog.i(TAG, "toJson:  no new_msisdn found");
        }

        return json;
    }

    @Override
    public final String toString() {
        // Builds a new JSON object on every call, so the text reflects the current field values.
        return toJson().toString();
    }

}
