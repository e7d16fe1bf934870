package com.ixroto.mobile.impl.utilities;

import com.ixroto.mobile.api.utilities.MobileError;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class that contains the helper methods.
 * 
 */
public class Helpers {

    /**
     * Adds a tag to the MobileError object. This is used to identify
     * the component in the SDK that is raising the MobileError.
     * 
     * @param mobileError - MobileError instance.
     * @param componentTag - Tag that specifies the component.
     * @return MobileError - MobileError instance with the specified tag appended to the error message.
     */
    public static MobileError addComponentTagToMobileError(MobileError mobileError, String componentTag) {
        // Builds a new error and leaves the given one unchanged. For example, message "timeout"
        // with tag "Call" becomes "timeout, component:Call".
        MobileError newMobileError = new MobileError(mobileError.getErrorCode(), mobileError.getErrorMessage() + ", component:" + componentTag);
        // retryAfter is copied separately so it survives the rewrap.
        newMobileError.retryAfter = mobileError.retryAfter;

        return newMobileError;
    }

    /**
     * Calculates the MD5 Hash value of a file.
     * 
     * @param filename - File name for which the MD5 sum is calculated.
     * @return String - MD5 value, or null on failure.
     */
    public static String calculateMD5Hash(String filename) {
        InputStream inputStream = null;
        byte[] messageDigestData = null;
        String messageDigestString = null;
        try {
            inputStream = new FileInputStream(filename);
            byte[] buffer = new byte[1024];
            MessageDigest md5Hash = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // read returns -1 at end of file. The loop makes one more pass after the last data to
            // see it, and a zero-length read adds nothing.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    md5Hash.update(buffer, 0, numRead);
            }
            messageDigestData = md5Hash.digest();

            messageDigestString = convertHashToString(messageDigestData);

            return messageDigestString;
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }

        }
    }

    private static String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // Adding 0x100 always gives three hex digits, so substring(1) keeps the leading zero.
            // For example, byte 0x0A gives "10a", which becomes "0a". The 16 MD5 bytes become 32
            // characters.
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal.toUpperCase();
    }

    /**
     * Creates the JSON object for internal error. The JSON is used to parse it
     * into Internal error event.
     * 
     * @param serviceName - Service where the internal error occurred.
     * @param mobileError - MobileError object.
     * @return JSONObject - JSON object.
     * @throws JSONException
     */
    public static JSONObject createInternalErrorJson(String serviceName, MobileError mobileError) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject notificationMessage = new JSONObject();
        MobileError tempMobileError = Helpers.addComponentTagToMobileError(mobileError, serviceName);
        notificationMessage.put("eventType", ImplementationConstants.EventType.EVENT_TYPE_INTERNAL_ERROR);
        // The MobileError object itself is stored, not a JSON form of it.
        notificationMessage.put(ImplementationConstants.KEY_INTERNAL_ERROR_MOBILE_ERROR, tempMobileError);
        json.put("notificationMessage", notificationMessage);
        return json;
    }
}
