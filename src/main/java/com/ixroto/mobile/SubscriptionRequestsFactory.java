/*
 * Returns LegacySubscriptionRequests when the configured version is null or "none", and
 * SubscriptionRequest otherwise.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.impl.utilities.Config;

final class SubscriptionRequestsFactory {
    public static SubscriptionRequests create(){
        if (Config.kandyVersion == null || Config.kandyVersion.equals("none")){
            return new LegacySubscriptionRequests();
        }

        return new SubscriptionRequest();
    }
}
