/*
 * Holds a user profile (display name, image, image URI, server image id, full user id and private
 * data) and converts it to and from the server's JSON. The name, image and image URI live in
 * fields inherited from ImageHolder, which the getters and setters here read and write directly.
 * initFromJson handles each known key on its own, logging and skipping any that fail, so a partly
 * malformed response still fills the remaining fields. toJson writes only the name, image server
 * id and private data, leaving out the full user id and the image itself.
 */
package com.ixroto.kandy.api.services.profile;

import android.net.Uri;
import android.text.TextUtils;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.IKandyImageItem;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;
import com.ixroto.kandy.response.ImageHolder;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyUserProfileParams extends ImageHolder implements JsonConvertible {
    private final static String TAG = KandyUserProfileParams.class.getSimpleName();

    private KandyRecord mFullUserID;
    private UUID mProfileImageServerId;
    private JSONObject mProfilePrivateData;

    public KandyRecord getFullUserID() {
        return mFullUserID;
    }

    public Uri getImageUri() {
        return mImageUri;
    }

    public IKandyImageItem getProfileImage() {
        return mImage;
    }

    public UUID getProfileImageServerId() {
        return mProfileImageServerId;
    }

    public JSONObject getProfilePrivateData() {
        return mProfilePrivateData;
    }

    public String getUserProfileName() {
        return mName;
    }

    /**
     * result must not be null, because has() is called on it with no check.
     */
    @Override
    public void initFromJson(JSONObject result) {
        if (result.has("first_name")) {
            try {
                setUserProfileDisplayName(result.getString("first_name"));
            } catch (JSONException e) {
                KandyLog.w(TAG, ": initFromJSON: failed parse result" + e.getLocalizedMessage());
            }
        }

        // An empty string clears the id; text that is not a UUID makes UUID.fromString throw
        // IllegalArgumentException, which is caught here, logged, and leaves the previous id.
        if (result.has("image_details")) {
            try {
                setProfileImageServerId(result.getString("image_details"));
            } catch (JSONException e) {
                KandyLog.w(TAG, ": initFromJSON: failed parse result" + e.getLocalizedMessage());
            } catch (IllegalArgumentException e) {
                KandyLog.w(TAG, ": initFromJSON: failed parse result" + e.getLocalizedMessage());
            }
        }

        if (result.has("full_user_id")) {
            try {
                String fullUserId = result.getString("full_user_id");
                // KandyRecord can reject the id with KandyIllegalArgumentException; that is logged
                // at error level and the previous record is kept.
                setFullUserID(new KandyRecord(fullUserId));

            } catch (JSONException e) {
                KandyLog.w(TAG, ": initFromJSON: failed parse result" + e.getLocalizedMessage());
            } catch (KandyIllegalArgumentException e) {
                KandyLog.e(TAG, ": initFromJSON: failed parse result" + e.getLocalizedMessage());
            }
        }

        if (result.has("user_private_data") || result.has("user_data")) {
            try {
                // user_private_data takes precedence when both keys are present, with user_data as
                // the fallback; a value that is not a JSON object throws JSONException, which is
                // logged.
                mProfilePrivateData = result.getJSONObject(result.has("user_private_data") ? "user_private_data" : "user_data");
            } catch (JSONException e) {
                KandyLog.e(TAG, "initFromJson: " + e.getLocalizedMessage());
            }
        }
    }

    public void setFullUserID(KandyRecord fullUserId) {
        mFullUserID = fullUserId;
    }

    public void setProfileImage(IKandyImageItem profileImage) {
        this.mImage = profileImage;
    }

    /**
     * Null or empty maps to null; any other text must parse as a UUID, otherwise the
     * IllegalArgumentException reaches the caller.
     */
    public void setProfileImageServerId(String id) {
        mProfileImageServerId = TextUtils.isEmpty(id) ? null : UUID.fromString(id);
    }

    /**
     * Delegates to ImageHolder.setImageUri, which is what may raise KandyIllegalArgumentException.
     */
    public void setProfileImageUri(Uri profileImageUri) throws KandyIllegalArgumentException {
        setImageUri(profileImageUri);
    }

    public void setProfilePrivateData(JSONObject profilePrivateData) {
        this.mProfilePrivateData = profilePrivateData;
    }

    public void setUserProfileDisplayName(String displayedName) {
        mName = displayedName;
    }


    /**
     * Empty names and null id or private data are skipped, so a profile holding only the name
     * "Ann" serializes as {"first_name":"Ann"}.
     */
    @Override
    public JSONObject toJson() {

        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(mName)) {
            try {
                json.put("first_name", mName);
            } catch (JSONException e) {
                KandyLog.e(TAG, "toJson: " + e.getLocalizedMessage());
            }
        }
        if (mProfileImageServerId != null) {
            try {
                json.put("image_details", mProfileImageServerId.toString());
            } catch (JSONException e) {
                KandyLog.e(TAG, "toJson: " + e.getLocalizedMessage());
            }
        }

        if (mProfilePrivateData != null) {
            try {
                json.put("user_private_data", mProfilePrivateData);
            } catch (JSONException e) {
                KandyLog.e(TAG, "toJson: " + e.getLocalizedMessage());
            }
        }
        return json;
    }

    /**
     * The separators are appended whether or not each field is present, so an empty profile prints
     * "user_profile: [ ,  , ]"; private data is never included.
     */
    @Override
    public String toString() {
        StringBuilder stringResult = new StringBuilder();
        stringResult.append("user_profile: [");
        if (!TextUtils.isEmpty(mName)) {
            stringResult.append("first_name")
                    .append(":")
                    .append(mName);
        }
        stringResult.append(" , ");
        if (mProfileImageServerId != null) {
            stringResult.append("image_details")
                    .append(":")
                    .append(mProfileImageServerId.toString());
        }
        stringResult.append(" , ");
        if (mFullUserID != null) {
            stringResult.append("full_user_id")
                    .append(":")
                    .append(mFullUserID.getUri());
        }
        stringResult.append("]");
        return stringResult.toString();
    }
}
