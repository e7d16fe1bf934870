/*
 * Mutable holder for a device's display name and Kandy device id, read through
 * IKandyDeviceProfile; the setters are not part of that interface.
 */
package com.ixroto.kandy.device.profile;

import com.ixroto.kandy.api.services.profile.IKandyDeviceProfile;

public final class DeviceProfile implements IKandyDeviceProfile {
    /**
     * Both fields stay null until their setters are called.
     */
    private String deviceDisplayName;
    private String kandyDeviceId;

    public final void setDeviceDisplayName(String deviceDisplayName) {
        this.deviceDisplayName = deviceDisplayName;
    }

    public final void setKandyDeviceId(String kandyDeviceId) {
        this.kandyDeviceId = kandyDeviceId;
    }

    @Override
    public final String getDeviceDisplayName() {
        return deviceDisplayName;
    }

    @Override
    public final String getKandyDeviceId() {
        return kandyDeviceId;
    }
}
