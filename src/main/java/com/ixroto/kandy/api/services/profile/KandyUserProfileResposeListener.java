/*
 * Success callback for a single-profile request, delivering the parsed profile.
 */
package com.ixroto.kandy.api.services.profile;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

public abstract class KandyUserProfileResposeListener extends KandyBaseResponseListener {
    public abstract void onRequestSuccess(KandyUserProfileParams kandyUserProfileParams);
}
