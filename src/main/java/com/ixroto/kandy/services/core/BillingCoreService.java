/*
 * Requests the user's active billing packages from the Kandy host and hands the response to
 * BillingResponseHandler, which reports to the given listener. The service is a lazily created
 * singleton, and a missing user token fails the call with 10510 before any request is made.
 */
package com.ixroto.kandy.services.core;

import com.ixroto.kandy.api.services.billing.KandyUserCreditResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.billing.BillingRequestBase;
import com.ixroto.kandy.billing.parser.BillingResponseHandler;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;

final public class BillingCoreService extends BillingRequestBase
{
    // Singleton instance
    static private BillingCoreService instance = null;
    // Get instance
    synchronized static public BillingCoreService getInstance()
    {
        if(instance == null)
        {
            instance = new BillingCoreService();
        }

        return instance;
    }

    // Constructor
    private BillingCoreService()
    {
        KandyLog.d("KandyBillingCoreService", "initialize KandyBillingCoreService");
    }

    // Requests the user's active billing packages
    @Override
    public void notifyCredit(final KandyUserCreditResponseListener listener)
    {
        KandyLog.d("KandyBillingCoreService", "getUserCredit: ");
        // Get user access token

        String userToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);

        // Only a null token is rejected. The listener is optional, and without one a missing token
        // ends the call with just the earlier debug log.
        if(userToken == null)
        {
            if(listener != null)
            {
                listener.onRequestFailed(10510,
                        "invalid access token: "+userToken);
            }
            return;
        }

        RequestConfig config = AccessTokenProvider.createRequestConfig(userToken);
        // The path is built inline rather than with UrlPathBuilder, and like the other paths it is
        // prefixed with KandyConfig.version.
        String path = KandyConfig.version+"/"+"users/billing/packages/status/active";
        HttpClient.get(KandyGlobalSettings.getInstance().getKandyHostURL(), path, config, new BillingResponseHandler(listener));
    }

}
