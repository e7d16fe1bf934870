/*
 * Holds a domain's API key, secret, name, access token and image URL in memory. The name is also
 * written to the shared preference store under "domainName", and getName falls back to that stored
 * copy when the in-memory name is empty.
 */
package com.ixroto.kandy.api.services.common;

import android.text.TextUtils;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.storage.PreferenceStore;

public class KandyDomain implements IKandyDomain
{
    private static final String TAG = KandyDomain.class.getSimpleName();
    private String apiKey;
    private String apiSecret;
    private String name;
    private String accessToken;
    private String imageURL;

    /**
     * An access token  to be used when binding a native device.
     */
    public String getAccessToken()
    {
        return accessToken;
    }

    public String getApiKey()
    {
        return apiKey;
    }

    public String getApiSecret()
    {
        return apiSecret;
    }

    public String getImageURL() { return imageURL; }

    public String getName()
    {
        // Returns the cached name when it is non-empty; otherwise it reads the stored value, using
        // the null or empty cached name as the default when nothing is stored.
        if(!TextUtils.isEmpty(name))
        {
            KandyLog.d(TAG, "getName: from cache");
            return name;
        }

        KandyLog.d(TAG, "getName: from SP");
        return PreferenceStore.getInstance().getString("domainName", name);
    }

    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public void setApiKey(String apiKey)
    {
        this.apiKey = apiKey;
    }

    public void setApiSecret(String apiSecret)
    {
        this.apiSecret = apiSecret;
    }

    public void setImageURL(String imageURL) { this.imageURL = imageURL; }

    public void setName(String name)
    {
        this.name = name;

        // Null or empty names are not written to the store, so clearing the name keeps the last
        // stored value, which getName then returns.
        if(!TextUtils.isEmpty(name))
        {
            KandyLog.d(TAG, "setName: name: " + name);
            PreferenceStore.getInstance().putString("domainName", name);
        }
    }
}
