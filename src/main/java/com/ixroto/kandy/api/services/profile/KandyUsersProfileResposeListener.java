/*
 * Success callback for a multi-profile request, delivering the list of parsed profiles.
 */
package com.ixroto.kandy.api.services.profile;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.List;

public abstract class KandyUsersProfileResposeListener extends KandyBaseResponseListener {
    public abstract void onRequestSuccess(List<KandyUserProfileParams> kandyUserProfileParams);
}
