/*
 * Declares six values an implementation must supply and derives the others from them by default.
 * Each alias therefore reports the same value as its source unless an implementation overrides it.
 */
package com.ixroto.kandy.device;

/**
 * What the SDK tells the server about this device. The names that the requests use for the same
 * value (type, family, software type, OS name are the platform; the unique id is the native id)
 * are derived from the platform's own six.
 */
public interface DeviceInfo {

    String getNativeDeviceId();

    String getModel();

    String getOsVersion();

    int getSdkVersion();

    String getPackageName();

    String getPlatformName();

    default String getDeviceType() {
        return getPlatformName();
    }

    default String getDeviceFamily() {
        return getPlatformName();
    }

    default String getOsName() {
        return getPlatformName();
    }

    default String getSwType() {
        return getPlatformName();
    }

    default String getDeviceName() {
        return getModel();
    }

    default String getOsInfo() {
        return getOsVersion();
    }

    /**
     * The OS version code is the integer from getSdkVersion, while getOsInfo gives the version
     * text.
     */
    default int getOsVersionCode() {
        return getSdkVersion();
    }

    default String getBundleId() {
        return getPackageName();
    }

    default String getDeviceUniqueId() {
        return getNativeDeviceId();
    }
}
