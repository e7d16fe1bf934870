/*
 * Exposes a device's identifier and its human-readable display name.
 */
package com.ixroto.kandy.api.services.profile;

public interface IKandyDeviceProfile {
    String getKandyDeviceId();
    String getDeviceDisplayName();
}
