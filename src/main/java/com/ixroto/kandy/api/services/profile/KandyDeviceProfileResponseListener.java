/*
 * Success callback for device-profile lookups, delivering the list of the user's device profiles.
 */
package com.ixroto.kandy.api.services.profile;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.ArrayList;

public abstract class KandyDeviceProfileResponseListener extends KandyBaseResponseListener {
    public abstract void onRequestSuccess(ArrayList<IKandyDeviceProfile> kandyUserDeviceProfileParams);
}
