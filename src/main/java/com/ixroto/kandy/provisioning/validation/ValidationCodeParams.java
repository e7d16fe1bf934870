package com.ixroto.kandy.provisioning.validation;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseMarker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidationCodeParams is a JSON request parameter for posting a value of the validation code.
 */
public class ValidationCodeParams extends ResponseMarker {

    private String validationCode;

    /**
     * Class constructor.
     *
     * @param validationCode The code to be validated.
     */
    public ValidationCodeParams(String validationCode) {
        this.validationCode = validationCode;
    }

    /**
     * Builds {"validation_code": ...}. If the put fails it returns null instead of a partial
     * object. A null code leaves the key out, because put with null removes it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("validation_code", validationCode);
        } catch (JSONException e) {
            KandyLog.e("KandyValidationCodeParams", "toJSON:  " + e.getLocalizedMessage(), e);
            json = null;
        }
        return json;
    }
}
