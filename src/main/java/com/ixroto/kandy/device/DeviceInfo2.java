/*
 * Built eagerly as a single instance that holds one NativeDeviceInfo. Its four getters return that
 * very object, so every caller reads the same values whichever getter it uses.
 */
package com.ixroto.kandy.device;

/**
 * The device's information, one {@link NativeDeviceInfo} for the whole SDK, under the names its
 * callers ask for it by.
 */
public final class DeviceInfo2 {

    private static final DeviceInfo2 instance = new DeviceInfo2();

    private final DeviceInfo deviceInfo = new NativeDeviceInfo();

    private DeviceInfo2() {
    }

    public static DeviceInfo2 getInstance() {
        return instance;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public DeviceInfo getDeviceIdentity() {
        return deviceInfo;
    }

    public DeviceInfo getDeviceUniqueIdHolder() {
        return deviceInfo;
    }

    public DeviceInfo getDetails() {
        return deviceInfo;
    }
}
