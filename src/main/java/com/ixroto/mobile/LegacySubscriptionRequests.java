/*
 * Builds the version 1 subscription URL from Config and sends subscription create, update and
 * delete requests through the helpers inherited from SubscriptionRequests. Create posts to the
 * collection URL, while update and delete address the resource by appending "/" and
 * Config.subscriptionID.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.SubscriptionParameters;

final class LegacySubscriptionRequests extends SubscriptionRequests {
    @Override
    protected final String getSubscriptionUrl() {
        // An anonymous login puts "anonymous" in the path and any other login type puts "user",
        // both followed by Config.userName.
        return Constants.LoginType.ANONYMOUS == Config.loginType ?
                Config.getUrlPrefix() + Config.getBaseUrl() + "/rest/version/1/anonymous/" + Config.userName + "/subscription" :
                Config.getUrlPrefix() + Config.getBaseUrl() + "/rest/version/1/user/" + Config.userName + "/subscription";
    }

    @Override
    public final void createSubscription(final SubscriptionParameters param, final RestResponseHandler handler) {
        sendPost(getSubscriptionUrl(), param, handler);
    }

    @Override
    public final void updateSubscription(final SubscriptionParameters param, final RestResponseHandler handler) {
        sendPut(getSubscriptionUrl() + "/" + Config.subscriptionID, param, handler);
    }

    @Override
    public final void deleteSubscription(final RestResponseHandler handler){
        sendDelete(getSubscriptionUrl() + "/" + Config.subscriptionID, handler);
    }
}
